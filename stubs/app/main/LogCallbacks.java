// Stand-in for the outside network SDK's request-log hook types.
package app.main;

import java.util.Map;

public final class LogCallbacks {
    private LogCallbacks() {
    }

    public interface LogListener<T> {
        void onLogSucceeded(String url, long consumeTs, T info);

        void onLogFailed(String url, Throwable e, long consumeTs, T info);

        String addCommonParams(String url, boolean isApi);

        String formatMessage(String message, boolean needEncrypt, Object... args);

        void putCommonParams(Map<String, String> map, boolean isApi);

        void waitForDeviceInit();
    }
}
