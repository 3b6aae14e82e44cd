package app.main;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * An image drawable placed over the image rect (DrawableAlign.NONE stretches it).
 */
public class ImageDrawableTile extends ClipDrawableWrapper<Drawable> {
    final RectF imageRect;

    public ImageDrawableTile(Drawable drawable, TileImageView view, RectF imageRect, DrawableAlign align) {
        super(drawable);
        this.imageRect = imageRect;
        // Makes the view the drawable's callback, so its invalidations redraw the view.
        setCallback(view);
    }
}
