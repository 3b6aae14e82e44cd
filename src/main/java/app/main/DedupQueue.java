package app.main;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

// A simple work queue implementation that prevents duplicate work from being added
// To prevent duplicate work from being added, we keep a set of work items that currently
// exist in the queue
class DedupQueue<T> extends LinkedBlockingQueue<T> {

    /**
     * A concurrent set lets producer and consumer threads share membership checks. An item can be
     * added again only after take() has returned it. Only add() and take() keep this set in step
     * with the queue.
     */
    private Set<T> pending = Collections.newSetFromMap(new ConcurrentHashMap<T, Boolean>());

    @Override
    public boolean add(T job) {
        // Ignore duplicates; the set's add checks and records the job in one step
        if (!pending.add(job)) {
            return false;
        }

        // If job was not already in the queue, add it
        return super.add(job);
    }

    @Override
    public T take() throws InterruptedException {
        T job = super.take();
        pending.remove(job);
        return job;
    }
}
