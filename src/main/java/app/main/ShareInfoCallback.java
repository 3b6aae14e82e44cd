package app.main;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import java.util.List;

/** Result of a share-info fetch, delivered on the main thread. */
public interface ShareInfoCallback {
    /**
     * Unlike ShareInfoThread.Callback.onFailed, onFailure carries no error code.
     */
    void onSuccess(List<ShareInfo> shareInfoList);

    void onFailure();
}
