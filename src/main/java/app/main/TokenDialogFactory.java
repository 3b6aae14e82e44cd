/*
 * A lazily created singleton that maps a recognized token's share type to a dialog subclass. Share
 * info with a picture count below one, or with a non-null but empty image list, always gets the
 * no-picture article dialog, whatever its type.
 */
package app.main;

import android.app.Activity;

import java.util.List;

public class TokenDialogFactory {

    private static final int TYPE_ARTICLE_NO_PIC = 0;
    private static final int TYPE_ARTICLE_PIC = 1;
    private static final int TYPE_ARTICLE_MIXED = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_TIKTOK = 4;
    private static final int TYPE_DEFAULT = 5;

    private TokenDialogFactory() {}
    
    public static TokenDialogFactory getInstance() {
        return InstanceHolder.INSTANCE;
    }

    static class InstanceHolder {
        private InstanceHolder() {
        }

        private static TokenDialogFactory INSTANCE = new TokenDialogFactory();
    }

    public TokenDialog getRecognizeTokenDialog(Activity activity, RecognizeTokenInfo recognizeShareInfo) {
        int type = recognizeShareInfo.getShareType();

        // 没有配图时按无图文章展示
        int picNum = recognizeShareInfo.getPicCount();
        List<TokenImageInfo> images = recognizeShareInfo.getImages();
        // A null image list does not force the fallback. For example, type 3 with picCount 2 and
        // null images still produces a video dialog.
        if (picNum < 1 || null != images && images.size() < 1) {
            type = TYPE_ARTICLE_NO_PIC;
        }

        switch (type) {
            case TYPE_ARTICLE_NO_PIC:
            case TYPE_DEFAULT:
                return new ArticleNoPicTokenDialog(activity);
            case TYPE_ARTICLE_PIC:
            case TYPE_ARTICLE_MIXED:
                return new ArticleWithPicTokenDialog(activity);
            case TYPE_VIDEO:
                return new VideoTokenDialog(activity);
            case TYPE_TIKTOK:
                return new TikTokTokenDialog(activity);
            // Unknown types return null, and the holder checks for null in show and dismiss.
            default:
                return null;
        }
    }
}
