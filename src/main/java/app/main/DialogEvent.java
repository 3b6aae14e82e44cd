package app.main;

/** What happened to a token dialog. */
public enum DialogEvent {
    /**
     * Ordinals follow declaration order; reordering changes ordinal() and compareTo.
     */
    SHOW,
    CLICK,
    DISMISS,
}
