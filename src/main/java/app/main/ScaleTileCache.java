package app.main;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

/**
 * Holds a map of tile bitmaps for one scale level.
 */
@SuppressWarnings("WeakerAccess") class ScaleTileCache {

    /**
     * The scale level for tiles in this map.
     */
    final int scale;

    /**
     * Tiles for this scale level, keyed by {@link TileKey}.
     */
    final ArrayMap<TileKey, Bitmap> bitmaps = new ArrayMap<>();

    public ScaleTileCache(int scale) {
        // Every cache refers to a scale level of 1 or more; smaller values are rejected here.
        if (scale < 1) {
            throw new IllegalArgumentException("scale must >= 1");
        }
        this.scale = scale;
    }

}
