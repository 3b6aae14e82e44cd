package app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Source of image regions. Regions passed to decodeRegion are cut from an image of getWidth() by
 * getHeight(), and recycle ends the decoder's use.
 */
public abstract class RegionDecoder {

    /**
     * Decode a region of the image.
     *
     * @param sRect the region to be decoded.
     * @param options the options for the decoding.
     * @return A bitmap containing the region.
     */
    @Nullable
    public abstract Bitmap decodeRegion(@NonNull Rect sRect, @NonNull BitmapFactory.Options options);

    /**
     * Get the image width.
     */
    public abstract int getWidth();

    /**
     * Get the image height.
     */
    public abstract int getHeight();

    /**
     * Clean up resources when finished.
     */
    public abstract void recycle();

}
