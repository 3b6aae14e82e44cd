package app.main;

/** Host callback for share dialog events (per content, or process-wide via ShareManager). */
public interface ShareEventCallback {
    /**
     * A content's own callback takes precedence over the ShareManager one (see
     * ShareContent.getEventCallback).
     */
    void onEvent(DialogType dialogType, DialogEvent event, ShareContentType contentType, ShareContent content);
}
