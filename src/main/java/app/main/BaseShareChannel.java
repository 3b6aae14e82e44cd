/*
 * Gives every panel item that extends it one press effect. Touching the root view halves its
 * opacity, and lifting or cancelling the touch restores it. The starting alpha is read once, when
 * the listener is bound, so an alpha set on the view later is undone on the next release.
 */
package app.main;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** 渠道共通能力 */
public abstract class BaseShareChannel implements PanelItem
{
    @Override
    public void bindTouchFeedback(final View rootView,
            final ImageView iconView, final TextView labelView)
    {
        if (rootView == null)
        {
            return;
        }
        final float originAlpha = rootView.getAlpha();
        rootView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // Example: a view bound at alpha 0.8 drops to 0.4 while pressed and
                        // returns to 0.8 on release.
                        rootView.setAlpha(originAlpha * 0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rootView.setAlpha(originAlpha);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the touch unconsumed, so the view's own touch handling,
                // including clicks, still runs.
                return false;
            }
        });
    }
}
