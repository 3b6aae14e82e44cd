package app.main;

/** Tells a certificate that has expired or is not yet valid (a wrong device clock) from other errors. */
public final class CertErrorChecker {
    private CertErrorChecker() {
    }

    public static boolean isCertDateError(String message) {
        if (message == null) {
            return false;
        }
        // Lower-cased so the match works on both exception class names and free-text messages.
        String m = message.toLowerCase();
        return m.contains("certificateexpired") || m.contains("certificatenotyetvalid")
                || m.contains("certificate expired") || m.contains("not yet valid") || m.contains("validity check failed");
    }
}
