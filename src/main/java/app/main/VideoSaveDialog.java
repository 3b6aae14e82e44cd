/*
 * Builds a save-video prompt whose title comes from a fixed string and whose tips and button label
 * are formatted with the display name of the content's share channel. bindData computes all three
 * texts and must run before the first show, because initViews copies them into the views only
 * once, during onCreate. The continue button goes through DebouncedClickListener, so rapid taps
 * within its default 500 ms reach onConfirm once, and every dismiss forwards to the listener's
 * onDismiss.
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

public class VideoSaveDialog extends ActivityDialog implements IVideoSaveDialog {
    private String mTitle;
    private String mTips;
    private String buttonText;
    private IVideoSaveDialog.Listener listener;
    private TextView titleView;
    private TextView contentView;
    private ImageView closeIcon;
    private Button continueButton;

    public VideoSaveDialog(Activity activity) {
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
        // The listener field is read when the click lands, so a later bindData still redirects
        // clicks.
        continueButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (listener != null) {
                    listener.onConfirm(true);
                }
            }
        });

        titleView = findViewById(R.id.share_title_tv);
        // Empty or unbound texts leave the layout's defaults in place.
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

        // Colors come from ShareConfigManager, and the background must be a GradientDrawable for
        // the cast below.
        int color = ShareConfigManager.getInstance().getTokenButtonColor();
        ((GradientDrawable) continueButton.getBackground()).setColor(color);
        int textColor = ShareConfigManager.getInstance().getTokenButtonTextColor();
        continueButton.setTextColor(textColor);
    }

    @Override
    public void bindData(ShareContent data,
                  IVideoSaveDialog.Listener listener) {
        mTitle = activity.getString(R.string.share_sdk_video_share_dialog_save_title);
        // data must be non-null here, as it is dereferenced without a check.
        String channelName = ShareConfigManager.getInstance().getChannelText(data.getShareChannelType());
        // channelName is passed once to each format, so a resource with a second placeholder would
        // throw MissingFormatArgumentException.
        mTips = String.format(activity.getString(R.string.share_sdk_video_share_dialog_save_tips), channelName);
        buttonText = String.format(activity.getString(R.string.share_sdk_video_share_dialog_save_bt), channelName);

        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The window is closed before the listener is told, whether dismiss came from the close
        // icon or from a caller.
        super.dismiss();
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
