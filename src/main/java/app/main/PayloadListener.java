/*
 * Receives each event payload as a JSON object.
 */
package app.main;

import org.json.JSONObject;

/**
 * Payload观察者
 */
public interface PayloadListener {
    void onEventPayload(JSONObject payload);
}
