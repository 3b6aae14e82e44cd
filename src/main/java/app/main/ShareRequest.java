/*
 * Gathers what one share needs. The activity and content are fixed at construction. The panel,
 * ids, extra params, load flags, interceptor, listener, cancel text, panel callback and hook are
 * set through setters that return this, so they can be chained. setShareInfoList is the only
 * setter that returns void, so it cannot sit inside such a chain.
 */
package app.main;

import android.app.Activity;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

import org.json.JSONObject;

/** One share, with or without the panel: activity, content, panel id, hooks and fetched share info. */
public class ShareRequest {
    private final Activity activity;
    private final ShareContent shareModel;
    private SharePanel sharePanel;
    private String panelId;
    private String resourceId;
    private JSONObject extraParams;
    /**
     * skipShareInfoLoad and forceShareInfoLoad are separate flags, both false by default. This
     * class does not stop both from being set; the code that reads them decides which one counts.
     */
    private boolean skipShareInfoLoad;
    private boolean forceShareInfoLoad;
    private ShareInterceptor interceptor;
    private ShareListener shareListener;
    /**
     * Null until setShareInfoList is called. The list is stored as given, not copied here.
     */
    private List<ShareInfo> shareInfoList;
    private String cancelText;
    private PanelCallback panelCallback;
    private ShareHook shareHook;

    /** Panel events. */
    public interface PanelCallback {
        void onPanelShown();

        void onItemSelected(PanelItem item);

        /** True = the host runs the item itself and later calls callback.onResult. */
        boolean onInterceptItem(PanelItem item, ShareContent content, InterceptCallback callback);

        void onPanelDismissed(boolean byItemClick);
    }

    /** Hooks on the panel rows and the shared content. */
    public interface ShareHook {
        /**
         * Receives the new panel and its items grouped by row: each inner list is one row, in row
         * order.
         */
        void onPanelCreated(SharePanel panel, List<List<PanelItem>> rows);

        void onBeforeShare(ShareContent content);

        void onAfterShare(ShareContent content);
    }

    /**
     * Only these two fields are final. Every other field stays null or false until its setter
     * runs.
     */
    public ShareRequest(Activity activity, ShareContent shareModel) {
        this.activity = activity;
        this.shareModel = shareModel;
    }

    public Activity getActivity() { return activity; }
    public ShareContent getShareModel() { return shareModel; }
    public SharePanel getSharePanel() { return sharePanel; }
    public ShareRequest setSharePanel(SharePanel panel) { this.sharePanel = panel; return this; }
    public String getPanelId() { return panelId; }
    public ShareRequest setPanelId(String panelId) { this.panelId = panelId; return this; }
    public String getResourceId() { return resourceId; }
    public ShareRequest setResourceId(String resourceId) { this.resourceId = resourceId; return this; }
    public JSONObject getExtraParams() { return extraParams; }
    public ShareRequest setExtraParams(JSONObject extra) { this.extraParams = extra; return this; }
    public boolean isSkipShareInfoLoad() { return skipShareInfoLoad; }
    public ShareRequest setSkipShareInfoLoad(boolean skip) { this.skipShareInfoLoad = skip; return this; }
    public boolean isForceShareInfoLoad() { return forceShareInfoLoad; }
    public ShareRequest setForceShareInfoLoad(boolean force) { this.forceShareInfoLoad = force; return this; }
    public ShareInterceptor getInterceptor() { return interceptor; }
    public ShareRequest setInterceptor(ShareInterceptor interceptor) { this.interceptor = interceptor; return this; }
    public ShareListener getShareListener() { return shareListener; }
    public ShareRequest setShareListener(ShareListener listener) { this.shareListener = listener; return this; }
    public List<ShareInfo> getShareInfoList() { return shareInfoList; }
    /**
     * Has no builder-style return, unlike the other setters.
     */
    public void setShareInfoList(List<ShareInfo> list) { this.shareInfoList = list; }
    public String getCancelText() { return cancelText; }
    public ShareRequest setCancelText(String text) { this.cancelText = text; return this; }
    public PanelCallback getPanelCallback() { return panelCallback; }
    public ShareRequest setPanelCallback(PanelCallback callback) { this.panelCallback = callback; return this; }
    public ShareHook getShareHook() { return shareHook; }
    public ShareRequest setShareHook(ShareHook hook) { this.shareHook = hook; return this; }
}
