/*
 * Holds the host's settings for the share SDK as a chained builder: each setter stores one value
 * and returns this. ShareConfigManager keeps the object given to setConfig and reads it on every
 * query, so setter calls made after setup still take effect. When no config is set, the manager
 * falls back to values that match several defaults here, such as the two token button colours.
 */
package app.main;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Host-supplied settings of the share SDK (ShareManager.setup). */
public class ShareConfig {
    /** Share backend base URL, e.g. "https://share.example.com". */
    private String host;
    /**
     * Also switches share info off: ShareConfigManager.isShareInfoEnabled requires this to be
     * false as well as shareInfoEnabled to be true.
     */
    private boolean initDisabled;
    private boolean shareInfoEnabled = true;
    private boolean recognizeEnabled = true;
    /**
     * Off by default; a retry also needs a share recorded by ShareConfigManager.startShareSession
     * that has not yet been retried.
     */
    private boolean retryShareEnabled;
    /**
     * Matched by exact string against class names through List.contains; ShareConfigManager treats
     * a null list set later as matching nothing.
     */
    private List<String> filteredActivities = Collections.emptyList();
    private ActivityFilter recognizeTokenFilter;
    private ActivityFilter foregroundIgnoreFilter;
    /**
     * Per-channel overrides, filled by setChannelText and setChannelIcon; the getters hand out
     * these live maps, so changes made through them reach the manager too.
     */
    private final Map<ShareChannelType, String> channelTexts = new HashMap<>();
    private final Map<ShareChannelType, Integer> channelIcons = new HashMap<>();
    /**
     * When null, ShareConfigManager.execute runs tasks on its own lazily created cached thread
     * pool.
     */
    private Executor executor;
    private int tokenButtonColor = 0xFFF85959;
    private int tokenButtonTextColor = 0xFFFFFFFF;
    private float longImageOffset;
    private TokenDialogHook tokenDialogHook;

    /** True = the activity is skipped. */
    public interface ActivityFilter {
        /**
         * Receives the activity being checked; with no filter set the manager answers false, so
         * nothing is skipped.
         */
        boolean filter(Activity activity);
    }

    /** Host hooks on the recognised-token dialog. */
    public interface TokenDialogHook {
        /**
         * ShareConfigManager.interceptShowTokenDialog returns this result unchanged; with no hook
         * set that method answers false.
         */
        boolean interceptShow(TokenDialog dialog);

        void onShow(TokenDialog dialog, RecognizeTokenInfo info);

        void onClick(TokenDialog dialog, TokenClickType type, RecognizeTokenInfo info);

        void onDismiss(TokenDialog dialog, RecognizeTokenInfo info);
    }

    public String getHost() { return host; }
    public ShareConfig setHost(String host) { this.host = host; return this; }
    public boolean isInitDisabled() { return initDisabled; }
    public ShareConfig setInitDisabled(boolean disabled) { this.initDisabled = disabled; return this; }
    public boolean isShareInfoEnabled() { return shareInfoEnabled; }
    public ShareConfig setShareInfoEnabled(boolean enabled) { this.shareInfoEnabled = enabled; return this; }
    public boolean isRecognizeEnabled() { return recognizeEnabled; }
    public ShareConfig setRecognizeEnabled(boolean enabled) { this.recognizeEnabled = enabled; return this; }
    public boolean isRetryShareEnabled() { return retryShareEnabled; }
    public ShareConfig setRetryShareEnabled(boolean enabled) { this.retryShareEnabled = enabled; return this; }
    public List<String> getFilteredActivities() { return filteredActivities; }
    /**
     * Keeps the caller's list itself, not a copy.
     */
    public ShareConfig setFilteredActivities(List<String> names) { this.filteredActivities = names; return this; }
    public ActivityFilter getRecognizeTokenFilter() { return recognizeTokenFilter; }
    public ShareConfig setRecognizeTokenFilter(ActivityFilter filter) { this.recognizeTokenFilter = filter; return this; }
    public ActivityFilter getForegroundIgnoreFilter() { return foregroundIgnoreFilter; }
    public ShareConfig setForegroundIgnoreFilter(ActivityFilter filter) { this.foregroundIgnoreFilter = filter; return this; }
    public Map<ShareChannelType, String> getChannelTexts() { return channelTexts; }
    public ShareConfig setChannelText(ShareChannelType type, String text) { channelTexts.put(type, text); return this; }
    public Map<ShareChannelType, Integer> getChannelIcons() { return channelIcons; }
    public ShareConfig setChannelIcon(ShareChannelType type, int iconRes) { channelIcons.put(type, iconRes); return this; }
    public Executor getExecutor() { return executor; }
    public ShareConfig setExecutor(Executor executor) { this.executor = executor; return this; }
    public int getTokenButtonColor() { return tokenButtonColor; }
    public ShareConfig setTokenButtonColor(int color) { this.tokenButtonColor = color; return this; }
    public int getTokenButtonTextColor() { return tokenButtonTextColor; }
    public ShareConfig setTokenButtonTextColor(int color) { this.tokenButtonTextColor = color; return this; }
    public float getLongImageOffset() { return longImageOffset; }
    public ShareConfig setLongImageOffset(float px) { this.longImageOffset = px; return this; }
    public TokenDialogHook getTokenDialogHook() { return tokenDialogHook; }
    public ShareConfig setTokenDialogHook(TokenDialogHook hook) { this.tokenDialogHook = hook; return this; }
}
