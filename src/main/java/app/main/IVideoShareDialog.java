/*
 * Guide dialog contract: bindData gives content and listener before show, and confirm and dismiss
 * are reported to it.
 */
package app.main;

/** Video share guide dialog. */
public interface IVideoShareDialog {
    void bindData(ShareContent content, Listener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface Listener {
        void onConfirm(boolean isClick);

        void onDismiss();
    }
}
