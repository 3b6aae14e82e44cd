// Stand-in for the outside analytics SDK's device-id listener registry. AppLog dispatches here;
// a listener added after the id is known is told at once.
package app.main;

import com.ss.android.common.applog.AppLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DeviceIdProvider {
    public interface DeviceConfigListener {
        void onDeviceRegistrationInfoChanged(String deviceId, String installId);

        void onRemoteConfigUpdate(boolean remoteConfigUpdated, boolean expSynced);

        void onDidLoadLocally(boolean loadLocally);
    }

    private static final List<DeviceConfigListener> LISTENERS = new CopyOnWriteArrayList<>();

    private DeviceIdProvider() {
    }

    public static void addOnDeviceConfigUpdateListener(DeviceConfigListener listener) {
        LISTENERS.add(listener);
        String did = AppLog.getServerDeviceId();
        if (!did.isEmpty()) {
            listener.onDeviceRegistrationInfoChanged(did, AppLog.getInstallId());
        }
    }

    public static String getDeviceId() {
        return AppLog.getServerDeviceId();
    }

    public static String getInstallId() {
        return AppLog.getInstallId();
    }

    public static void dispatchRegistration(String did, String iid) {
        for (DeviceConfigListener l : LISTENERS) {
            l.onDeviceRegistrationInfoChanged(did, iid);
        }
    }

    public static void dispatchDidLoadLocally(boolean loaded) {
        for (DeviceConfigListener l : LISTENERS) {
            l.onDidLoadLocally(loaded);
        }
    }
}
