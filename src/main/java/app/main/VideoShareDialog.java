/*
 * Prompts the user to continue sharing a video, with a fixed title and button label and a tips
 * line that names the share channel. bindData resolves the texts from resources and
 * ShareConfigManager and stores the listener; initViews, run from onCreate on first show, copies
 * the texts into the views, so later bindData calls change only the listener. Taps on continue are
 * debounced through DebouncedClickListener, and each dismiss, including the close icon's, reaches
 * the listener's onDismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

public class VideoShareDialog extends ActivityDialog implements IVideoShareDialog {
    private String mTitle;
    private String mTips;
    private String buttonText;
    private IVideoShareDialog.Listener listener;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeIcon;
    private Button continueButton;

    public VideoShareDialog(Activity activity) {
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_sdk_video_share_dialog);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        initViews();
    }

    private void initViews() {
        closeIcon = findViewById(R.id.share_close_iv);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        continueButton = findViewById(R.id.continue_btn);
        // Uses the default 500 ms interval, so a double tap triggers one onConfirm; the dialog
        // stays open until the listener closes it.
        continueButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onConfirm(true);
                }
            }
        });

        titleView = findViewById(R.id.share_title_tv);
        // Before bindData these strings are null and the layout's own text stays.
        if (!TextUtils.isEmpty(mTitle)) {
            titleView.setText(mTitle);
        }

        contentView = findViewById(R.id.share_content_tv);
        if (!TextUtils.isEmpty(mTips)) {
            contentView.setText(mTips);
        }

        if (!TextUtils.isEmpty(buttonText)) {
            continueButton.setText(buttonText);
        }

        // Button colors are read fresh from ShareConfigManager on each view setup; the cast below
        // needs a GradientDrawable background.
        int color = ShareConfigManager.getInstance().getTokenButtonColor();
        ((GradientDrawable) continueButton.getBackground()).setColor(color);
        int textColor = ShareConfigManager.getInstance().getTokenButtonTextColor();
        continueButton.setTextColor(textColor);
    }

    @Override
    public void bindData(ShareContent data,
                  IVideoShareDialog.Listener listener) {
        mTitle = activity.getString(R.string.share_sdk_video_share_dialog_title);
        // Throws NullPointerException when data is null, so a non-null ShareContent must be bound.
        String channelName = ShareConfigManager.getInstance().getChannelText(data.getShareChannelType());
        // channelName is passed twice, so the tips resource may hold two placeholders. A third would
        // throw MissingFormatArgumentException.
        mTips = String.format(activity.getString(R.string.share_sdk_video_share_dialog_tips), channelName, channelName);
        // Unlike the tips, the button text takes no channel name.
        buttonText = activity.getString(R.string.share_sdk_video_share_dialog_bt);

        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
