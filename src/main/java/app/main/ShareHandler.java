package app.main;

/** Shares content through one channel. */
public interface ShareHandler {
    /** True if the share was started. */
    boolean share(ShareContent content);
}
