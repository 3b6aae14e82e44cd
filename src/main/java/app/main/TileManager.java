/*
 * Keeps an ordered list of tile wrappers, plus a second list holding the drawables of its image
 * tiles. It pushes four decoding options to every region tile, both when an option changes and
 * when a region tile is added. Drawing walks the tiles in insertion order, placing each under the
 * display matrix and a matrix that stretches its intrinsic size onto its own image rect (or onto
 * the rect passed in). Region tiles also get the current transform and visible rect on every draw,
 * and are recycled and removed by releaseTiles and reset.
 */
package app.main;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The layers of one image, drawn in the order added: placeholder, image drawables and region
 * tiles. Each maps its intrinsic pixels onto the image rect.
 */
public class TileManager {
    /**
     * List order is draw order, so later tiles paint over earlier ones.
     */
    private final List<ClipDrawableWrapper<?>> tiles = new ArrayList<>();
    /**
     * Holds only the drawables of ImageDrawableTile entries; add and remove keep it in step with
     * tiles.
     */
    private final List<Drawable> imageDrawables = new ArrayList<>();
    /**
     * The four options are kept here so that a region tile added later gets the same settings as
     * the existing ones.
     */
    private boolean debug;
    private boolean useInBitmap;
    private boolean useLruCache;
    private boolean usePrefetch;

    public void setDebug(boolean debug) {
        this.debug = debug;
        applyOptions();
    }

    public void setUseInBitmap(boolean useInBitmap) {
        this.useInBitmap = useInBitmap;
        applyOptions();
    }

    public void setUseLruCache(boolean useLruCache) {
        this.useLruCache = useLruCache;
        applyOptions();
    }

    public void setUsePrefetch(boolean usePrefetch) {
        this.usePrefetch = usePrefetch;
        applyOptions();
    }

    public boolean isUseInBitmap() {
        return useInBitmap;
    }

    public boolean isUseLruCache() {
        return useLruCache;
    }

    public boolean isUsePrefetch() {
        return usePrefetch;
    }

    /**
     * Sends all four options, not just the one that changed, to every region tile.
     */
    private void applyOptions() {
        for (ClipDrawableWrapper<?> tile : tiles) {
            if (tile instanceof RegionTile) {
                applyOptions(((RegionTile) tile).getDrawable());
            }
        }
    }

    private void applyOptions(RegionTileDrawable drawable) {
        drawable.setDebug(debug);
        drawable.setUseInBitmap(useInBitmap);
        drawable.setUseLruCache(useLruCache);
        drawable.setUsePrefetch(usePrefetch);
    }

    /**
     * Tiles of any other type are only drawn: they get no options and are not listed as images.
     * Adding the same tile twice puts it in the list twice.
     */
    public void add(ClipDrawableWrapper<?> tile) {
        tiles.add(tile);
        if (tile instanceof RegionTile) {
            applyOptions(((RegionTile) tile).getDrawable());
        } else if (tile instanceof ImageDrawableTile) {
            imageDrawables.add(tile.getDrawable());
        }
    }

    /**
     * Matches the drawable by identity and removes only the first image tile that holds it. Region
     * tiles are never removed here, and an unknown drawable changes nothing.
     */
    public void remove(Drawable drawable) {
        for (Iterator<ClipDrawableWrapper<?>> it = tiles.iterator(); it.hasNext(); ) {
            ClipDrawableWrapper<?> tile = it.next();
            if (tile instanceof ImageDrawableTile && tile.getDrawable() == drawable) {
                it.remove();
                imageDrawables.remove(drawable);
                return;
            }
        }
    }

    /** The drawables added as images; the list is live. */
    public List<Drawable> getImageDrawables() {
        return imageDrawables;
    }

    /**
     * Region tiles are recycled first; the other tiles are simply dropped from the lists.
     */
    public void reset() {
        releaseTiles();
        tiles.clear();
        imageDrawables.clear();
    }

    /** Recycles the region tiles and drops them, since a recycled one cannot draw. */
    public void releaseTiles() {
        for (Iterator<ClipDrawableWrapper<?>> it = tiles.iterator(); it.hasNext(); ) {
            ClipDrawableWrapper<?> tile = it.next();
            if (tile instanceof RegionTile) {
                ((RegionTile) tile).getDrawable().recycle();
                it.remove();
            }
        }
    }

    public void setDisappearing() {
        for (ClipDrawableWrapper<?> tile : tiles) {
            if (tile instanceof RegionTile) {
                ((RegionTile) tile).getDrawable().setDisappearing();
            }
        }
    }

    /** Insets are fractions of the image; with clip off they are cleared. */
    public void setTileInsets(float left, float top, float right, float bottom, boolean clip, float value) {
        // Applies to every tile, region or image alike.
        for (ClipDrawableWrapper<?> tile : tiles) {
            if (clip) {
                tile.setInsets(left, top, right, bottom);
            } else {
                tile.setInsets(0, 0, 0, 0);
            }
        }
    }

    /** The image tile of the most pixels: its pixels mapped onto the image rect. */
    public Matrix getTileMatrix() {
        // Picks the tile whose image-rect width divided by intrinsic width is smallest. Example: a
        // 1000px tile on a rect 500 wide scores 0.5 and beats a 250px tile on the same rect, which
        // scores 2.0. On a tie the first tile is kept, and with no region or image tile the
        // identity matrix is returned.
        Matrix best = new Matrix();
        float bestScale = Float.MAX_VALUE;
        for (ClipDrawableWrapper<?> tile : tiles) {
            RectF imageRect = imageRectOf(tile);
            if (imageRect != null && tileScale(tile, imageRect) < bestScale) {
                bestScale = tileScale(tile, imageRect);
                best = tileMatrix(tile, imageRect);
            }
        }
        return best;
    }

    /** Image rect size over intrinsic size, per image tile. */
    public List<Float> getTileScales() {
        // Only region and image tiles add an entry, so the list can be shorter than the tile
        // count.
        List<Float> scales = new ArrayList<>();
        for (ClipDrawableWrapper<?> tile : tiles) {
            RectF imageRect = imageRectOf(tile);
            if (imageRect != null) {
                scales.add(tileScale(tile, imageRect));
            }
        }
        return scales;
    }

    /**
     * For each tile: save the canvas, apply the display matrix and then the tile's matrix, draw,
     * and restore, so no transform carries over to the next tile.
     */
    public void draw(Canvas canvas, RectF imageRect, RectF viewRect, @Nullable RectF visibleRect, Matrix display) {
        for (ClipDrawableWrapper<?> tile : tiles) {
            Matrix tileMatrix = tileMatrix(tile, imageRect);
            canvas.save();
            canvas.concat(display);
            canvas.concat(tileMatrix);
            // Bounds are in the tile's own pixel space, because the matrix already scales them
            // onto the image rect.
            tile.setBounds(0, 0, width(tile, imageRect), height(tile, imageRect));
            if (tile instanceof RegionTile) {
                ((RegionTile) tile).getDrawable().updateTransform(tileMatrix, display, viewRect, visibleRect);
            }
            tile.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * True when who is one of the tile wrappers or the drawable inside one.
     */
    public boolean verifyDrawable(Drawable who) {
        for (ClipDrawableWrapper<?> tile : tiles) {
            if (tile == who || tile.getDrawable() == who) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    private static RectF imageRectOf(ClipDrawableWrapper<?> tile) {
        if (tile instanceof RegionTile) {
            return ((RegionTile) tile).imageRect;
        }
        if (tile instanceof ImageDrawableTile) {
            return ((ImageDrawableTile) tile).imageRect;
        }
        return null;
    }

    private static float tileScale(ClipDrawableWrapper<?> tile, RectF imageRect) {
        return imageRect.width() / width(tile, imageRect);
    }

    /**
     * A tile with no rect of its own is mapped onto the imageRect argument. Example: a 2000x1000
     * drawable mapped onto 0,0,500,250 gets a scale of 0.25 on both axes.
     */
    private static Matrix tileMatrix(ClipDrawableWrapper<?> tile, RectF imageRect) {
        RectF rect = imageRectOf(tile);
        if (rect == null) {
            rect = imageRect;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, width(tile, rect), height(tile, rect)), rect, Matrix.ScaleToFit.FILL);
        return matrix;
    }

    // Drawables without a size (a ColorDrawable) take the image rect's.
    private static int width(Drawable tile, RectF imageRect) {
        return tile.getIntrinsicWidth() > 0 ? tile.getIntrinsicWidth() : Math.round(imageRect.width());
    }

    private static int height(Drawable tile, RectF imageRect) {
        return tile.getIntrinsicHeight() > 0 ? tile.getIntrinsicHeight() : Math.round(imageRect.height());
    }
}
