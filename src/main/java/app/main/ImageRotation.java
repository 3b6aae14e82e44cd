package app.main;

/**
 * Clockwise quarter turns applied to the image when it is drawn.
 */
public enum ImageRotation {
    /**
     * ROTATE_NORMAL is no turn; each next constant adds ninety degrees.
     */
    ROTATE_NORMAL, ROTATE_90, ROTATE_180, ROTATE_270
}
