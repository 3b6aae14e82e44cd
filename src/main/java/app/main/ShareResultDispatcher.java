package app.main;

/**
 * 分享结果分发器。
 * <p>
 * 根据 SDK 初始化状态决定何时上报分享结果:
 * - 若初始化已完成，立即上报;
 * - 若正在初始化，等待初始化回调后再上报。
 */
public class ShareResultDispatcher
{
    /** Result code: the share handed over to the channel's app. */
    public static final int RESULT_APP_LAUNCHED = 10000;

    /**
     * Replaced on every requestResult. onShareEnded sets it to null.
     */
    private RecognizeResultCallback resultCallback;
    /**
     * Set from outside and not reset after dispatch, so the value carries over to the next
     * dispatch.
     */
    private boolean succeeded = false;

    private ShareResultDispatcher() {}

    /**
     * Records a share's result and opens the share session that the next return to the
     * foreground reports on.
     */
    public static void dispatch(int resultCode, ShareContent content)
    {
        getInstance().setSucceeded(resultCode == RESULT_APP_LAUNCHED);
        ShareConfigManager.getInstance().startShareSession(content);
    }

    static class SingletonHolder
    {
        private SingletonHolder() {}

        private static ShareResultDispatcher INSTANCE = new ShareResultDispatcher();
    }

    /**
     * 获取单例实例。
     *
     * @return 单例 ShareResultDispatcher 实例
     */
    public static ShareResultDispatcher getInstance()
    {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 请求分发结果，不设置回调。
     */
    public void onShareEnded()
    {
        requestResult(null);
    }

    /**
     * 请求分发分享结果。
     *
     * @param listener 结果回调
     */
    public void requestResult(RecognizeResultCallback listener)
    {
        if (ShareConfigManager.getInstance().isInitDisabled())
        {
            return;
        }
        // Stored before the branch, so a deferred dispatch uses the most recent listener.
        resultCallback = listener;
        if (!ShareManager.getInstance().isInitSucceeded())
        {
            // ShareManager holds one init callback at a time. If init fails, initListener does
            // nothing and this result is never dispatched.
            ShareManager.getInstance().setInitCallback(initListener);
        }
        else
        {
            dispatchResult();
        }
    }

    private InitCallback initListener = new InitCallback()
    {
        @Override
        public void onSuccess()
        {
            dispatchResult();
        }

        @Override
        public void onFailed() {}
    };

    /**
     * The result callback fires only during an active share session; without one, the clipboard
     * is checked for a token. The retry check runs whether or not a session is active.
     */
    private void dispatchResult()
    {
        if (isShareSessionActive())
        {
            RecognizeManager.getInstance().finishRecognize();
            if (resultCallback != null)
            {
                resultCallback.onResult(succeeded);
            }
        }
        else
        {
            RecognizeManager.getInstance().startRecognize();
        }
        if (!succeeded && shouldRetryShare())
        {
            ShareConfigManager.getInstance().retryShare();
        }
    }

    /**
     * 判断是否需要重试。
     *
     * @return 配置允许重试时返回 true
     */
    private boolean shouldRetryShare()
    {
        return ShareConfigManager.getInstance().shouldRetryShare();
    }

    private boolean isShareSessionActive()
    {
        return ShareConfigManager.getInstance().isShareSessionActive();
    }

    /**
     * 设置分享是否成功。
     *
     * @param succeeded true 表示分享成功
     */
    public void setSucceeded(boolean succeeded)
    {
        this.succeeded = succeeded;
    }
}
