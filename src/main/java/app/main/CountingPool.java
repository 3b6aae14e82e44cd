/*
 * Extends a thread-safe object pool with an atomic counter, so callers can read how many instances
 * sit in the pool without locking it.
 */
package app.main;

import android.support.annotation.NonNull;
import android.support.v4.util.Pools;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A synchronized pool that keeps count of the instances it currently holds and exposes that count.
 */
class CountingPool<T> extends Pools.SynchronizedPool<T> {
    /**
     * The counter moves only when the base pool actually changes. release adds one only if the
     * instance was accepted (not full), and acquire subtracts one only if an instance was returned
     * rather than null.
     */
    private AtomicInteger count = new AtomicInteger();

    CountingPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    int getCurrentSize() {
        return count.get();
    }

    @Override
    public T acquire() {
        T result = super.acquire();
        if (result != null) {
            count.getAndDecrement();
        }
        return result;
    }

    @Override
    public boolean release(@NonNull T instance) {
        boolean result = super.release(instance);
        if (result) {
            count.getAndIncrement();
        }
        return result;
    }

}
