/*
 * Runs a share to one preset channel without showing a panel. The constructor reads the request
 * and tags the model. loadAndShare reports exposure and click, then either fetches share info
 * first or goes straight to dispatchShare. dispatchShare merges the matching share info into a
 * copy of the model and passes it through the listener hooks and an optional interceptor.
 * shareToChannel then hands it to a channel handler and records the outcome.
 */
package app.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

import org.json.JSONObject;

public class SharePanelPresenter {
    private ShareRequest panelConfig;
    private Activity mActivity;
    private String mPanelId;
    private String mResourceId;
    private ShareContent shareModel;
    private JSONObject extraParams;
    private boolean skipShareInfoLoad;
    private ShareInterceptor interceptor;
    private ShareListener shareListener;
    private boolean forceShareInfoLoad;
    protected ProgressView progressView;

    public SharePanelPresenter(ShareRequest config) {
        // Set before the null check so every timer record measures from construction.
        // ShareMonitor.shareStartTime is static, so a later presenter or panel click overwrites it.
        ShareMonitor.shareStartTime = System.currentTimeMillis();

        if (config == null) {
            return;
        }

        panelConfig = config;
        mActivity = panelConfig.getActivity();
        mPanelId = panelConfig.getPanelId();
        mResourceId = panelConfig.getResourceId();
        shareModel = panelConfig.getShareModel();
        // A task without a model stops here; loadAndShare returns at its own null check.
        if (shareModel == null) {
            return;
        }

        shareModel.logEvent("exposed");
        shareModel.setPanelId(mPanelId);
        shareModel.setResourceId(mResourceId);

        // 其他必要配置
        extraParams = panelConfig.getExtraParams();
        skipShareInfoLoad = panelConfig.isSkipShareInfoLoad();
        interceptor = panelConfig.getInterceptor();
        shareListener = panelConfig.getShareListener();
        forceShareInfoLoad = panelConfig.isForceShareInfoLoad();
    }

    /**
     * 执行无面板分享流程
     */
    public void loadAndShare() {
        // These reports and the timing record run before the null check below, so they happen even
        // when the model is null.
        ShareEventReporter.reportExposure(shareModel);
        ShareEventReporter.reportClick(shareModel, true);
        ShareMonitor.monitorShareResult(0, System.currentTimeMillis() - ShareMonitor.shareStartTime);
        if (shareModel == null) {
            return;
        }

        ShareChannelType channel = shareModel.getShareChannelType();
        // The channel is recorded on ShareManager even if it is null; dispatchShare later returns
        // early for a null channel.
        ShareManager.getInstance().setCurrentChannel(channel);

        if (needsShareInfoLoad()) {
            fetchShareInfo();
        } else {
            dispatchShare();
        }
    }

    /**
     * 判断是否需要加载分享信息
     */
    private boolean needsShareInfoLoad() {
        // skipShareInfoLoad wins over forceShareInfoLoad. Otherwise a fetch happens when forced or
        // when the request has no share info yet; e.g. a request carrying a non-empty list with
        // neither flag set goes straight to dispatchShare.
        if (skipShareInfoLoad) {
            return false;
        }
        if (forceShareInfoLoad) {
            return true;
        }
        if (panelConfig.getShareInfoList() == null || panelConfig.getShareInfoList().size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 获取分享信息
     */
    private void fetchShareInfo() {
        // Progress shows only when an interceptor exists and does not ask to skip it, so with no
        // interceptor no progress view appears.
        if (interceptor != null && !interceptor.shouldSkipProgress()) {
            showProgress();
        }

        ShareManager.getInstance().shareContent(
                mPanelId,
                mResourceId,
                shareModel,
                extraParams,
                new ShareInfoCallback() {
                    @Override
                    public void onSuccess(List<ShareInfo> shareInfoList) {
                        // The fetched list replaces the request's list and may be null, in which
                        // case dispatchShare skips merging.
                        panelConfig.setShareInfoList(shareInfoList);
                        if (interceptor != null && !interceptor.shouldSkipProgressHide()) {
                            hideProgress();
                        }
                        dispatchShare();
                    }

                    @Override
                    public void onFailure() {
                        // A failure still dispatches, using any share info the request already
                        // carried.
                        if (interceptor != null && !interceptor.shouldSkipProgressHide()) {
                            hideProgress();
                        }
                        dispatchShare();
                    }
                });
    }

    /**
     * 显示进度框
     */
    private void showProgress() {
        // The view is looked up once, preferring the model's own over the config manager's, and is
        // reused until hideProgress clears it.
        if (progressView == null) {
            progressView = shareModel.getProgressView();
            if (progressView == null) {
                progressView = ShareConfigManager.getInstance().getShareProgressView(mActivity);
            }
        }
        if (progressView != null && !progressView.isShowing()) {
            progressView.show();
        }
    }

    /**
     * 隐藏进度框
     */
    private void hideProgress() {
        try {
            if (progressView != null && progressView.isShowing()) {
                progressView.dismiss();
            }
        } catch (Exception e) {
            ShareLog.e(e.toString());
        } finally {
            // The field is cleared even when dismiss throws, so the next showProgress looks up a
            // fresh view.
            progressView = null;
        }
    }

    /**
     * 执行分享逻辑
     */
    private void dispatchShare() {
        // No model or no channel means no share and no result record.
        if (shareModel == null || shareModel.getShareChannelType() == null) {
            return;
        }

        ShareContent targetModel = shareModel.copy();
        final ShareChannelType targetChannel = targetModel.getShareChannelType();
        if (shareListener != null) {
            shareListener.onBeforeShare(targetModel);
        }

        if (panelConfig.getShareInfoList() != null) {
            for (ShareInfo shareInfo : panelConfig.getShareInfoList()) {
                // The first share info whose channel name maps to the target channel is merged;
                // later entries for the same channel are ignored.
                ShareChannelType channel = ShareChannelType.fromName(shareInfo.getChannel());
                if (channel != null && channel == targetChannel) {
                    targetModel = ShareInfo.applyToShareModel(shareInfo, targetModel);
                    break;
                }
            }
        }

        if (shareListener != null) {
            shareListener.onAfterShare(targetModel);
        }

        InterceptCallback callback = new InterceptCallback() {
            @Override
            public void onResult(final ShareContent model) {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareToChannel(model, targetChannel);
                    }
                });
            }
        };
        // An interceptor returning true owns the share: it runs only if the interceptor later
        // calls onResult, and then on the main thread with the model it passes.
        if (interceptor == null || !interceptor.interceptShare(targetModel, callback)) {
            shareToChannel(targetModel, targetChannel);
        }
    }

    /**
     * 分享到渠道
     */
    private void shareToChannel(ShareContent targetModel, ShareChannelType targetChannel) {
        // A channel with no handler ends the flow with no result record.
        ShareHandler channelHandler = ShareHandlerFactory.createHandler(mActivity, targetChannel);
        if (channelHandler == null) {
            return;
        }
        boolean success = channelHandler.share(targetModel);
        // Result code 1 is recorded along with a success report, and 3 without one; both measure
        // from the static start time.
        if (success) {
            ShareEventReporter.reportShareSuccess(targetModel);
            ShareMonitor.monitorShareResult(1, System.currentTimeMillis() - ShareMonitor.shareStartTime);
        } else {
            ShareMonitor.monitorShareResult(3, System.currentTimeMillis() - ShareMonitor.shareStartTime);
        }
    }
}
