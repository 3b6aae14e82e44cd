package app.main;

import android.net.Uri;

import java.util.ArrayList;

/** Token dialog carrying images; confirm returns the chosen image URIs. */
public interface ITokenImageShareDialog {
    void bindData(ShareContent content, ArrayList<Uri> imageUris, Listener listener);

    void show();

    void dismiss();

    boolean isShowing();

    interface Listener {
        void onConfirm(boolean autoDismiss, ArrayList<Uri> selectedImageUris);

        void onDismiss();
    }
}
