/*
 * Bind content and a listener, then show; the listener hears the share click with its auto-dismiss
 * flag, and the dismissal.
 */
package app.main;

/** Image-token "save and share" dialog. */
public interface ImageTokenShareDialog {
    void bindData(ShareContent content, Listener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface Listener {
        void onShareClick(boolean autoDismiss);

        void onDismiss();
    }
}
