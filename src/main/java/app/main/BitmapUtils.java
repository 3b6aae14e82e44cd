package app.main;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/** Bitmap helpers of the share dialogs. */
public final class BitmapUtils {
    /** Longest side a view can draw in one piece. */
    private static final int MAX_SIDE = 4096;

    private BitmapUtils() {
    }

    /** Scales a long image down so its longest side fits MAX_SIDE; smaller images come back as they are. */
    public static Bitmap prepareLongImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        // Example: 1000 x 8192 gives scale 0.5 and 500 x 4096. Math.max keeps a very thin side
        // from rounding to 0.
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Saves the image to the gallery; returns its Uri or null. */
    public static Uri saveToGallery(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The millisecond time keeps the names of separate saves apart.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "share_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        try {
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return uri;
        } catch (Exception e) {
            ShareLog.e(e.toString());
            return null;
        }
    }
}
