/*
 * Bottom-anchored share panel dialog. setup stores the config, item rows and listener. The first
 * show then triggers onCreate, which sizes the window, finds the views and builds one horizontal
 * RecyclerView per non-empty row, with a one-pixel divider between rows. Item spacing is worked
 * out after layout from the row width. The progress view is taken from the share model or the
 * config manager, and dismissing notifies the listener.
 */
package app.main;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

import java.util.List;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class SharePanelDialog extends ActivityDialog implements SharePanel {

    protected ShareRequest panelConfig;
    /**
     * The shorter side of the display in pixels, set in setupWindow. It is used as the row width
     * when a row has not been laid out yet.
     */
    protected int minScreenSize;
    protected String cancelText = "";
    protected ViewGroup panelRowsContainer;
    protected ViewGroup rootView;
    protected TextView cancelButton;
    protected Resources mResources;
    protected Window mWindow;
    private List<List<PanelItem>> channelRows;
    private PanelListener panelListener;
    protected ProgressView progressView;// 进度框

    public SharePanelDialog(Activity ctx) {
        super(ctx, R.style.share_sdk_detail_more_dlg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_base_action_dialog);
        setCanceledOnTouchOutside(true);
        // setupWindow must run before bindViews, because LongImageShareDialog's override uses
        // mWindow; populateRows needs the container that bindViews finds.
        setupWindow();
        bindViews();
        populateRows();
    }

    @Override
    public void dismiss() {
        // Dialog.cancel ends in dismiss, so outside touches and back presses also reach the
        // listener here.
        super.dismiss();
        if (panelListener != null) {
            panelListener.onDismiss();
        }
    }

    @Override
    public void setup(ShareRequest panelConfig, List<List<PanelItem>> channelRows, PanelListener panelListener) {
        // The config must be non-null, since its Activity is read first; that Activity's resources
        // are later used for spacing in createRowView.
        this.activity = panelConfig.getActivity();
        this.mResources = activity.getResources();
        this.panelConfig = panelConfig;

        // A blank cancel text keeps the previous value, which starts out empty so the layout's own
        // label stays.
        if (this.panelConfig != null && !TextUtils.isEmpty(panelConfig.getCancelText())) {
            this.cancelText = panelConfig.getCancelText();
        }
        this.channelRows = channelRows;
        this.panelListener = panelListener;
    }

    @Override
    public void showProgress() {
        // The view is looked up once and reused until hideProgress clears it; the share model's
        // own view is preferred over the config manager's.
        if (progressView == null) {
            if (panelConfig.getShareModel() != null) {
                progressView = panelConfig.getShareModel().getProgressView();
            }
            if (progressView == null) {
                progressView = ShareConfigManager.getInstance().getShareProgressView(activity);
            }
        }
        if (progressView != null && !progressView.isShowing()) {
            progressView.show();
        }
    }

    @Override
    public void hideProgress() {
        try {
            if (progressView != null && progressView.isShowing()) {
                progressView.dismiss();
            }
        } catch (Exception e) {
            ShareLog.e(e.toString());
        } finally {
            // The field is cleared even when dismiss throws, so the next showProgress looks the
            // view up again.
            progressView = null;
        }
    }

    protected void setupWindow() {
        mWindow = getWindow();
        if (mWindow == null) {
            return;
        }
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        minScreenSize = Math.min(displaySize.x, displaySize.y);
        mWindow.setLayout(MATCH_PARENT, WRAP_CONTENT);
        mWindow.setGravity(Gravity.BOTTOM);
        // The window animation is set only when the bottom gravity actually took effect.
        if (mWindow.getAttributes().gravity == Gravity.BOTTOM) {
            mWindow.setWindowAnimations(R.style.share_sdk_bottom_dialog_animation);
        }
    }

    protected void populateRows() {
        if (channelRows == null || channelRows.size() == 0) {
            return;
        }
        FrameLayout.LayoutParams params;
        int index = 0;
        for (int i = 0; i < channelRows.size(); i++) {
            params = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
            // createRowView returns null for an empty row (e.g. an unknown panel id), and
            // ViewGroup rejects a null child, so such a row is skipped.
            View row = createRowView(channelRows.get(i));
            if (row == null) {
                continue;
            }
            panelRowsContainer.addView(row, index, params);
            index++;
            // A one-pixel line follows each row that is not the last list entry, so a single-row
            // list gets no divider.
            if (channelRows.size() > 1 && i != channelRows.size() - 1) {
                View line = new View(activity);
                line.setBackgroundColor(ContextCompat.getColor(activity, R.color.share_sdk_panel_line));
                FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                lineParams.height = 1;
                panelRowsContainer.addView(line, index, lineParams);
                index++;
            }
        }
    }

    protected View createRowView(List<PanelItem> items) {
        if (items == null || items.size() == 0) {
            return null;
        }
        final RecyclerView rv = new RecyclerView(activity);
        // This gives the row a 108dp height while it has no adapter; the adapter is only set in
        // the posted task below.
        rv.setMinimumHeight((int) ViewUtils.dpToPx(activity, 108.0F));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);

        final ChannelAdapter adapter = new ChannelAdapter(activity, items, panelConfig, panelListener);
        // The task is posted so it runs after the row is attached and laid out and getWidth can be
        // read; if the width is still 0, the display's shorter side is used instead.
        rv.post(new Runnable() {
            @Override
            public void run() {
                int screenSize = rv.getWidth();
                if (screenSize == 0) {
                    screenSize = minScreenSize;
                }

                int rvPadding = mResources.getDimensionPixelSize(R.dimen.share_sdk_share_rv_padding_new);
                // Spacing fits four and a half items across: e.g. width 1080, padding 32 and item
                // width 160 give (1080-32-720)/4 = 82 pixels between items.
                int spaceWidth = (int) ((screenSize - rvPadding - (4.5F * mResources.getDimension(R.dimen.share_sdk_share_item_width))) / 4);

                EdgeSpacingDecoration spacingDecoration;
                int minSpace = mResources.getDimensionPixelOffset(R.dimen.share_sdk_share_item_min_space);
                // Padding and spacing are both raised to at least the minimum space, so a narrow
                // screen where spaceWidth comes out negative still gets that minimum.
                if (rvPadding < minSpace) {
                    rvPadding = minSpace;
                }

                if (spaceWidth < minSpace) {
                    spaceWidth = minSpace;
                }
                spacingDecoration = new EdgeSpacingDecoration(spaceWidth, rvPadding);

                rv.addItemDecoration(spacingDecoration);
                rv.setAdapter(adapter);
                cancelButton.setTextColor(ContextCompat.getColorStateList(activity, R.color.share_sdk_ssxinzi1_selector));
                ViewUtils.setBackgroundKeepPadding(cancelButton, ContextCompat.getDrawable(activity, R.drawable.share_sdk_share_action_dialog_cancel_btn_bg));

                if (rv != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return rv;
    }

    protected void bindViews() {
        rootView = findViewById(R.id.dialog_root);
        cancelButton = findViewById(R.id.cancel_btn);
        panelRowsContainer = findViewById(R.id.panel_rows);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A cancel tap does nothing once the host Activity is finishing.
                if (isActivityAlive()) {
                    dismiss();
                }
            }
        });
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setText(cancelText);
        }
    }
}
