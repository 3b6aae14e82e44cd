package app.main;

/** Which part of a recognised-token dialog was tapped. */
public enum TokenClickType {
    /**
     * Passed to TokenDialog.Listener.onClick to say what was tapped.
     */
    CLICK_TYPE_CLOSE,
    CLICK_TYPE_DETAIL,
    CLICK_TYPE_USER_DETAIL,
}
