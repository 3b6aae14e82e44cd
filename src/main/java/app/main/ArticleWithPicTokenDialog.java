/*
 * Picture-article variant of the base token dialog. bindData records whether the share info
 * carries user info, and getLayoutId uses that flag to choose between the logged-in and logged-out
 * layouts. For that reason bindData must run before the dialog is created. initViews caps the
 * title at two lines and loads the first image into the cover in the background. bindListeners
 * makes the cover open the detail, as the main button does.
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
 * 带配图的文章口令弹窗
 */
public class ArticleWithPicTokenDialog extends BaseTokenDialog {

    private ImageView coverImage;
    /**
     * Stays false when bindData receives null share info, which selects the logged-out layout.
     */
    private boolean hasLogin;

    public ArticleWithPicTokenDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public void bindData(RecognizeTokenInfo shareInfo, TokenDialog.Listener listener) {
        super.bindData(shareInfo, listener);
        if (shareInfo != null) {
            hasLogin = shareInfo.getUserInfo() != null;
        }
    }

    @Override
    public int getLayoutId() {
        return hasLogin ? R.layout.share_sdk_article_withpic_login_token_dialog : R.layout.share_sdk_article_withpic_unlogin_token_dialog;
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
                    // The callback thread is not fixed here, so the view update is posted to the
                    // main looper. The recycled check skips a bitmap that has already been freed.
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

        // A layout without cover_img leaves only the base listeners.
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
