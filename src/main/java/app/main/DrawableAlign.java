package app.main;

/**
 * How an image drawable is placed in the image rect. NONE stretches it over the whole rect.
 */
public enum DrawableAlign {
    /**
     * The only value, so every image is stretched to fill its rect.
     */
    NONE
}
