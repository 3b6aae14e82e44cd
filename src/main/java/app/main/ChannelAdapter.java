/*
 * Feeds one horizontal row of share panel items to a RecyclerView. Every row view is inflated from
 * one layout and shares a single debounced click listener. Binding stores the holder as the row's
 * tag, and the click handler reads it back to find the item's position and forward it to the panel
 * listener with dismiss set to true. Icons come from a resource ID, or are loaded by URL through
 * the share config manager and applied on the main thread.
 */
package app.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.ug.sdk.share.impl.network.model.ShareInfo;

import game_sdk.packers.rocket_sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelViewHolder> {

    protected LayoutInflater mInflater;
    protected ShareContent shareModel;
    protected List<PanelItem> items = new ArrayList<>();
    protected Resources resources;
    protected Context mContext;
    protected ShareRequest panelConfig;
    protected List<ShareInfo> mShareInfoList;
    private SharePanel.PanelListener panelListener;

    /**
     * The items are copied into this adapter's own list, so later changes to the caller's list are
     * not seen here; a null or empty list gives an adapter with no rows. The share model is read
     * from config, so config must not be null.
     */
    public ChannelAdapter(Context ctx, List<PanelItem> data, ShareRequest config,  SharePanel.PanelListener listener) {
        mInflater = LayoutInflater.from(ctx);
        mContext  = ctx;
        resources = mContext.getResources();

        if(data != null && !data.isEmpty()) {
            items.addAll(data);
        }

        if(shareModel == null) {
            shareModel = new ShareContent.Builder().build();
        }

        shareModel = config.getShareModel();
        panelConfig = config;
        mShareInfoList = new ArrayList<>();
        panelListener = listener;
    }

    public ChannelViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(getItemLayoutId(), parent, false);
        // All rows share this one listener, and it relies on the holder tag set in bindItem to
        // find the clicked item.
        view.setOnClickListener(clickListener);
        return new ChannelViewHolder(view);
    }

    public int getItemLayoutId() {
        return R.layout.share_sdk_detail_more_item;
    }

    protected DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            Object obj = view.getTag();
            // A view that has not been bound yet has no holder tag, so a click on it is ignored.
            if (!(obj instanceof ChannelViewHolder)) return;

            ChannelViewHolder holder = (ChannelViewHolder)obj;
            // getLayoutPosition can be -1 while the layout is changing; getItem then returns null,
            // and the listener still receives that null item.
            int position = holder.getLayoutPosition();
            PanelItem item = getItem(position);

            if (panelListener != null) {
                panelListener.onItemClick(view, true, item);
            }
        }
    };

    public void bindItem(final ChannelViewHolder holder,final int position) {
        final PanelItem item = getItem(position);
        if(item == null) return;

        // Icon source order is a resource ID first, then a URL. A URL bitmap is posted to the main
        // looper so the view is only touched on the UI thread. The row may be bound to another item
        // before it arrives, so the item's url is kept on the view and a late icon for another url
        // is dropped.
        holder.iconView.setTag(item.getIconUrl());
        if (item.getIconRes() != 0) {
            holder.iconView.setImageDrawable(ContextCompat.getDrawable(mContext, item.getIconRes()));
        } else if (!TextUtils.isEmpty(item.getIconUrl())) {
            final String url = item.getIconUrl();
            ShareConfigManager.getInstance().loadImage(url, new ImageLoadCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (url.equals(holder.iconView.getTag())) {
                                    holder.iconView.setImageBitmap(bitmap);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed() {
                }
            });
        }

        // A title resource ID above zero wins over the label; with neither, setText is not called.
        if(item.getTitleRes() > 0) {
            holder.titleView.setText(item.getTitleRes());
        } else if(!TextUtils.isEmpty(item.getLabel())) {
            holder.titleView.setText(item.getLabel());
        }

        // This is set again on every bind so the shared click listener can map this view back to
        // its holder.
        holder.itemView.setTag(holder);
        // Alpha is put back to fully opaque on each bind, before the item attaches its touch
        // feedback to the row, icon and title views.
        holder.itemView.setAlpha(1.0f);

        item.bindTouchFeedback(holder.itemView, holder.iconView, holder.titleView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A position outside 0..size-1 returns null instead of throwing, e.g. position 3 in a
     * three-item list.
     */
    protected PanelItem getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
