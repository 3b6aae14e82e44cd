/*
 * Supplies app config: call and event lists as JSON arrays, info and config as objects.
 */
package app.main;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App配置数据源接口
 */
public interface ConfigDataSource {
    JSONArray getCallList();

    JSONArray getEventList();

    JSONObject getInfoJson();

    JSONObject getConfigJson();
}
