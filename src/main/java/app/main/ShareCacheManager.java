/*
 * Persists the panel list JSON and the token regex as two strings through SharePrefHelper under
 * fixed keys. The save method writes both together, and each getter reads one key back.
 */
package app.main;

/** Keeps the last init response's panel list (JSON array) and token regex across launches. */
public class ShareCacheManager {
    private static final String KEY_PANEL_LIST = "share_panel_list";
    private static final String KEY_TOKEN_REGEX = "share_token_regex";
    /**
     * An eager singleton with no state of its own; all the data lives in SharePrefHelper.
     */
    private static final ShareCacheManager INSTANCE = new ShareCacheManager();

    public static ShareCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both keys are written on every call, so saving always replaces the previous pair as a whole.
     */
    public void save(String panelListJson, String tokenRegex) {
        SharePrefHelper.getInstance().putString(KEY_PANEL_LIST, panelListJson);
        SharePrefHelper.getInstance().putString(KEY_TOKEN_REGEX, tokenRegex);
    }

    public String getPanelListCache() {
        return SharePrefHelper.getInstance().getString(KEY_PANEL_LIST);
    }

    public String getTokenRegex() {
        return SharePrefHelper.getInstance().getString(KEY_TOKEN_REGEX);
    }
}
