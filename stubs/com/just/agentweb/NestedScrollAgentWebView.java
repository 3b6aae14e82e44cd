// Stand-in for the AgentWeb library's NestedScrollAgentWebView (com.just.agentweb): a WebView that
// hands its vertical drags to the nested-scroll parent (the framework's nested scrolling does the work).
package com.just.agentweb;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {
    private final int[] consumed = new int[2];
    private final int[] offset = new int[2];
    private int lastY;

    public NestedScrollAgentWebView(Context context) {
        super(context);
        setNestedScrollingEnabled(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = y;
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                dispatchNestedPreScroll(0, lastY - y, consumed, offset);
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
