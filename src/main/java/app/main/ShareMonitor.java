package app.main;

/**
 * Share timings and results. shareStartTime is set when a share starts (panel click or task);
 * phases: 0 click, 1 success, 2 cancel, 3 failure. Recorded to the log.
 */
public final class ShareMonitor {
    public static volatile long shareStartTime;

    private ShareMonitor() {
    }

    /**
     * Every metric only goes to the debug log under the share_monitor tag, as one line of name,
     * status and duration.
     */
    private static void record(String metric, int status, long durationMs) {
        ShareLog.d("share_monitor", metric + " status=" + status + " duration=" + durationMs);
    }

    public static void monitorShareResult(int phase, long durationMs) {
        record("share_result", phase, durationMs);
    }

    public static void monitorInitTime(long durationMs) {
        record("init_time", 0, durationMs);
    }

    public static void monitorPanelShow(int status, long durationMs) {
        record("panel_show", status, durationMs);
    }

    /**
     * ok maps to status 0 and failure to 1, and the duration is always logged as 0.
     */
    public static void monitorInitResult(boolean ok) {
        record("init_result", ok ? 0 : 1, 0);
    }

    public static void monitorShareInfoResult(boolean ok) {
        record("share_info_result", ok ? 0 : 1, 0);
    }
}
