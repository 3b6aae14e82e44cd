/*
 * Dialog contract: bindData gives content and listener before show, and the listener hears confirm
 * and dismiss.
 */
package app.main;

/** "Video saved, go share" dialog. */
public interface IVideoSaveDialog {
    void bindData(ShareContent content, Listener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface Listener {
        void onConfirm(boolean isClick);

        void onDismiss();
    }
}
