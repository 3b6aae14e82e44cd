package app.main;

/**
 * How a vertical pull moves the image: not at all, by translation, or by translation and scale.
 */
public enum PullDownToDismissStyle {
    None, Transition, TransitionAndScale
}
