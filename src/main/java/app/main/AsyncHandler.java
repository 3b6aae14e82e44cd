/*
 * Sends runnables to a looper's queue as asynchronous messages where the platform allows it, so a
 * synchronization barrier does not hold them back. The constructor decides once, by API level and
 * a trial call, whether messages may be marked asynchronous, and postAsync reads that flag for
 * every message.
 */
package app.main;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class AsyncHandler extends Handler {

    private boolean asyncEnabled = true;

    @SuppressLint("NewApi")
    AsyncHandler(Looper looper) {
        super(looper);
        // Below Jelly Bean the flag is switched off with no probe.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            asyncEnabled = false;
        } else if (asyncEnabled && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Disables asynchronous messages if setAsynchronous is unavailable.
            Message m = Message.obtain();
            // From Jelly Bean up to but not including Lollipop MR1, a throwaway message probes for
            // setAsynchronous, and a NoSuchMethodError turns the flag off.
            try {
                m.setAsynchronous(true);
            } catch (NoSuchMethodError e) {
                asyncEnabled = false;
            }
            // The probe message goes back to the pool whether or not the call succeeded.
            m.recycle();
        }
    }

    @SuppressLint("NewApi")
    public void postAsync(Runnable runnable) {
        // The message targets this handler and runs the runnable as its callback.
        Message message = Message.obtain(this, runnable);
        if (asyncEnabled) {
            message.setAsynchronous(true);
        }
        sendMessage(message);
    }
}
