/*
 * TikTok token dialog built on the base class. It has a fixed layout, caps the title at two lines,
 * and loads the cover image in the background from the first entry of the share info's images.
 * Clicking the cover opens the detail, as the main button does. The base onCreate calls initViews
 * before bindListeners, so coverImage is already set when its listener is attached.
 */
package app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import game_sdk.packers.rocket_sdk.R;

/**
 * 抖音口令弹窗
 */
public class TikTokTokenDialog extends BaseTokenDialog {

    private ImageView coverImage;

    public TikTokTokenDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_tiktok_login_token_dialog;
    }

    @Override
    public void initViews() {

        if(titleView != null){
            titleView.setMaxLines(2);
        }

        coverImage = findViewById(R.id.cover_img);

        if(shareInfo.getImages() != null && shareInfo.getImages().size() > 0){
            String imgUrl = shareInfo.getImages().get(0).getUrl();
            ShareConfigManager.getInstance().loadImage(imgUrl, new ImageLoadCallback() {
                @Override
                public void onSuccess(final Bitmap bitmap) {
                    // The callback thread is not fixed, so the update is posted to the main
                    // looper. The recycled check skips a bitmap that has already been freed.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if(coverImage != null
                                    && bitmap != null && !bitmap.isRecycled()){
                                coverImage.setImageBitmap(bitmap);
                            }
                        }
                    });

                }

                @Override
                public void onFailed() {
                }
            });
        }
    }

    @Override
    public void bindListeners() {

        // Without cover_img in the layout, no extra listener is added.
        if(coverImage == null){
            return;
        }

        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDetailClicked();
            }
        });
    }
}
