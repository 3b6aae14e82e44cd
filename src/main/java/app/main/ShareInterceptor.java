package app.main;

/** Lets the host take over a panel-less share. */
public interface ShareInterceptor {
    /**
     * Skipping the progress show and skipping its hide are separate switches.
     */
    boolean shouldSkipProgress();

    boolean shouldSkipProgressHide();

    /** True = the interceptor owns the share and later calls callback.onResult. */
    boolean interceptShare(ShareContent content, InterceptCallback callback);
}
