/*
 * Share panel dialog that, when the share model carries a bitmap, grows to fill the screen and
 * shows a prepared long image. Without a bitmap it behaves like the base panel.
 */
package app.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import game_sdk.packers.rocket_sdk.R;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class LongImageShareDialog extends SharePanelDialog {

    private ShareContent shareModel;
    private ImageView longImageView;
    private Bitmap mBitmap;

    public LongImageShareDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        // panelConfig comes from setup, and bindViews runs from onCreate on the first show, so
        // setup must be called before showing.
        shareModel = panelConfig.getShareModel();
        mBitmap = shareModel.getBitmap();
        if (mBitmap == null) {
            return;
        }

        // 显示长图
        if (mWindow != null) {
            mWindow.setLayout(MATCH_PARENT, MATCH_PARENT);
        }
        // The root must use FrameLayout parameters, or this cast throws.
        FrameLayout.LayoutParams rootParam = (FrameLayout.LayoutParams) rootView.getLayoutParams();
        rootParam.height = MATCH_PARENT;
        rootView.setLayoutParams(rootParam);

        ViewStub viewStub = findViewById(R.id.long_image_layout);
        View longImageLayout = viewStub.inflate();
        longImageView = longImageLayout.findViewById(R.id.long_image_view);
    }

    @Override
    protected void populateRows() {
        super.populateRows();

        if (mBitmap != null) {
            Bitmap targetBitmap = BitmapUtils.prepareLongImage(shareModel.getBitmap());
            longImageView.setImageBitmap(targetBitmap);
        }
    }
}
