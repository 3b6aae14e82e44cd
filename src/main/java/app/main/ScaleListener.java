package app.main;

/**
 * Events of the image viewer for its host.
 */
public interface ScaleListener {

    /** Appear progress, 0 to 1. */
    void onScaleChanged(float progress);

    void onClick();

    void onLongClick();

    /** Returns true when the host accepts the dismiss; the viewer then ignores further touches. */
    boolean onDismiss();

    /** Background alpha while pulling or scaling towards a dismiss, 0 to 1. */
    void onAlphaChanged(float alpha);
}
