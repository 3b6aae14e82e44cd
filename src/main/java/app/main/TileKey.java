/*
 * Mutable tile key, recycled through a shared synchronized pool of up to 100 instances. obtain
 * reuses a pooled key or makes a new one and overwrites every field. recycle returns it to the
 * pool. Equality and hashing cover bounds and scale but not the prefetch flag.
 */
package app.main;

import android.support.v4.util.Pools;

/**
 * A pooled key identifying a tile by its bounds and scale.
 */
@SuppressWarnings("WeakerAccess") class TileKey {
    int left;
    int top;
    int right;
    int bottom;
    int scale;
    /**
     * Not part of equals or hashCode, so a prefetch key and a normal key for the same tile are the
     * same map key.
     */
    boolean prefetch = false;

    private static final int MAX_POOL_SIZE = 100;

    /**
     * Once 100 keys are held, further releases are not kept and those keys are left to garbage
     * collection.
     */
    private static final Pools.SynchronizedPool<TileKey> POOL =
            new Pools.SynchronizedPool<>(MAX_POOL_SIZE);

    /**
     * Every field, including prefetch, is rewritten on reuse, so nothing from a key's previous use
     * survives.
     */
    static TileKey obtain(int left, int top, int right, int bottom, int scale, boolean prefetch) {
        TileKey key = POOL.acquire();
        if (key == null) {
            key = new TileKey(left, top, right, bottom, scale, prefetch);
        } else {
            key.left = left;
            key.top = top;
            key.right = right;
            key.bottom = bottom;
            key.scale = scale;
            key.prefetch = prefetch;
        }
        return key;
    }

    /**
     * Gives an independent key with the same values, for use where the original may later be
     * recycled and rewritten.
     */
    static TileKey obtainCopy(TileKey key) {
        return obtain(key.left, key.top, key.right, key.bottom, key.scale, key.prefetch);
    }

    /**
     * After this call the key may be handed out again by obtain with other values, so it must no
     * longer be used as a map key or read.
     */
    static void recycle(TileKey key) {
        POOL.release(key);
    }

    private TileKey(int left, int top, int right, int bottom, int scale, boolean prefetch) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.scale = scale;
        this.prefetch = prefetch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TileKey tileKey = (TileKey) o;

        if (scale != tileKey.scale) return false;
        if (left != tileKey.left) return false;
        if (top != tileKey.top) return false;
        if (right != tileKey.right) return false;
        return bottom == tileKey.bottom;

    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals in the usual 31-multiplier fold, keeping equal keys in
        // the same hash bucket.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        result = 31 * result + scale;
        return result;
    }

    @Override
    public String toString() {
        return "Tile{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", scale=" + scale +
                '}';
    }
}
