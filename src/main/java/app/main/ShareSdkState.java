/*
 * Holds one process-wide flag for whether init has finished. The field is volatile, so a value set
 * on one thread is seen by reads on other threads.
 */
package app.main;

/** Whether ShareManager.init has run. */
public class ShareSdkState {
    private static final ShareSdkState INSTANCE = new ShareSdkState();
    private volatile boolean initialized;

    public static ShareSdkState getInstance() {
        return INSTANCE;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
