package app.main;

/** Called around a panel-less share. */
public interface ShareListener {
    /**
     * Receives the content just before the share is started.
     */
    void onBeforeShare(ShareContent content);

    /**
     * Counterpart of onBeforeShare, called with the content afterwards.
     */
    void onAfterShare(ShareContent content);
}
