/*
 * Builds a JSON object of parameters for a named share event and writes the event name and params
 * to the debug log under the "share_event" tag. Every public method passes to send a fixed event
 * name, an optional content whose channel, panel, resource and source fields seed the params, and
 * extra strings taken as key and value pairs.
 */
package app.main;

import org.json.JSONException;
import org.json.JSONObject;

/** Share analytics events (event name + JSON params), written to the log. */
public final class ShareEventReporter {

    private ShareEventReporter() {
    }

    private static void send(String event, ShareContent content, String... keyValues) {
        JSONObject params = new JSONObject();
        try {
            if (content != null) {
                // Android's JSONObject.put removes the key when the value is null, so a missing
                // channel or id leaves that key out of the log.
                params.put("channel", content.getShareChannelType() == null ? null : content.getShareChannelType().getChannelName());
                params.put("panel_id", content.getPanelId());
                params.put("resource_id", content.getResourceId());
                params.put("from", content.getFrom());
            }
            // Pairs are read two at a time; with an odd count the last key has no value and is
            // skipped, so three strings give one pair. Pairs are added after the content fields,
            // so a pair with the same key replaces that field.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // A JSONException stops the filling, but the params gathered until then are still logged.
        ShareLog.d("share_event", event + " " + params);
    }

    public static void reportEvent(String event, ShareContent content) {
        send(event, content);
    }

    public static void reportInitResult(boolean ok) {
        send("share_init", null, "status", ok ? "success" : "fail");
    }

    public static void reportShareInfoResult(boolean ok) {
        send("share_info", null, "status", ok ? "success" : "fail");
    }

    public static void reportShareSuccess(ShareContent content) {
        send("share_success", content);
    }

    public static void reportClick(ShareContent content, boolean isChannel) {
        send("share_click", content, "is_channel", String.valueOf(isChannel));
    }

    public static void reportExposure(ShareContent content) {
        send("share_exposure", content);
    }

    public static void reportAction(ShareContent content, String panel, String action) {
        send("share_dialog_click", content, "popup_type", panel, "click_result", action);
    }

    public static void reportShow(ShareContent content, String panel) {
        send("share_dialog_show", content, "popup_type", panel);
    }

    public static void sendRecognizeDialogClick(RecognizeTokenInfo info, String action) {
        send("token_dialog_click", null, "share_type", info == null ? null : String.valueOf(info.getShareType()),
                "click_result", action);
    }

    public static void sendRecognizeDialogShow(RecognizeTokenInfo info) {
        send("token_dialog_show", null, "share_type", info == null ? null : String.valueOf(info.getShareType()));
    }
}
