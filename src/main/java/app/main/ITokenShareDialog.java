package app.main;

/** Text-token dialog: shows the token and copies it on confirm. */
public interface ITokenShareDialog {
    void bindData(ShareContent content, Listener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface Listener {
        void onConfirm(boolean autoDismiss);

        void onDismiss();
    }
}
