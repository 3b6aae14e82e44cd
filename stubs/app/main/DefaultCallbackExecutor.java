// Stand-in for the outside request library's callback executor: delivers results on the main thread.
package app.main;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class DefaultCallbackExecutor implements Executor {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
