/*
 * Dialog base that keeps its host Activity and will not show once that Activity is finishing, so
 * subclasses can check the host before window work.
 */
package app.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public class ActivityDialog extends Dialog {

    protected Activity activity;

    public ActivityDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    public ActivityDialog(Activity context, int style) {
        super(context, style);
        this.activity = context;
    }

    protected ActivityDialog(Activity context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.activity = context;
    }

    /**
     * 检测宿主Activity是否存在
     */
    public boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    @Override
    public void show() {
        // Returning here skips the show with no callback or error, so callers get no signal that
        // nothing appeared.
        if (!isActivityAlive()) return;
        super.show();
    }
}
