/*
 * Passes every call straight through to the platform decoder given at construction. It adds no
 * caching, no checks and no state of its own.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/** Adapts a {@link BitmapRegionDecoder} to {@link RegionDecoder}. */
public class BitmapRegionDecoderWrapper extends RegionDecoder {

  @NonNull private final BitmapRegionDecoder decoder;

  public BitmapRegionDecoderWrapper(@NonNull BitmapRegionDecoder decoder) {
    this.decoder = decoder;
  }

  @Override
  public int getWidth() {
    return decoder.getWidth();
  }

  @Override
  public int getHeight() {
    return decoder.getHeight();
  }

  @Nullable
  @Override
  public Bitmap decodeRegion(@NonNull Rect rect, @NonNull BitmapFactory.Options options) {
    // The rect is in full-image pixel coordinates and the options, such as the sample size, are
    // passed unchanged; null comes back when the platform cannot decode the region.
    return decoder.decodeRegion(rect, options);
  }

  @Override
  public void recycle() {
    // Releases the wrapped decoder, so no other method of this wrapper should be called
    // afterwards.
    decoder.recycle();
  }
}
