/*
 * Defines a token popup that is fed data and a listener, can be shown, dismissed and queried, and
 * reports typed clicks and dismissal.
 */
package app.main;

/** A recognised-token popup. */
public interface TokenDialog {
    void bindData(RecognizeTokenInfo info, Listener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface Listener {
        void onClick(boolean autoDismiss, TokenClickType clickType, RecognizeTokenInfo info);

        void onDismiss();
    }
}
