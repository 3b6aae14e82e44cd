/*
 * Static UI helpers: visibility changes that ignore null views, repeats and unknown values,
 * background swaps that keep padding, resource toasts shown on the main thread, and dp-to-pixel
 * conversion.
 */
package app.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ViewUtils {


    private static boolean isValidVisibility(int visibility) {
        // Any other int, such as a combination of flags, makes setVisibility a no-op.
        return visibility == View.VISIBLE || visibility == View.GONE
                || visibility == View.INVISIBLE;
    }

    /**
     * 设置可见性，仅在取值有效且与当前不同时生效
     *
     * @param view
     * @param visibility View.VISIBLE, View.INVISIBLE or View.GONE
     */
    public static final void setVisibility(View view, int visibility) {
        boolean skip = view == null || view.getVisibility() == visibility
                || !isValidVisibility(visibility);
        if (skip) {
            return;
        }

        view.setVisibility(visibility);
    }

    public static void setBackgroundKeepPadding(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // Padding is captured first because setting a background can replace it with the
        // drawable's own padding.
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundDrawable(drawable);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void showToastResource(final Context context, final int toastType,
                                         final int resId) {

        // The string is resolved on the calling thread, before showToastOnMain's null check, so
        // context must be non-null here.
        final String message = context.getString(resId);
        showToast(context, toastType, message);
    }

    private static void showToast(Context context, int type, String msg) {
        showToastOnMain(context, type, msg, Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    private static void showToastOnMain(final Context context, final int type,
                                        final String msg, final int duration, final int gravity) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }

        if (!isMainThread()) {
            // Off the main thread the call re-posts itself to the main looper and runs again
            // there, where this check passes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToastOnMain(context, type, msg, duration, gravity);
                }
            });
            return;
        }

        try {
            Toast toast = Toast.makeText(context, msg, duration);
            if (toast != null) {
                toast.setGravity(gravity, 0, 0);
                toast.show();
            }

        } catch (Exception e) {

            // A failure to make or show the toast is logged, not thrown.
            ShareLog.e(e.toString());
        }
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * @param context
     * @param dp      the value in dp
     * @return the value in pixels
     */
    public static float dpToPx(Context context, float dp) {
        // Adds 0.5 so that a later int cast rounds: density 2.0 and 10 dp give 20.5, cast to 20;
        // density 1.5 and 3 dp give 5.0.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }
}
