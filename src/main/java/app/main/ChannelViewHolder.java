package app.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

/**
 * Holds the icon and title views found by R.id.icon and R.id.text. Either one is null if the item
 * layout lacks that ID.
 */
public class ChannelViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;

    public ChannelViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.text);
    }
}
