package app.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** One item of the share panel (a channel). */
public interface PanelItem {

    /**
     * Gets the item's row views so the item can set its own press feedback.
     */
    void bindTouchFeedback(View rootView, ImageView iconView, TextView labelView);

    ShareItemType getShareType();

    int getOrder();

    void performShare(Context context, View sourceView, ShareContent data);

    String getLabel();

    int getIconRes();

    String getIconUrl();

    /** A title string resource; 0 = none, the label is used. */
    default int getTitleRes() {
        return 0;
    }
}
