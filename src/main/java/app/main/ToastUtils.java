/*
 * Shows long toasts from a string resource or from text, doing nothing for a null context or empty
 * text.
 */
package app.main;

import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToastById(Context context, @StringRes int resId) {
        showToast(context, context.getResources().getText(resId));
    }

    public static void showToast(Context context, CharSequence text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // Every toast uses LENGTH_LONG.
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
