/*
 * Shows an image token share. bindData copies the bitmap and token info out of the share content,
 * and onCreate inflates the layout and calls initViews, so bindData must run first. initViews
 * wires the close and save buttons and fills the title and tips. It also colors the save button
 * from ShareConfigManager. Based on the image's aspect ratio, it shows either a plain image view
 * or a scrolling long-image view. The save button sends onShareClick(true) to the listener, and
 * every dismissal sends onDismiss.
 */
package app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import game_sdk.packers.rocket_sdk.R;

/**
 * 图片口令分享，弹窗
 */

public class ImageTokenDialog extends ActivityDialog implements ImageTokenShareDialog {


    /**
     * Taken from shareContent in bindData, which must run before onCreate.
     */
    private Bitmap bitmap;
    private ImageTokenShareDialog.Listener listener;

    /**
     * 长图判断：图片高宽比与 274x220dp 显示区域的高宽比相比超过1.5倍时，按长图滚动展示
     */
    private static final float SCALE_RATIO = 1.5f;
    /**
     * Size of the display box in dp. Both values are converted to pixels before the aspect
     * comparison.
     */
    private static final int WIDTH_DP = 274;
    private static final int HEIGHT_DP = 220;
    private TokenShareInfo tokenInfo;
    private ShareContent shareContent;

    // 长图滚动容器
    private ScrollView longImageScroll;
    // 长图视图
    private ImageView longImageView;
    private ImageView imageView;

    // UI相关
    private ImageView closeIcon;
    private Button saveButton;
    private TextView titleView;
    private TextView tipsView;

    public ImageTokenDialog(Activity activity){
        super(activity, R.style.share_sdk_token_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.share_sdk_image_token_share_dialog);

        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        initViews();
    }


    private void initViews() {

        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing goes through dismiss, so the listener gets onDismiss and no click event.
                dismiss();
            }
        });

        saveButton = findViewById(R.id.to_save_and_share_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onShareClick(true);
                }
            }
        });

        imageView = findViewById(R.id.token_image);

        longImageScroll = findViewById(R.id.token_long_image_container);
        longImageView = findViewById(R.id.token_long_imageview);

        // Without a bitmap, neither image view is touched and both keep their layout visibility.
        if(bitmap != null){
            float bHeight = bitmap.getHeight();
            float bWidth = bitmap.getWidth();
            // This is (bHeight/bWidth) > 1.5 × (220dp/274dp) with the division removed, and the
            // density factor cancels out. For example, a 1000×3000 bitmap has ratio 3.0 against
            // 1.5 × 0.80 ≈ 1.20, so it is shown as a long image. A 1000×1000 bitmap (ratio 1.0) is
            // not.
            boolean longImage = (bHeight * ViewUtils.dpToPx(getContext(), HEIGHT_DP) > SCALE_RATIO
                    * bWidth * ViewUtils.dpToPx(getContext(), WIDTH_DP));
            if(longImage){
                longImageScroll.setVisibility(View.VISIBLE);

                // The long view shows the result of prepareLongImage, not the raw bitmap. A
                // non-zero configured offset moves it up by that many pixels.
                longImageView.setImageBitmap(BitmapUtils.prepareLongImage(bitmap));
                float imageOffset = ShareConfigManager.getInstance().getLongImageOffset();
                if(imageOffset != 0.0f){
                    longImageView.setTranslationY(-imageOffset);
                }

                imageView.setVisibility(View.GONE);
            }else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);

                longImageScroll.setVisibility(View.GONE);
            }
        }

        titleView = findViewById(R.id.title);
        tipsView = findViewById(R.id.token_content);


        // With no tokenInfo, the layout's title and tips stay as they are. An empty title keeps
        // the default, while empty tips are hidden.
        if (tokenInfo != null){
            String title = tokenInfo.getTitle();
            if (!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }

            String content = tokenInfo.getTips();
            if (!TextUtils.isEmpty(content)){
                tipsView.setText(content);
            }else {
                tipsView.setVisibility(View.GONE);
            }
        }

        // As in the other token dialogs, the cast needs a GradientDrawable background.
        int buttonColor = ShareConfigManager.getInstance().getTokenButtonColor();
        GradientDrawable drawable = (GradientDrawable) saveButton.getBackground();
        drawable.setColor(buttonColor);

        int buttonTextColor = ShareConfigManager.getInstance().getTokenButtonTextColor();
        saveButton.setTextColor(buttonTextColor);
    }


    @Override
    public void bindData(ShareContent shareContent, ImageTokenShareDialog.Listener listener) {
        this.shareContent = shareContent;
        // A null shareContent leaves bitmap and tokenInfo at their previous values.
        if(this.shareContent != null){
            this.bitmap = this.shareContent.getBitmap();
            this.tokenInfo = this.shareContent.getTokenShareInfo();
        }
        this.listener = listener;
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    @Override
    public void dismiss() {
        // The listener gets onDismiss after every dismissal, including one from the close icon.
        super.dismiss();

        if (listener != null) {
            listener.onDismiss();
        }
    }
}
