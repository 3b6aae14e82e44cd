// Stand-in for the outside request library's transport: runs enqueued calls on background threads.
package app.main;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultTransport implements Executor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable command) {
        POOL.execute(command);
    }
}
