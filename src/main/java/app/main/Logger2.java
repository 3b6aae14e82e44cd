package app.main;

import timber.log.Timber;

/** Debug log line of the plain HTTP client. */
public final class Logger2 {
    private Logger2() {
    }

    public static void log(String message) {
        Timber.tag("NetworkClient").d(message);
    }
}
