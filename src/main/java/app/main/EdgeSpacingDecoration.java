/*
 * Sets horizontal offsets for views tagged with a ChannelViewHolder: outer padding at both ends,
 * and spacing between neighbours.
 */
package app.main;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于RecyclerView的等间距处理
 */
public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private int padding;

    public EdgeSpacingDecoration(int spacing, int padding){
        this.spacing = spacing;
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        Object tag = view.getTag();
        // Views without this tag get no offsets.
        if (tag instanceof ChannelViewHolder){
            int position = ((ChannelViewHolder)tag).getPosition();
            if (position == 0) {
                outRect.left = padding;
            }
            // For example, with three items, spacing 8 and padding 16: item 0 gets left 16 and
            // right 8, item 1 gets right 8, and item 2 gets right 16.
            if (position != state.getItemCount() - 1) {
                outRect.right = spacing;
            } else {
                outRect.right = padding;
            }
        }
    }
}
