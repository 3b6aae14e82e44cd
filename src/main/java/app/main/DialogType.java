package app.main;

/** Which token dialog an event comes from. */
public enum DialogType {
    /**
     * Each dialog event carries one of these to name its dialog.
     */
    TOKEN_NORMAL,
    TOKEN_GUIDE,
}
