// Stand-in for the outside SDK-monitor's callback types.
package app.main;

import java.util.Map;

public final class SdkMonitor {
    private SdkMonitor() {
    }

    public interface CommonParamsProvider {
        String getSessionKey();

        Map<String, String> getExtraParams();
    }

    public interface InitCallback {
    }
}
