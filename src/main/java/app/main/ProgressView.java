package app.main;

/** A progress indicator shown while share info loads. */
public interface ProgressView {
    boolean isShowing();

    void show();

    void dismiss();
}
