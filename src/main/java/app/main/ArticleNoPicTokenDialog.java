/*
 * Text-only variant of the base token dialog: it supplies its own layout and lets the title wrap
 * to three lines.
 */
package app.main;

import android.app.Activity;
import android.support.annotation.NonNull;

import game_sdk.packers.rocket_sdk.R;

/**
 * 纯文本口令弹窗(文章无配图)
 */
public class ArticleNoPicTokenDialog extends BaseTokenDialog {

    public ArticleNoPicTokenDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_sdk_article_nopic_login_token_dialog;
    }

    @Override
    public void initViews() {

        if(titleView != null){
            // Adds no click listeners of its own, so only the base close, button, title and
            // user-info clicks apply.
            titleView.setMaxLines(3);
        }
    }

    @Override
    public void bindListeners() {

    }
}
