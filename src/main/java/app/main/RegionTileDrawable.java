/*
 * Draws a large image as a grid of bitmap tiles that background threads decode through the given
 * region decoders, choosing a power-of-two subsample from the current zoom. updateTransform maps
 * the on-screen area back into source-image coordinates, snaps it to the tile grid, publishes it
 * as the viewport, and starts one decode loop per decoder on the executor. It must run before
 * draw, which reads the viewport, the current layer and the LRU cache that it sets up. draw paints
 * tiles the current layer already holds, pulls others out of the LRU cache, covers gaps with tiles
 * of the previous scale, and queues the keys still missing; workers take keys from the shared
 * queue, decode them and post the bitmaps to the main thread, where a runnable puts them into the
 * current layer. Tiles that leave the view go to the LRU cache, to a reuse pool for decoding in
 * place, or are recycled, and TileKeys are pooled, so whichever holder is last must recycle each
 * key.
 */
package app.main;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.LruCache;
import android.text.TextPaint;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

/**
 * draw never applies mMatrix, so tiles land in source pixel coordinates (turned by baseMatrix when
 * oriented), and any zoom or pan has to come from the canvas it is given.
 */
public final class RegionTileDrawable extends Drawable {
    /**
     * Gates every log line, the debug overlays and the per-scale timing; setDebug changes it.
     */
    private boolean debug = false;
    private static final String TAG = "BitmapRegionDecoder";

    /**
     * Posts redraws, the out-of-memory cleanup and the rethrow of worker failures onto the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Carries decoded bitmaps from the workers to the main thread, where the layer maps are
     * updated.
     */
    private final AsyncHandler uiPoster = new AsyncHandler(Looper.getMainLooper());

    // Width and height are non modifiable
    private final int mWidth;
    /**
     * Size of the source image before orientation, read from the first decoder. Tile keys, the
     * viewport and decode regions all use these unrotated coordinates.
     */
    private final int mHeight;
    /**
     * Degrees of rotation. getIntrinsicWidth and getIntrinsicHeight swap width and height for any
     * value other than 0 and 180.
     */
    private final int mOrientation;

    /**
     * Scratch matrix: first base plus ori plus supp to build the inverse, then ori plus supp alone
     * to measure the zoom.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * Maps screen coordinates back to unrotated source coordinates.
     */
    private final Matrix inverseMatrix = new Matrix();
    /**
     * The visible screen area in source coordinates. It can reach past the image edges, so
     * updateTransform clamps it.
     */
    private final RectF visibleRect = new RectF();
    /**
     * Last displayRect passed in. It starts empty, so the first call with a non-empty rect counts
     * as a view change and creates the LRU cache.
     */
    private final RectF viewRect = new RectF();
    /**
     * Constant rotation that turns source coordinates into oriented ones, built once in the
     * constructor.
     */
    private final Matrix baseMatrix = new Matrix();
    private final boolean rotated;

    private final Paint mPaint = new Paint();
    private final Paint debugBoundsPaint = new Paint();
    private final Paint debugTilePaint = new Paint();
    private final Paint fillPaint = new Paint();

    /**
     * Each decoder gets its own worker loop, and all of them share one queue. Only the first
     * decoder is asked for the size, so every decoder must describe the same image.
     */
    private final List<RegionDecoder> decoders;
    /**
     * Main-thread scratch for the debug overlay; each worker has its own rect.
     */
    private final Rect tempRect = new Rect();

    // tile
    private final Matrix tileMatrix = new Matrix();

    /**
     * Edge of a decoded tile in bitmap pixels; a tile covers tileSize * scale source pixels. It
     * stays -1 until the first updateTransform and never changes after that.
     */
    private int tileSize = -1;
    /**
     * Written on the main thread and read by the workers. Each update stores a new TileBounds, so
     * a reader always sees the edges and the scale of one single update.
     */
    private final AtomicReference<TileBounds> viewport = new AtomicReference<>();
    /**
     * Filled by draw with visible keys and by prefetchTiles with prefetch keys; drained by every
     * worker.
     */
    private final BlockingQueue<TileKey> tileQueue = new DedupQueue<>();
    private final ExecutorService executor;
    /**
     * Null until the workers are started, and null again after recycle.
     */
    private List<Future<?>> futures;

    /**
     * With both flags off, the LRU cache is sized to one entry, and tiles that leave the view are
     * recycled instead of cached.
     */
    private boolean useLruCache = false;
    private boolean usePrefetch = false;
    private boolean useInBitmap = false;
    // 只保存同一个scale的tile
    private ScaleTileCache currentLayer = null;

    // 只保存不同scale的tile, 用于展示低精度的图片，以实现先显示低精度图片，然后再显示高精度图片的渐进式显示
    private ScaleTileCache previousLayer = null;

    /**
     * Holds off-screen tiles of any scale. Keys put here are copies that the cache owns.
     */
    private LruCache<TileKey, Bitmap> lruCache = null;
    /**
     * Mutable tileSize-square bitmaps that decodes can reuse as inBitmap; filled only by
     * recycleTile.
     */
    private final CountingPool<Bitmap> bitmapPool = new CountingPool<>(10);

    /**
     * Copies of keys that are being decoded or are waiting for the main thread. Lookups use other
     * TileKey instances, so matching goes through TileKey's equals and hashCode.
     */
    private final Set<TileKey> decodingTiles = Collections.newSetFromMap(new ConcurrentHashMap<TileKey, Boolean>());

    // Recycled flag used to prevent any action after recycling
    private volatile boolean recycled = false;
    /**
     * Once set, workers drop the keys they take and draw stops queueing new ones. Nothing clears
     * it.
     */
    private volatile boolean disappearing = false;

    /**
     * Debug timing from the first draw at a scale until the first draw at that scale that queues
     * nothing.
     */
    private final ScaleStats scaleStats = new ScaleStats();

    /**
     * Preferred decode config. chooseTileSize can lower ARGB_8888 to RGB_565 when memory is short.
     */
    private Bitmap.Config config = null;

    public RegionTileDrawable(
            @NonNull List<RegionDecoder> decoders,
            int orientation,
            @NonNull Bitmap.Config config,
            @NonNull ExecutorService executor) {
        // Copies the list so later changes to the caller's list do not reach the workers.
        this.decoders = new ArrayList<>(decoders);
        this.mWidth = this.decoders.get(0).getWidth();
        this.mHeight = this.decoders.get(0).getHeight();
        this.mOrientation = orientation;
        this.config = config;
        this.executor = executor;

        // Debug colours are mostly transparent (alpha 0x36), so the image shows through the
        // overlays.
        debugBoundsPaint.setColor(0x36FFFF00);
        debugTilePaint.setColor(0x36FF0000);
        fillPaint.setColor(0x360000FF);

        // base matrix logic start
        if (mOrientation != 0) {
            // Rotating moves the image bounds off the origin. The translate puts them back: for 90
            // degrees, 4000x3000 maps to (-3000, 0, 0, 4000), so the shift is +3000 in x.
            baseMatrix.setRotate(mOrientation);
            final RectF orientedBounds = new RectF(0, 0, mWidth, mHeight);
            baseMatrix.mapRect(orientedBounds, orientedBounds);
            baseMatrix.postTranslate(-orientedBounds.left, -orientedBounds.top);
            rotated = true;
        } else {
            rotated = false;
        }
        // base matrix logic end
    }

    /**
     * Runs its body only once, because it needs viewRect, which is known only after the first
     * updateTransform. The multiple of 256 is capped at 4: with a 4000x3000 image and a 1080x1920
     * view, low = 1000, high = 960, and round(960 / 256) = 4, giving 1024. On API 11 to 25 the
     * multiple is lowered while the estimate for ARGB_8888 exceeds free memory, down to 1.
     */
    private void chooseTileSize() {
        if (tileSize != -1) {
            return;
        }
        int minSize = 256;
        int maxEdge = Math.max(mWidth, mHeight);
        float low = maxEdge / 4f;
        float high = Math.max(viewRect.width(), viewRect.height()) / 2f;
        float avg = Math.min(low, high);
        int tileScaleValue = Math.max(1, Math.round(avg / minSize));
        tileScaleValue = Math.min(tileScaleValue, 4);
        if (tileScaleValue <= 0) {
            throw new IllegalArgumentException("tileScaleValue must > 0");
        }

        // Only Android 3.0 up to but not including 8.0 checks the Java heap. From Android 8.0 on
        // the check is skipped and the size chosen above stands.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 可用内存不足时，缩小tile，必要时降低图片精度为RGB_565来解码
            long freeMem = availableMemory();

            // Each smaller tile size is checked again with its own tile count, since smaller tiles
            // also need more of them to cover the view.
            while (freeMem < estimateMemory(minSize * tileScaleValue, 4) && tileScaleValue - 1 >= 1) {
                --tileScaleValue;
            }
            // Still too large at the smallest size allowed, so only the pixel format can shrink. A
            // config that is not ARGB_8888 is left as it is.
            if (freeMem < estimateMemory(minSize * tileScaleValue, 4)) {
                // 如果ARGB_8888仍然无法解码，log说明，并且采用RGB_565解码
                log("current free memory " + freeMem / 1024 / 1024 + " mb is < " + estimateMemory(minSize * tileScaleValue, 4) / 1024 / 1024 + " mb, use RGB_565 to decode");
                if (config == Bitmap.Config.ARGB_8888) {
                    config = Bitmap.Config.RGB_565;
                }
                if (freeMem < estimateMemory(minSize * tileScaleValue, 2)) {
                    //如果RGB_565仍然无法解码，使用RGB_565也解决不了问题，输出个log
                    log("free memory is too small, even use RGB_565, will throw OOM");
                }
            }

            if (tileScaleValue <= 0) {
                throw new IllegalArgumentException("tileScaleValue must > 0");
            }
        }

        // Fixed from here on; tileSize is no longer -1, so later calls return at once.
        tileSize = tileScaleValue * minSize;

        // print when tile size change
        log("Tile size " + tileSize);
    }

    /**
     * 估算需要多少内存
     */
    private long estimateMemory(int minSize, int pixelSize) {
        // Counts tiles covering twice the view, clamped to the image, plus one extra row and
        // column, then multiplies by bytes per pixel. For a 1080x1920 view of a 4000x3000 image
        // with 1024 tiles: 2160x3000 gives (3+1)*(3+1) = 16 tiles, and 16*1024*1024*4 is 64 MiB.
        float displayWidth = viewRect.width();
        float displayHeight = viewRect.height();
        displayWidth = Math.min(getIntrinsicWidth(), 2 * displayWidth);
        displayHeight = Math.min(getIntrinsicHeight(), 2 * displayHeight);

        int tileCount = ((int) Math.ceil(displayWidth / minSize) + 1) * ((int) Math.ceil(displayHeight / minSize) + 1);

        return tileCount * minSize * minSize * pixelSize;
    }

    /**
     * Returns the app's currently available memory in bytes.
     */
    private static long availableMemory() {
        // Heap the runtime may still grow into: the max heap minus what is in use now (total minus
        // free).
        final Runtime runtime = Runtime.getRuntime();
        final long currUsedMem = runtime.totalMemory() - runtime.freeMemory();
        return runtime.maxMemory() - currUsedMem;
    }

    /**
     * Redraws so that the overlays and labels appear or vanish at once.
     */
    public void setDebug(boolean debug) {
        this.debug = debug;
        invalidateSelf();
    }

    /**
     * Turning reuse off drains the pool, so no bitmap is held only for reuse.
     */
    public void setUseInBitmap(boolean use) {
        if (this.useInBitmap == use) {
            return;
        }
        this.useInBitmap = use;
        if (!useInBitmap) {
            clearBitmapPool();
        }
    }

    /**
     * computeCacheSize depends on this flag. lruCache exists only after updateTransform has chosen
     * tileSize, so the resize never divides by -1.
     */
    public void setUseLruCache(boolean use) {
        if (this.useLruCache == use) {
            return;
        }
        this.useLruCache = use;
        if (lruCache != null) {
            lruCache.resize(computeCacheSize());
        }
    }

    /**
     * With prefetch on, the cache is sized for the whole image instead of twice the view.
     */
    public void setUsePrefetch(boolean isUse) {
        if (this.usePrefetch == isUse) {
            return;
        }
        this.usePrefetch = isUse;
        if (lruCache != null) {
            lruCache.resize(computeCacheSize());
        }
    }

    /**
     * Main entry point for every zoom, pan or size change. It recomputes the visible source area,
     * the subsample scale and the snapped viewport, rotates the layers when the scale changes,
     * sizes the cache and starts the workers on the first call. Workers read only the viewport, so
     * they pick up the change on the next key they take.
     */
    public void updateTransform(@NonNull Matrix oriMatrix,
                                @NonNull Matrix suppMatrix,
                                @NonNull RectF displayRect,
                                @Nullable RectF viewRect) {
        mMatrix.set(baseMatrix); // 以上是一个常量矩阵, 在构造中已经求取
        mMatrix.postConcat(oriMatrix);  // 这个矩阵由原始矩阵 + 后续的手势等变换组成
        mMatrix.postConcat(suppMatrix);  // 这个矩阵是最终要显示图像时的那个变换矩阵
        mMatrix.invert(inverseMatrix);  // 显示矩阵求一个反矩阵

        // With a view rect, only the overlap of the image and the view counts. No overlap leaves
        // an empty rect, which clamps and snaps to a zero-size grid, so nothing is drawn or
        // queued.
        if (viewRect != null) {
            RectF vrect = new RectF(displayRect);
            if (vrect.intersect(viewRect)) {
                inverseMatrix.mapRect(visibleRect, vrect);
            } else {
                visibleRect.set(0, 0, 0, 0);
            }
        } else {
            inverseMatrix.mapRect(visibleRect, displayRect);
        }

        // 改变了view的尺寸; tileSize is chosen from it before the viewport and the cache use it
        boolean viewChanged = !this.viewRect.equals(displayRect);
        // viewChanged was measured against the old rect above. chooseTileSize must see the new
        // one, and it must run before computeCacheSize below divides by tileSize.
        this.viewRect.set(displayRect);
        chooseTileSize();

        // scale
        mMatrix.set(oriMatrix);
        // The zoom comes from ori and supp only; the constant orientation is left out.
        mMatrix.postConcat(suppMatrix);
        float scale = MatrixUtil.getScale(mMatrix);  //当前的缩放度
        int tileScale = 1;
        float t = 1.f;
        // Below 1:1 zoom, tileScale doubles while 0.5 / tileScale is still at least the zoom. A
        // zoom of 0.6 gives 1, 0.3 gives 2 (0.5 >= 0.3, then 0.25 < 0.3), and 0.2 gives 4. Any
        // zoom of 1 or more gives 1, so tileScale is always a power of two that is used as
        // inSampleSize.
        if (t > scale) {
            t = t / 2.0f;
            while (t / tileScale >= scale) {
                tileScale *= 2;
            }
        }

        // The clamped area is widened outward to whole tiles. With tileSize 1024 and tileScale 2
        // (2048 source pixels), left 100 becomes 0, and right 5000, clamped to a width of 4000,
        // becomes 4096. Edges can pass the image size; decodeTile clamps the region.
        int realTileSize = tileScale * tileSize;
        float left = Math.min(Math.max(0, visibleRect.left), mWidth);
        float top = Math.min(Math.max(0, visibleRect.top), mHeight);
        float right = Math.max(Math.min(mWidth, visibleRect.right), 0);
        float bottom = Math.max(Math.min(mHeight, visibleRect.bottom), 0);  //由于传入的visibleRect实际上是当前屏幕，可能超过图片大小

        int visibleLeft = (int) (Math.floor(left / realTileSize) * realTileSize);
        int visibleTop = (int) (Math.floor(top / realTileSize) * realTileSize);
        int visibleRight = (int) (Math.ceil(right / realTileSize) * realTileSize);
        int visibleBottom = (int) (Math.ceil(bottom / realTileSize) * realTileSize);

        // update viewport
        TileBounds bounds = viewport.get();
        // The viewport is replaced only when the snapped grid or the scale differs, so small pans
        // inside the same tiles cost nothing.
        if (bounds == null ||
                bounds.left != visibleLeft ||
                bounds.top != visibleTop ||
                bounds.right != visibleRight ||
                bounds.bottom != visibleBottom ||
                bounds.scale != tileScale) {

            // On a scale change the current layer becomes the fallback for progressive display,
            // and the older fallback is recycled first, so at most two scales are held in layers.
            if (bounds == null || bounds.scale != tileScale) {
                // scale 发生变化，或者从无到有, 清空之前的显示，同时转移引用给之前缓存
                clearPreviousLayer();
                previousLayer = currentLayer;
                currentLayer = new ScaleTileCache(tileScale);
            }

            viewport.set(new TileBounds(visibleLeft, visibleTop, visibleRight, visibleBottom, tileScale));
        }

        // The cache size depends on the view size, so it is recomputed only when the view rect
        // changes.
        if (viewChanged) {
            if (lruCache == null) {
                lruCache = new TileLruCache(computeCacheSize());
            } else {
                lruCache.resize(computeCacheSize());
            }
        }

        // Runs after the viewport is set, so a worker never finds it null. It starts the workers
        // only on the first call.
        submitDecodeTasks();
    }

    /**
     * An LruCache whose removals feed the recycling path.
     */
    class TileLruCache extends LruCache<TileKey, Bitmap> {

        private TileLruCache(int maxSize) {
            super(maxSize);
        }

        /**
         * Evictions (size pressure or evictAll) go through recycleTile, back to the pool or
         * recycled. Replacing a key recycles the old bitmap. A plain remove, where newValue is
         * null, does nothing, because the caller of remove now owns the bitmap.
         */
        protected void onTileEvicted(boolean evicted, TileKey key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            if (!evicted) {
                if (oldValue == null || newValue == null) {
                    return;
                }
                // replaced by a new value, recycle the old bitmap
                oldValue.recycle();
                return;
            }
            recycleTile(key, oldValue);
        }

        @Override
        protected void entryRemoved(boolean evicted, TileKey key, Bitmap oldValue, Bitmap newValue) {
            onTileEvicted(evicted, key, oldValue, newValue);
        }
    }

    /**
     * Pools the bitmap only when reuse is on and it is mutable and exactly tileSize square, which
     * is the shape acquireInBitmap creates. Otherwise, or when the pool's release reports false,
     * the bitmap is recycled. The key always goes back to the TileKey pool.
     */
    private void recycleTile(TileKey key, Bitmap bitmap) {
        if (useInBitmap) {
            if (bitmap.isMutable()
                    && bitmap.getWidth() == tileSize
                    && bitmap.getHeight() == tileSize) {
                log("inBitmap try to recycle invisible Bitmap to pool " + bitmap.toString() + " tile " + key.toString());
                if (!bitmapPool.release(bitmap)) {
                    log("inBitmap recycle invisible Bitmap to pool fail, call Bitmap recycle");
                    bitmap.recycle();
                } else {
                    log("inBitmap recycle invisible Bitmap to pool success " + bitmap.toString() + " tile " + key.toString());
                }
            } else {
                bitmap.recycle();
            }
        } else {
            bitmap.recycle();
        }
        TileKey.recycle(key);
    }

    /**
     * One entry when caching is off. With prefetch: 4000x3000 and tileSize 1024 give
     * (round(3.9)+1)*(round(2.9)+1) = 20. Otherwise twice the view, clamped to the image: a
     * 1080x1920 view gives 2160x3000, so (2+1)*(3+1) = 12.
     */
    private int computeCacheSize() {
        if (!useLruCache && !usePrefetch) {
            return 1;
        }
        if (usePrefetch) {
            float displayWidth = getIntrinsicWidth();
            float displayHeight = getIntrinsicHeight();
            return (Math.round(displayWidth / tileSize) + 1) * (Math.round(displayHeight / tileSize) + 1);
        }
        float displayWidth = viewRect.width();
        float displayHeight = viewRect.height();
        displayWidth = Math.min(getIntrinsicWidth(), 2 * displayWidth);
        displayHeight = Math.min(getIntrinsicHeight(), 2 * displayHeight);

        return (Math.round(displayWidth / tileSize) + 1) * (Math.round(displayHeight / tileSize) + 1);
    }

    /**
     * A tile counts only at the viewport's scale and when it overlaps with strict inequalities, so
     * a tile that merely touches an edge is outside.
     */
    private static boolean isTileVisible(TileBounds visibleRect, TileKey tile) {
        int visibleLeft = visibleRect.left;
        int visibleTop = visibleRect.top;
        int visibleRight = visibleRect.right;
        int visibleBottom = visibleRect.bottom;
        int visibleScale = visibleRect.scale;
        return tile.scale == visibleScale &&
                (tile.right > visibleLeft &&
                        tile.bottom > visibleTop &&
                        tile.left < visibleRight &&
                        tile.top < visibleBottom);
    }

    /**
     * Runs once for the drawable's lifetime; futures stays non-null until recycle.
     */
    private void submitDecodeTasks() {
        if (futures != null) {
            return;
        }
        log("submit decode task");
        futures = new ArrayList<>();
        for (RegionDecoder decoder : decoders) {
            futures.add(executor.submit(new TileDecodeTask(decoder)));
        }
    }

    /**
     * Owns its scratch rect and options, so workers never share decode state.
     */
    class TileDecodeTask implements Runnable {
        final Rect tempRect = new Rect();
        final BitmapFactory.Options tempOptions = new BitmapFactory.Options();
        final RegionDecoder decoder;

        private TileDecodeTask(RegionDecoder decoder) {
            this.decoder = decoder;
        }

        @Override
        public void run() {
            // Any error ends this worker. It is rethrown on the main thread so that it is not lost
            // on the executor thread.
            try {
                decodeLoop();
            } catch (final Throwable t) {
                // 在主线程重新抛出异常
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(t);
                    }
                });
            }
            // After recycle cancels the futures, each worker frees its own decoder once its loop
            // has ended, so a decoder is never freed while it is decoding.
            if (recycled) {
                decoder.recycle();
            }
        }

        private void decodeLoop() {
            // 每解码4个tile（或队列已空）触发一次重绘
            int times = 4;
            // Exits when the future is cancelled with an interrupt. The counter allows four tiles
            // to be handed to the main thread before one redraw is posted.
            while (!Thread.currentThread().isInterrupted()) {
                final TileKey tile;
                try {
                    // Blocks until a key arrives; cancelling interrupts this wait.
                    tile = tileQueue.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // take clears the interrupt flag when it throws. Setting it again makes the
                    // loop condition end the worker.
                    Thread.currentThread().interrupt();
                    continue;
                }
                if (disappearing) {
                    log("TouchBaseImageView is in disappear animation, skip decode");
                    continue;
                }
                // Read again per key, so a key queued before a zoom or pan is checked against the
                // latest grid.
                TileBounds bounds = viewport.get();
                // Prefetch tiles only need the current scale, not the viewport. Other
                // tiles must still be visible when they are taken.
                if (tile.prefetch && tile.scale != bounds.scale) {
                    TileKey.recycle(tile);
                    continue;
                }
                if (!tile.prefetch && !isTileVisible(bounds, tile)) {
                    log("before decode, tile is not in visible area or scale changed, skip");
                    TileKey.recycle(tile);
                    continue;
                }

                // Marks the tile as in flight so draw does not queue it again. It stays marked
                // until the main thread has placed the bitmap, or until the decode fails.
                decodingTiles.add(TileKey.obtainCopy(tile));
                // Decoding runs outside any lock; the viewport can change meanwhile, which is why
                // visibility is checked again afterwards.
                Bitmap bitmap = decodeTile(decoder, tile, tempRect, tempOptions);
                // recycle may have run during the decode. The bitmap is then freed here instead of
                // being handed to the main thread.
                if (recycled) {
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                        decodingTiles.remove(tile);
                        TileKey.recycle(tile);
                    }
                }
                // A failed decode is unmarked too, so a later draw queues it again.
                decodingTiles.remove(tile);
                // A tile that scrolled away during decoding is kept in the LRU cache if its scale
                // is still current, and recycled otherwise.
                if (bitmap != null) {
                    if (!isTileVisible(viewport.get(), tile)) {
                        log("after decode, tile is not in visible area or scale changed, recycle");
                        keepOrRecycle(tile, bitmap);
                    } else {
                        // Marked again until the posted runnable runs, so a draw in between does
                        // not queue the same tile a second time.
                        decodingTiles.add(TileKey.obtainCopy(tile));
                        final Bitmap finalBitmap = bitmap;
                        uiPoster.postAsync(new Runnable() {
                            @Override
                            public void run() {
                                // The posted runnable owns the key and the bitmap. Only the
                                // current layer at the same scale and with an empty slot takes
                                // them; a duplicate, a stale scale or a recycled drawable sends
                                // both back.
                                decodingTiles.remove(tile);
                                if (recycled) {
                                    TileKey.recycle(tile);
                                    finalBitmap.recycle();
                                    return;
                                }
                                if (currentLayer != null && currentLayer.scale == tile.scale) {
                                    if (currentLayer.bitmaps.get(tile) == null) {
                                        currentLayer.bitmaps.put(tile, finalBitmap);
                                        return;
                                    }
                                }
                                recycleTile(tile, finalBitmap);
                            }
                        });
                        log("put Tile to tileMap" + tile.toString());

                        // Only tiles sent to the main thread count toward the four-tile batch.
                        times--;
                    }
                }
                // Redraws are batched: the loop keeps decoding until four tiles have been posted
                // or the queue is empty. A skipped key jumps straight back to take, so it never
                // triggers a redraw.
                if (times > 0 && !tileQueue.isEmpty()) {
                    continue;
                }
                mHandler.post(invalidateRunnable);
                times = 4;
            }
        }
    }

    /**
     * A single shared instance, so the posts all use the same runnable.
     */
    private Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
            log("invalidateSelf");
        }
    };

    /**
     * Returns the tile's bitmap, or null when decoding fails twice. A cache hit is taken out with
     * remove, so the caller owns it and the cache does not recycle it. The region is clamped to
     * the image and subsampled by the tile scale: a scale-2 tile at (2048, 0) in a 4000-wide image
     * reads 2048..4000 and yields a bitmap 976 pixels wide.
     */
    @Nullable
    private Bitmap decodeTile(@NonNull RegionDecoder decoder, @NonNull TileKey tile, @NonNull Rect tempRect, @NonNull BitmapFactory.Options tempOptions) {
        log("decode Tile " + tile.toString());
        if (lruCache != null) {
            final Bitmap lruBitmap = lruCache.remove(tile);
            if (lruBitmap != null) {
                log("find tile from lrucache, return");
                return lruBitmap;
            }
        }
        final int right = Math.min(mWidth, tile.right);
        final int bottom = Math.min(mHeight, tile.bottom);
        tempRect.set(tile.left, tile.top, right, bottom);
        tempOptions.inSampleSize = tile.scale;
        tempOptions.inPreferredConfig = config;
        tempOptions.inMutable = false;
        tempOptions.inBitmap = null;

        boolean mustMatch = false;
        // The source region is compared with tileSize, so only full scale-1 tiles take the reuse
        // path. Tiles at larger scales, and clipped edge tiles, decode into new bitmaps.
        if (useInBitmap && tempRect.width() == tileSize && tempRect.height() == tileSize) {
            tempOptions.inBitmap = acquireInBitmap(tile, tempOptions);
            if (tempOptions.inBitmap != null) {
                tempOptions.inMutable = true;
            }
            mustMatch = true;
        }

        Bitmap bitmap = null;
        try {
            bitmap = decoder.decodeRegion(tempRect, tempOptions);
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            onOutOfMemory();
        }

        if (null != bitmap) {
            log("decode Tile success " + bitmap.toString() + " tile " + tile.toString());
            if (mustMatch) {
                // The decoder returned a different bitmap than the one offered, so the offered one
                // is freed instead of being leaked.
                if (tempOptions.inBitmap != null && bitmap != tempOptions.inBitmap) {
                    tempOptions.inBitmap.recycle();
                    tempOptions.inBitmap = null;
                }
            }
        } else {
            log("decode Tile failed  tile " + tile.toString());
            // When decoding into a reused bitmap fails, the bitmap is freed and the same region is
            // decoded once more without it.
            if (mustMatch) {
                log("decode Tile failed, retry without inBitmap  tile " + tile.toString());
                if (tempOptions.inBitmap != null) {
                    tempOptions.inBitmap.recycle();
                    tempOptions.inBitmap = null;
                }
                try {
                    bitmap = decoder.decodeRegion(tempRect, tempOptions);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                    onOutOfMemory();
                }
                if (null != bitmap) {
                    log("decode Tile failed, retry without inBitmap success " + bitmap.toString() + " tile " + tile.toString());
                } else {
                    log("decode Tile failed, retry without inBitmap failed  tile " + tile.toString());
                }
            }
        }

        return bitmap;
    }

    /**
     * Drops the pool on the calling thread at once. The layers and the cache are changed only on
     * the main thread, so clearing them is posted there.
     */
    private void onOutOfMemory() {
        clearBitmapPool();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                log("releaseCacheBecauseOfOOM");
                clearPreviousLayer();
                clearLruCache();
                clearBitmapPool();
            }
        });
    }

    private TextPaint textPaint = new TextPaint();
    private Rect textBounds = new Rect();

    /**
     * Debug only: writes the tile's draw index centred in the tile, whose source edge is tileSize
     * * scale.
     */
    private void drawTileLabel(Canvas canvas, TileKey tile, int index) {
        if (!debug) {
            return;
        }
        int drawLeft = tile.left;
        int drawTop = tile.top;
        int tileScale = tile.scale;
        textPaint.setColor(Color.RED);
        textPaint.setTextSize(170);
        String text = String.valueOf(index);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        canvas.drawText(text,
                drawLeft + tileSize * tileScale / 2 - textBounds.centerX(),
                drawTop + tileSize * tileScale / 2 - textBounds.centerY(),
                textPaint
        );
    }

    /**
     * Queues up to countLeft tiles of the given area that are not cached yet, row by row, and
     * returns how many were queued. Keys are made with prefetch true so the decode loop keeps them
     * even though they lie outside the viewport.
     */
    private int prefetchTiles(int left, int top, int right, int bottom, int scale, int countLeft) {
        // An empty budget or an empty strip queues nothing.
        if (countLeft <= 0) {
            return 0;
        }

        if (left >= right) {
            return 0;
        }

        if (top >= bottom) {
            return 0;
        }

        // Walks the strip in whole tiles starting from its own left and top, queueing keys row by
        // row until the budget is used.
        int realTileSize = tileSize * scale;
        int count = 0;
        for (int y = top; y < bottom; y += realTileSize) {
            for (int x = left; x < right; x += realTileSize) {
                if (count >= countLeft) {
                    return count;
                }

                int realRight = x + realTileSize;
                int realBottom = y + realTileSize;

                if (x >= realRight) {
                    continue;
                }
                if (y >= realBottom) {
                    continue;
                }

                TileKey prefetchTile = TileKey.obtain(x, y, realRight, realBottom, scale, true);
                // get, not remove: a cached tile stays in the cache, and only its probe key is
                // returned to the pool.
                final Bitmap prefetchBitmap = lruCache.get(prefetchTile);
                if (prefetchBitmap != null) {
                    // 对于lruCache，需要收回
                    TileKey.recycle(prefetchTile);
                } else {
                    tileQueue.add(prefetchTile);
                    log("add Tile to queue for fill invisible area prefetch, current size " + tileQueue.size());
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Debug only; records per scale how long it took to fill the view.
     */
    class ScaleStats {
        //key: scale, value: timing
        private ArrayMap<Integer, ScaleTiming> timings = new ArrayMap<>();

        private ScaleStats() {
        }

        class ScaleTiming {
            final long startTime;
            long endTime;
            boolean logged = false;

            private ScaleTiming(long startTime) {
                this.startTime = startTime;
            }
        }

        /**
         * Only the first start per scale is kept, so later draws at the same scale do not reset
         * the timer.
         */
        private void markStart(int scale, long start) {
            ScaleTiming timing = timings.get(scale);
            if (timing == null) {
                timing = new ScaleTiming(start);
                timings.put(scale, timing);
            }
        }

        /**
         * Only the first end is kept, and only for a scale that already has a start.
         */
        private void markEnd(int scale, long end) {
            ScaleTiming timing = timings.get(scale);
            if (timing != null) {
                if (timing.endTime == 0) {
                    timing.endTime = end;
                }
            }
        }

        /**
         * Logs each finished scale once; unfinished ones wait for a later call.
         */
        private void logCosts() {
            for (Integer key : timings.keySet()) {
                ScaleTiming timing = timings.get(key);
                if (timing.endTime == 0) {
                    continue;
                }
                if (timing.logged) {
                    continue;
                }
                // 还没有被log过，log下，然后设置已经log标识
                log("performance scale " + key + " fill cost " + (timing.endTime - timing.startTime));
                timing.logged = true;
            }
        }
    }

    /**
     * Needs a prior updateTransform, since it reads the viewport, currentLayer and lruCache
     * without null checks. Tiles are drawn in source coordinates, each bitmap scaled back up by
     * its tile scale.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        log("draw");

        // Turns the unrotated tile coordinates into the oriented image space; restored at the end
        // of draw.
        if (rotated) {
            canvas.save();
            canvas.concat(baseMatrix);
        }

        if (debug) {
            canvas.drawRect(0, 0, mWidth, mHeight, debugBoundsPaint);
        }

        TileBounds bounds = viewport.get();

        int tileScale = bounds.scale;
        int left = bounds.left;
        int top = bounds.top;
        int right = bounds.right;
        int bottom = bounds.bottom;

        if (debug) {
            scaleStats.markStart(tileScale, System.currentTimeMillis());
        }

        // Runs before the grid is drawn, so tiles that left the view are moved to the cache or
        // freed before any lookup in it.
        releaseOutsideTiles(left, top, right, bottom, tileScale);

        int drawIndex = 0;
        int drawFromPrevious = 0;
        // The check below allows one queued key per step from 4 down to 0, so a single draw queues
        // at most five missing tiles. A value still at 4 afterwards means this draw queued
        // nothing.
        int countToPrefetch = 4;

        Map<TileKey, Bitmap> currentMap = currentLayer.bitmaps;

        TileKey[] tiles = createTileGrid(left, top, right, bottom, tileScale);
        for (TileKey tile : tiles) {
            int drawLeft = tile.left;
            int drawTop = tile.top;
            int drawRight = tile.right;
            int drawBottom = tile.bottom;
            Bitmap bitmap = currentMap.get(tile);
            if (bitmap == null) {
                //如果当前的layer没有，去缓存中获取
                bitmap = lruCache.remove(tile);
                if (bitmap != null) {
                    currentMap.put(TileKey.obtainCopy(tile), bitmap);
                    log("reuse LruCache bitmap, put to TileMap");
                }
            }
            if (bitmap == null) {
                // Lower- or higher-resolution tiles of the previous scale are painted under the
                // gap until this tile arrives.
                drawFromPrevious += drawPreviousLayer(canvas, drawLeft, drawTop, drawRight, drawBottom, tileScale);
                if (countToPrefetch >= 0) {
                    // Tiles that are in flight are skipped, so repeated draws do not flood the
                    // queue.
                    if (!decodingTiles.contains(tile)) {
                        // add to queue to decoding
                        if (disappearing) {
                            log("TouchBaseImageView is in disappear animation, skip add Tile to queue");
                        } else {
                            tileQueue.add(TileKey.obtain(drawLeft, drawTop, drawRight, drawBottom, tileScale, false));
                            log("add Tile to queue for fill visible area, current size " + tileQueue.size());
                        }
                        // The budget shrinks even when queueing is skipped while disappearing.
                        --countToPrefetch;
                    }
                }
                if (debug) {
                    int drawWidth = drawRight - drawLeft;
                    int drawHeight = drawBottom - drawTop;
                    // set tile matrix
                    tileMatrix.reset();
                    tileMatrix.postTranslate(drawLeft, drawTop);
                    tileMatrix.preScale(tileScale, tileScale);
                    tempRect.set(0, 0, drawWidth, drawHeight);
                    canvas.save();
                    canvas.concat(tileMatrix);
                    // mark tile not loaded yet
                    canvas.drawRect(tempRect, debugTilePaint);
                    canvas.restore();
                }
            } else {
                // Scales the decoded bitmap back to source size: a 1024-pixel bitmap of a scale-2
                // tile at (2048, 0) covers 2048..4096.
                tileMatrix.reset();
                tileMatrix.postTranslate(tile.left, tile.top);
                tileMatrix.preScale(tile.scale, tile.scale);
                canvas.drawBitmap(bitmap, tileMatrix, mPaint);
            }
            drawTileLabel(canvas, tile, drawIndex);
            ++drawIndex;
            // Grid keys are temporary; keys stored in maps are separate copies.
            TileKey.recycle(tile);
        }

        log("reuse " + drawFromPrevious + " previous tiles to fill visible area");

        // Nothing new was queued, either because the view is filled or because every missing tile
        // is already in flight, so the previous layer is no longer kept as a fallback.
        if (countToPrefetch == 4) {
            //说明可见区域没有需要加入解码队列的tile，删除前一个layer即可
            clearPreviousLayer();
        }
        // Neighbours are prefetched only when this draw queued no visible tile.
        if (countToPrefetch == 4 && usePrefetch) {
            prefetchInvisibleArea(left, top, right, bottom, tileScale);
        }
        if (rotated) {
            canvas.restore();
        }
        // The timing for this scale ends at the first draw that queues nothing.
        if (countToPrefetch == 4) {
            if (debug) {
                scaleStats.markEnd(tileScale, System.currentTimeMillis());
                scaleStats.logCosts();
            }
        }
        logTileStats();
    }

    /**
     * Edges are multiples of tileSize * scale, as updateTransform snaps them, so the loop count
     * matches columns times rows. A viewport of 0..4096 by 0..2048 at 2048 per tile gives two
     * keys.
     */
    private TileKey[] createTileGrid(int left, int top, int right, int bottom, int tileScale) {
        int realTileSize = tileSize * tileScale;
        int columns = (int) Math.ceil((float) (right - left) / realTileSize);
        int rows = (int) Math.ceil((float) (bottom - top) / realTileSize);
        TileKey[] tiles = new TileKey[columns * rows];

        int index = 0;
        for (int y = top; y < bottom; y += realTileSize) {
            for (int x = left; x < right; x += realTileSize) {
                TileKey tile = TileKey.obtain(x, y, x + realTileSize, y + realTileSize, tileScale, false);
                tiles[index++] = tile;
            }
        }
        return tiles;
    }

    //return draw count
    private int drawPreviousLayer(Canvas canvas, int drawLeft, int drawTop, int drawRight, int drawBottom, int tileScale) {
        // 检查previous列表，尝试填充
        if (previousLayer == null) {
            return 0;
        }
        // Previous tiles are aligned to their own grid. A scale-1 tile at (1024, 0) over a scale-2
        // layer starts at 0, so one 2048 tile covers it; a scale-2 tile over a scale-1 layer needs
        // a 2x2 block.
        int previousTileScale = previousLayer.scale;
        int previousTileSize = previousTileScale * tileSize;
        int previousLeft = drawLeft / previousTileSize * previousTileSize;
        int previousTop = drawTop / previousTileSize * previousTileSize;
        int countFromBottomLayer = 0;
        canvas.save();
        // The clip keeps a larger previous tile from painting over neighbours that already have
        // current bitmaps.
        canvas.clipRect(drawLeft, drawTop, drawRight, drawBottom);
        for (int y = previousTop; y < drawBottom; y += previousTileSize) {
            for (int x = previousLeft; x < drawRight; x += previousTileSize) {
                TileKey bottomLayerTile = TileKey.obtain(x, y, x + previousTileSize, y + previousTileSize, previousTileScale, false);
                Bitmap bitmap = previousLayer.bitmaps.get(bottomLayerTile);
                if (bitmap != null) {
                    tileMatrix.reset();
                    tileMatrix.postTranslate(bottomLayerTile.left, bottomLayerTile.top);
                    tileMatrix.preScale(bottomLayerTile.scale, bottomLayerTile.scale);
                    canvas.drawBitmap(bitmap, tileMatrix, mPaint);
                    countFromBottomLayer++;
                }
                TileKey.recycle(bottomLayerTile);
            }
        }
        canvas.restore();
        return countFromBottomLayer;
    }

    /**
     * Current-layer tiles are dropped when they fall outside the viewport or have a different
     * scale. Previous-layer tiles are dropped only when outside the area, since that layer is
     * meant to hold another scale.
     */
    private void releaseOutsideTiles(int left, int top, int right, int bottom, int tileScale) {
        if (currentLayer != null && currentLayer.bitmaps.size() > 0) {
            // check invisible tile
            Iterator<Map.Entry<TileKey, Bitmap>> iterator = currentLayer.bitmaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<TileKey, Bitmap> entry = iterator.next();
                TileKey tile = entry.getKey();
                Bitmap bitmap = entry.getValue();
                if (!(tile.right > left &&
                        tile.bottom > top &&
                        tile.left < right &&
                        tile.top < bottom &&
                        tile.scale == tileScale)) {
                    // The entry's key and bitmap are handed on first, then the entry is taken out
                    // through the iterator, which is the only way to remove during iteration.
                    cacheOrRecycle(tile, bitmap);
                    iterator.remove();
                }
            }
        }

        // Previous-layer tiles go straight to recycleTile and are never cached.
        if (previousLayer != null && previousLayer.bitmaps.size() > 0) {
            // check invisible tile
            Iterator<Map.Entry<TileKey, Bitmap>> iterator = previousLayer.bitmaps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<TileKey, Bitmap> entry = iterator.next();
                TileKey tile = entry.getKey();
                //不用区分scale
                if (!(tile.right > left &&
                        tile.bottom > top &&
                        tile.left < right &&
                        tile.top < bottom)) {
                    Bitmap bitmap = entry.getValue();
                    releaseTile(tile, bitmap);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * 可见区域已填满，预取附近的区域
     */
    private void prefetchInvisibleArea(int visibleLeft, int visibleTop, int visibleRight, int visibleBottom, int tileScale) {
        // At most four prefetch keys per draw across the strips above, left, right and below the
        // viewport, in that order, so nearer strips earlier in the order take the budget first.
        // The side strips span from the viewport top to the image bottom.
        int max = 4;
        int countPrefetch = 0;

        // fill top
        countPrefetch += prefetchTiles(0, 0, mWidth, visibleTop, tileScale, max - countPrefetch);
        // fill left
        countPrefetch += prefetchTiles(0, visibleTop, visibleLeft, mHeight, tileScale, max - countPrefetch);
        // fill right
        countPrefetch += prefetchTiles(visibleRight, visibleTop, mWidth, mHeight, tileScale, max - countPrefetch);
        // fill bottom
        countPrefetch += prefetchTiles(visibleLeft, visibleBottom, visibleRight, mHeight, tileScale, max - countPrefetch);

    }

    @Override
    public void setAlpha(int alpha) {
        // Redraws only when the alpha really changes.
        if (alpha != mPaint.getAlpha()) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return mPaint.getAlpha();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public int getIntrinsicWidth() {
        // For 90 and 270 degrees the oriented width is the source height.
        return mOrientation == 0 || mOrientation == 180 ? mWidth : mHeight;
    }

    @Override
    public int getIntrinsicHeight() {
        return mOrientation == 0 || mOrientation == 180 ? mHeight : mWidth;
    }

    /**
     * Ends the drawable for good. The workers are interrupted and free their own decoders; when no
     * worker was ever started, the decoders are freed here. Every bitmap held in the layers, the
     * cache and the pool is then released.
     */
    public void recycle() {
        recycled = true;
        if (futures != null) {
            for (Future f : futures) {
                f.cancel(true);
            }
            futures = null;
        } else {
            // No worker was started, so none will release the decoders.
            for (RegionDecoder decoder : decoders) {
                decoder.recycle();
            }
        }

        if (currentLayer != null) {
            // Current-layer tiles are recycled directly and never pooled, since reuse has no point
            // once the drawable is recycled.
            for (int i = 0; i < currentLayer.bitmaps.size(); ++i) {
                final TileKey key = currentLayer.bitmaps.keyAt(i);
                final Bitmap bitmap = currentLayer.bitmaps.valueAt(i);
                TileKey.recycle(key);
                bitmap.recycle();
            }
            currentLayer = null;
        }
        clearPreviousLayer();
        clearLruCache();
        clearBitmapPool();
    }

    /**
     * evictAll reports each entry as evicted, so each bitmap goes through recycleTile.
     */
    private void clearLruCache() {
        log("clearInvisibleSameScaleTileCache");
        if (lruCache != null) {
            lruCache.evictAll();
        }
    }

    // 只保存不同scale的tile, 用于展示低精度的图片，以实现先显示低精度图片，然后再显示高精度图片的渐进式显示
    private void clearPreviousLayer() {
        // Each bitmap goes through recycleTile, so matching ones may be pooled. The layer is set
        // to null, not just emptied.
        log("clearVisibleDifferentScaleTileMap");
        if (previousLayer != null) {
            for (int i = 0; i < previousLayer.bitmaps.size(); ++i) {
                final TileKey key = previousLayer.bitmaps.keyAt(i);
                final Bitmap bitmap = previousLayer.bitmaps.valueAt(i);
                recycleTile(key, bitmap);
            }
            //完完全全清空
            previousLayer = null;
        }
    }

    /**
     * Takes from the pool until it reports empty, recycling each bitmap.
     */
    private void clearBitmapPool() {
        log("clearInBitmapReusePool");
        while (true) {
            Bitmap bitmap = bitmapPool.acquire();
            if (bitmap == null) {
                break;
            }
            bitmap.recycle();
        }
    }

    /**
     * Returns a pooled bitmap or a new tileSize-square one in the decode config, or null when
     * allocating runs out of memory.
     */
    private Bitmap acquireInBitmap(@NonNull TileKey tile, @NonNull BitmapFactory.Options options) {
        // try to get Bitmap from reuse list
        Bitmap inBitmap = bitmapPool.acquire();
        if (inBitmap != null) {
            log("inBitmap acquire " + inBitmap.toString() + " tile " + tile.toString());
            // A reused bitmap still holds its previous tile, so it is cleared to transparent
            // first.
            inBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // Bitmap is not in reuse pool, create new Bitmap
            try {
                inBitmap = Bitmap.createBitmap(tileSize, tileSize, options.inPreferredConfig);
                if (inBitmap != null) {
                    log("inBitmap create new Bitmap " + inBitmap.toString() + " tile " + tile.toString());
                }
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                onOutOfMemory();
            }
        }
        return inBitmap;
    }

    /**
     * The cache gets its own copy of the key and the original is returned to the pool, because the
     * caller drops its map entry right after.
     */
    private void cacheOrRecycle(TileKey key, Bitmap bitmap) {
        if (!useLruCache && !usePrefetch) {
            recycleTile(key, bitmap);
            return;
        } else {
            lruCache.put(TileKey.obtainCopy(key), bitmap);
            TileKey.recycle(key);
        }
    }

    private void releaseTile(TileKey key, Bitmap bitmap) {
        recycleTile(key, bitmap);
    }

    /**
     * Used for tiles decoded after they scrolled away. They are cached only at the viewport's
     * current scale, since tiles of another scale would not be looked up again.
     */
    private void keepOrRecycle(TileKey key, Bitmap bitmap) {
        if (key.scale != viewport.get().scale) {
            recycleTile(key, bitmap);
        } else {
            if (!useLruCache && !usePrefetch) {
                recycleTile(key, bitmap);
            } else {
                lruCache.put(TileKey.obtainCopy(key), bitmap);
                TileKey.recycle(key);
            }
        }
    }

    /**
     * One-way switch: from here on workers and draw stop starting new decodes.
     */
    public void setDisappearing() {
        disappearing = true;
    }

    private void logTileStats() {
        if (!debug) {
            return;
        }
        int currentSize = currentLayer.bitmaps.size();
        int previousSize = previousLayer != null ? previousLayer.bitmaps.size() : 0;
        int cacheSize = lruCache != null ? lruCache.size() : 0;
        int poolSize = bitmapPool.getCurrentSize();
        int count = currentSize + previousSize + cacheSize + poolSize;
        // Estimates the heap used as if every held bitmap were tileSize square at 4 bytes per
        // pixel, so it is only approximate.
        int heapSize = count * tileSize * tileSize * 4 / 1024 / 1024;
        log("current tile count visible " + currentSize
                + " visibleDifferentScaleTileCount " + previousSize
                + " lruCache " + cacheSize
                + " inBitmap pool " + poolSize
                + " total " + count
                + " heap " + heapSize + " mb");
    }

    /**
     * Writes nothing unless debug is on.
     */
    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
