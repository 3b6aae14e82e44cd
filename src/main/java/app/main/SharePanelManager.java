/*
 * Drives a share panel from a request. The constructor gets the panel's channel items as a single
 * row, lets the share hook adjust the rows, and hands them to the panel with a click listener.
 * show displays the panel and may start a share-info fetch. A click during that fetch shows
 * progress and is parked, and the fetch replays it when it succeeds or fails. Handling a click
 * copies the share model, merges any matching channel share info, passes it through hooks and an
 * optional interceptor, then runs the item's share on the host Activity.
 */
package app.main;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SharePanelManager {

    protected ShareRequest panelConfig;
    /**
     * A weak reference does not stop the Activity from being collected; a cleared or finishing
     * Activity makes show and dismiss return early.
     */
    protected WeakReference<Activity> activityRef = new WeakReference<>(null);
    protected ShareContent shareModel;

    private SharePanel panel;
    private SharePanel.PanelListener panelListener;
    private List<ShareInfo> mShareInfoList;
    /**
     * loadingShareInfo is true from the start of fetchShareInfo until either callback runs;
     * pendingClick is true from a click in that window until the replay.
     */
    private volatile boolean loadingShareInfo = false;// 是否正在请求数据
    private volatile boolean pendingClick = false;// 面板是否点击了
    /**
     * Only the latest click is kept; a second click during the fetch replaces the first one's item
     * and view.
     */
    private PanelItem pendingItem;// 缓存着点击的分享Item
    private View pendingClickView;
    /**
     * Set on any item click and passed to onPanelDismissed, so a dismissal with no prior click
     * reports false.
     */
    private boolean dismissedByUser;

    public SharePanelManager(ShareRequest panelConfig, SharePanel panel) {
        this.panel = panel;
        this.panelConfig = panelConfig;

        // With a null config or model, construction stops early: activityRef stays empty, so show
        // and dismiss do nothing, the listener stays unset and panel.setup is never called.
        if (this.panelConfig == null) {
            return;
        }

        shareModel = this.panelConfig.getShareModel();
        if (shareModel == null) {
            return;
        }

        shareModel.setPanelId(this.panelConfig.getPanelId());
        shareModel.setResourceId(this.panelConfig.getResourceId());

        activityRef = new WeakReference<>(panelConfig.getActivity());
        mShareInfoList = new ArrayList<>();
        panelListener = new SharePanel.PanelListener() {
            @Override
            public void onItemClick(View view, boolean dismiss, PanelItem item) {
                // This restarts the static timer that handleItemClick reads, so a click replayed
                // 300 ms later after the fetch reports about 300.
                ShareMonitor.shareStartTime = System.currentTimeMillis();

                if (panelConfig.getPanelCallback() != null) {
                    panelConfig.getPanelCallback().onItemSelected(item);
                }
                // 用户点击
                dismissedByUser = true;
                pendingClickView = view;

                // While share info is still loading, the click is parked and progress is shown;
                // the fetch callback later replays it with dismiss set to true.
                if (loadingShareInfo) {
                    if (panel != null) {
                        panel.showProgress();
                    }
                    pendingItem = item;
                    pendingClick = true;
                } else {
                    handleItemClick(view, dismiss, item);
                }
            }

            @Override
            public void onDismiss() {
                if (panelConfig.getPanelCallback() != null) {
                    panelConfig.getPanelCallback().onPanelDismissed(dismissedByUser);
                }
            }
        };
        // The hook receives the mutable row list and the panel, so whatever rows it leaves are the
        // ones setup gets.
        List<PanelItem> channelItems = ShareManager.getInstance().getPanelChannels(panelConfig.getPanelId());
        List<List<PanelItem>> panelRows = new ArrayList<>();
        panelRows.add(channelItems);

        if (panelConfig.getShareHook() != null) {
            panelConfig.getShareHook().onPanelCreated(panel, panelRows);
        }

        panel.setup(panelConfig, panelRows, panelListener);
    }

    /**
     * 关闭面板
     */
    public void dismiss() {
        Activity hostActivity = activityRef.get();
        if (hostActivity == null || hostActivity.isFinishing()) {
            return;
        }

        if (panel == null || !panel.isShowing()) {
            return;
        }

        // Any Throwable from the panel's dismiss is caught here, so it never reaches the caller.
        try {
            panel.dismiss();
        } catch (Throwable throwable) {

        }
    }

    /**
     * 处理面板点击
     */
    private void handleItemClick(final View view, final boolean dismiss, final PanelItem item) {
        // Result code 0 is reported with the elapsed time even when the item turns out to be null.
        ShareMonitor.monitorShareResult(0, System.currentTimeMillis() - ShareMonitor.shareStartTime);
        if (item == null) {
            return;
        }

        // Hooks and share info are applied to the result of copy, not to shareModel directly.
        ShareContent target = shareModel.copy();

        // 若为渠道
        if (item.getShareType() instanceof ShareChannelType) {
            target.setShareChannelType((ShareChannelType) item.getShareType());
            if (panelConfig.getShareHook() != null) {
                panelConfig.getShareHook().onBeforeShare(target);
            }

            // This looks up share info for this channel in the fetched list; with no fetch or no
            // match, target comes back unchanged.
            ShareContent shareToChannelModel = applyChannelShareInfo(target);

            if (panelConfig.getShareHook() != null) {
                panelConfig.getShareHook().onAfterShare(shareToChannelModel);
            }

            InterceptCallback callback = new InterceptCallback() {
                @Override
                public void onResult(final ShareContent content) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            executeItem(item, view, content);
                        }
                    });
                }
            };
            // A callback that returns true takes over the share: nothing runs now, and the item
            // runs only when the interceptor calls onResult, on the main thread. A false return,
            // or no callback, runs it at once.
            if (panelConfig.getPanelCallback() == null ||
                    !panelConfig.getPanelCallback().onInterceptItem(item, shareToChannelModel, callback)) {
                executeItem(item, view, shareToChannelModel);
            }
            // The click is reported right away even if the interceptor holds the share; true marks
            // a channel item here, and the false in the other branch marks a non-channel item.
            ShareEventReporter.reportClick(shareToChannelModel, true);
        } else {
            if (panelConfig.getShareHook() != null) {
                panelConfig.getShareHook().onBeforeShare(target);
            }
            InterceptCallback callback = new InterceptCallback() {
                @Override
                public void onResult(final ShareContent content) {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            executeItem(item, view, content);
                        }
                    });
                }
            };
            if (panelConfig.getPanelCallback() == null ||
                    !panelConfig.getPanelCallback().onInterceptItem(item, target, callback)) {
                executeItem(item, view, target);
            }
            ShareEventReporter.reportClick(target, false);
        }

        if (dismiss) {
            this.dismiss();
        }
    }

    /**
     * 触发点击Item
     */
    protected void executeItem(PanelItem item, View view, ShareContent model) {
        Context hostActivity = activityRef.get();
        if (hostActivity != null) {
            item.performShare(hostActivity, view, model);
        }
    }

    /**
     * 展示面板
     */
    public boolean show() {
        Activity hostActivity = activityRef.get();
        if (hostActivity == null || hostActivity.isFinishing()) {
            return false;
        }

        if (panel != null) {
            panel.show();
        }

        if (panelConfig.getPanelCallback() != null) {
            panelConfig.getPanelCallback().onPanelShown();
        }

        // 请求数据
        if (ShareConfigManager.getInstance().isShareInfoEnabled() && !panelConfig.isSkipShareInfoLoad()) {
            fetchShareInfo();
        }

        ShareEventReporter.reportExposure(shareModel);

        return true;
    }

    /**
     *  获取分享信息
     */
    private void fetchShareInfo() {
        // Set before the fetch starts, so a reply that lands at once still clears it.
        loadingShareInfo = true;
        ShareManager.getInstance().shareContent(panelConfig.getPanelId(),
                panelConfig.getResourceId(),
                shareModel,
                panelConfig.getExtraParams(),
                new ShareInfoCallback() {
                    @Override
                    public void onSuccess(List<ShareInfo> shareInfoList) {
                        loadingShareInfo = false;
                        if (shareInfoList != null) {
                            for (ShareInfo shareInfo: shareInfoList) {
                                // Null entries are dropped so applyChannelShareInfo can read each
                                // entry's channel without a check.
                                if (shareInfo != null) {
                                    mShareInfoList.add(shareInfo);
                                }
                            }
                        }

                        // 点击action-button在请求分享数据之前，此时需要隐藏loading并由本次请求分享数据回调做分享
                        if (pendingClick) {
                            if (panel != null) {
                                panel.hideProgress();
                            }
                            // The replay always dismisses, whatever dismiss flag the original
                            // click carried.
                            handleItemClick(pendingClickView, true, pendingItem);
                            pendingClick = false;
                        }
                    }

                    @Override
                    public void onFailure() {
                        loadingShareInfo = false;
                        // 点击action-button在请求分享数据之前，此时需要隐藏loading并由本次请求分享数据回调做分享
                        if (pendingClick) {
                            if (panel != null) {
                                panel.hideProgress();
                            }
                            handleItemClick(pendingClickView, true, pendingItem);
                            pendingClick = false;
                        }
                    }
                });
    }

    /**
     * 获取分享到渠道信息更新
     */
    protected ShareContent applyChannelShareInfo(ShareContent target) {
        // A null target, or one without a channel, gives null. Otherwise the first entry whose
        // channel name maps to the target channel is applied: e.g. entries for two other channels
        // followed by one for this channel give that third entry's data.
        if (target == null) {
            return null;
        }
        ShareChannelType targetChannel = target.getShareChannelType();
        if (targetChannel == null) {
            return null;
        }

        for (ShareInfo shareInfo: mShareInfoList) {
            ShareChannelType channel = ShareChannelType.fromName(shareInfo.getChannel());
            if (channel != null && channel == targetChannel) {
                target = ShareInfo.applyToShareModel(shareInfo, target);
                break;
            }
        }
        return target;
    }
}
