package app.main;

import com.bytedance.ttgame.sdk.module.account.pojo.RequestCloudData;

/**
 * Visitor-entry switches from the server's login config (request_cloud): ready once the config
 * arrived; pass_emulator lets emulators in; display_visitor is the default answer.
 */
public class EmulatorChecker {
    private static final EmulatorChecker INSTANCE = new EmulatorChecker();
    /**
     * Volatile, so a config set on one thread is seen by readers on any other.
     */
    private volatile RequestCloudData cloudConfig;

    public static EmulatorChecker getInstance() {
        return INSTANCE;
    }

    /** Called with the login config when it arrives from the server or the account store. */
    public void setCloudConfig(RequestCloudData config) {
        cloudConfig = config;
    }

    public boolean isReady() {
        return cloudConfig != null;
    }

    public boolean isVerified() {
        // Read once into a local, so the null check and the field read see the same config.
        RequestCloudData config = cloudConfig;
        return config != null && config.pass_emulator;
    }

    /** The server's display_visitor, or the entity's own default before any config came. */
    public boolean getDefaultResult() {
        RequestCloudData config = cloudConfig;
        return (config != null ? config : new RequestCloudData()).display_visitor;
    }
}
