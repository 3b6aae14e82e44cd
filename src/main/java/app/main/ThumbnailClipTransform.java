/*
 * Maps a frame that shows a full picture onto a target rect, passing through the region of that
 * picture that a thumbnail was cut from. The constructor checks the sizes and clip fractions and
 * turns them into pixel bounds and offsets. createMatrix chains four matrices: frame to picture,
 * picture to clip region, clip region to thumbnail, and thumbnail to a covering fit in the target.
 */
package app.main;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class ThumbnailClipTransform implements ImageTransform {

    /**
     * All three rects start at the origin, so only their sizes and centers matter.
     */
    private final Rect clipBounds      = new Rect(0, 0, 0, 0);
    private final Rect thumbnailBounds = new Rect(0, 0, 0, 0);
    private final Rect originBounds    = new Rect(0, 0, 0, 0);

    /**
     * Pixel offsets of the clip region's top-left corner inside the original picture.
     */
    private final int clipLeft;
    private final int clipTop;

    public ThumbnailClipTransform(int originPictureWidth,
                                  int originPictureHeight,
                                  int thumbnailPictureWidth,
                                  int thumbnailPictureHeight,
                                  float clipLeftPercent,
                                  float clipTopPercent,
                                  float clipRightPercent,
                                  float clipBottomPercent) {
        // Zero and negative sizes are rejected here.
        if (originPictureWidth <= 0 || originPictureHeight <= 0) {
            throw new IllegalArgumentException("originPictureWidth and originPictureHeight size must > 0.0");
        }
        if (thumbnailPictureWidth <= 0 || thumbnailPictureHeight <= 0) {
            throw new IllegalArgumentException("thumbnailPictureWidth and thumbnailPictureHeight size must > 0.0");
        }
        if (clipLeftPercent < 0 || clipTopPercent < 0 || clipRightPercent < 0 || clipBottomPercent < 0) {
            throw new IllegalArgumentException("clipPercent must >= 0.0");
        }
        if (clipLeftPercent >= 1 || clipTopPercent >= 1 || clipRightPercent >= 1 || clipBottomPercent >= 1) {
            throw new IllegalArgumentException("clipPercent must < 1.0");
        }
        if (clipLeftPercent + clipRightPercent >= 1) {
            throw new IllegalArgumentException("clipLeftPercent + clipRightPercent must < 1.0");
        }
        if (clipTopPercent + clipBottomPercent >= 1) {
            throw new IllegalArgumentException("clipTopPercent + clipBottomPercent must < 1.0");
        }

        // With a 1000x800 picture, left 0.1 and right 0.2, the clip width fraction is 0.7, giving
        // clipWidth 700.
        float clipWidthPercent  = 1f - clipLeftPercent - clipRightPercent;
        float clipHeightPercent = 1f - clipTopPercent - clipBottomPercent;
        float clipWidth         = originPictureWidth * clipWidthPercent;
        float clipHeight        = originPictureHeight * clipHeightPercent;

        originBounds.set(0, 0, originPictureWidth, originPictureHeight);
        // The clip size is rounded up, while the offsets below are truncated, so a fractional edge
        // never makes the region smaller than asked.
        clipBounds.set(0, 0, (int) Math.ceil(clipWidth), (int) Math.ceil(clipHeight));
        thumbnailBounds.set(0, 0, thumbnailPictureWidth, thumbnailPictureHeight);
        this.clipLeft = (int) (originPictureWidth * clipLeftPercent);
        this.clipTop = (int) (originPictureHeight * clipTopPercent);
    }

    public ThumbnailClipTransform(int originPictureWidth,
                                  int originPictureHeight,
                                  int thumbnailPictureWidth,
                                  int thumbnailPictureHeight,
                                  Rect clipRect ) {
        // Converts a pixel rect into edge fractions. With a 1000-wide picture and a clip from 100
        // to 800, left is 0.1 and right is (1000 - 800) / 1000 = 0.2. The fraction checks in the
        // main constructor then apply to the rect too.
        this(originPictureWidth,
            originPictureHeight,
            thumbnailPictureWidth,
            thumbnailPictureHeight,
            (float)clipRect.left/(float)originPictureWidth,
            (float)clipRect.top/(float)originPictureHeight,
            (float)(originPictureWidth  - clipRect.right )/(float)originPictureWidth,
            (float)(originPictureHeight - clipRect.bottom)/(float)originPictureHeight);
    }

    @Override
    public Matrix createMatrix(RectF startFrameRectInWindow, Rect toRectInWindow) {

        Matrix matrixClipToOrigin = new Matrix();
        {
            // Scales the start frame's width up to the picture width about the frame center, then
            // moves the centers together. A 200-wide frame and a 1000-wide picture give a scale of
            // 5.
            float scale = originBounds.width() / startFrameRectInWindow.width();
            matrixClipToOrigin.setScale(scale, scale, startFrameRectInWindow.centerX(), startFrameRectInWindow.centerY());
            matrixClipToOrigin.postTranslate(originBounds.centerX() - startFrameRectInWindow.centerX(), originBounds.centerY() - startFrameRectInWindow.centerY());
        }

        Matrix matrixOriginToTransformedClip = new Matrix();
        // Shifts the clip region's top-left corner to the origin, so the region starts at 0,0 like
        // thumbnailBounds.
        matrixOriginToTransformedClip.postTranslate(-clipLeft, -clipTop);

        Matrix matrixTransformedClipToTransformedThumbnail = new Matrix();
        {
            // One scale taken from the widths alone is applied on both axes. A 300-wide thumbnail
            // cut from a 700-wide clip scales by about 0.43, so the clip's aspect ratio is kept.
            float scaleHorizontalPercent = (float) thumbnailBounds.width() / clipBounds.width();
            matrixTransformedClipToTransformedThumbnail.setScale(scaleHorizontalPercent, scaleHorizontalPercent, 0, 0);
        }

        Matrix matrixTransformedThumbnailToTarget = new Matrix();
        {
            // Scales the thumbnail to cover the target using the smaller ratio, then centers it. A
            // 300x200 thumbnail and a 150x150 target give ratios 2 and 1.33, so the scale is 0.75
            // and the result is 225x150, wider than the target.
            float scaleHorizontalPercent = (float) thumbnailBounds.width() / toRectInWindow.width();
            float scaleVerticalPercent   = (float) thumbnailBounds.height() / toRectInWindow.height();
            float scaleDownPercent       = Math.min(scaleHorizontalPercent, scaleVerticalPercent);
            float scaleUpPercent         = 1f / scaleDownPercent;
            matrixTransformedThumbnailToTarget.setScale(scaleUpPercent, scaleUpPercent, thumbnailBounds.centerX(), thumbnailBounds.centerY());
            matrixTransformedThumbnailToTarget.postTranslate(toRectInWindow.centerX() - thumbnailBounds.centerX(), toRectInWindow.centerY() - thumbnailBounds.centerY());
        }

        Matrix matrix = new Matrix();
        // postConcat applies each matrix after the previous one, so points go frame to picture to
        // clip to thumbnail to target, in that order. Reordering these lines changes the mapping.
        matrix.postConcat(matrixClipToOrigin);
        matrix.postConcat(matrixOriginToTransformedClip);
        matrix.postConcat(matrixTransformedClipToTransformedThumbnail);
        matrix.postConcat(matrixTransformedThumbnailToTarget);

        return matrix;
    }
}
