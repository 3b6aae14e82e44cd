package app.main;

import android.graphics.Bitmap;

/** Image download result; may arrive on any thread. */
public interface ImageLoadCallback {
    /**
     * Work on views from here must be posted to the main thread.
     */
    void onSuccess(Bitmap bitmap);

    void onFailed();
}
