/*
 * Room type converters for one column: fromList writes the list as a Gson JSON string and toList
 * reads it back, with null mapping to null in both directions.
 */
package app.main;

import android.arch.persistence.room.TypeConverter;

import com.bytedance.ttgame.sdk.module.account.pojo.ConnectInfoData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Stores UserInfoData.connect_infos in one text column as JSON.
 */
public class ConnectInfoListConverter {
    private static final Gson GSON = new Gson();

    @TypeConverter
    public static String fromList(List<ConnectInfoData> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static List<ConnectInfoData> toList(String json) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ConnectInfoData objects rather than plain maps.
        return json == null ? null : GSON.<List<ConnectInfoData>>fromJson(json, new TypeToken<List<ConnectInfoData>>() {}.getType());
    }
}
