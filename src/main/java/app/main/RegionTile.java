package app.main;

import android.graphics.RectF;

/**
 * A region-decoded image placed over the image rect.
 */
public class RegionTile extends ClipDrawableWrapper<RegionTileDrawable> {
    /**
     * The image rect this tile covers, kept as given and not copied.
     */
    final RectF imageRect;

    public RegionTile(RegionTileDrawable drawable, TileImageView view, RectF imageRect) {
        super(drawable);
        this.imageRect = imageRect;
        setCallback(view);
    }
}
