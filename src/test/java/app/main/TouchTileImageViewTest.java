/*
 * Drives TouchTileImageView inside a 1000x2000 frame, next to a 200x133 thumbnail at (100, 100).
 * The callback records click, long-press and dismiss events, background alpha, and the scale
 * progress together with the width shown at each step. The helpers control time themselves: idle
 * moves the main looper clock forward, which runs animations and timeouts. touch stamps synthetic
 * events on its own clock, and drawDecoded draws repeatedly until background tile decodes arrive.
 * The tests cover tiled and EXIF-rotated decoding, retrying a failed decode, gestures, the appear
 * and disappear animations, transforms, and layout providers.
 */
package app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.media.ExifInterface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.alvabex.touchtileimageview.TouchTileImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The viewer in a 1000x2000 slot, showing a 3000x2000 image (fit-center scale 1/3). */
@RunWith(RobolectricTestRunner.class)
public class TouchTileImageViewTest {
    private TouchTileImageView view;
    private View thumb;
    private final List<String> events = new ArrayList<>();
    private final List<Float> alphas = new ArrayList<>();
    private final List<Float> progress = new ArrayList<>();
    private final List<Float> widths = new ArrayList<>();
    private boolean acceptDismiss;
    private long downTime;
    private long time;

    /** Counts tile bitmaps drawn. */
    static class TileCanvas extends Canvas {
        /**
         * Counts calls to the matrix overload of drawBitmap only, and draws nothing because super
         * is not called.
         */
        int bitmaps;

        @Override
        public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
            bitmaps++;
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        view = new TouchTileImageView(activity);
        thumb = new View(activity);
        // 200x133 has about the image's 3:2 shape, so the disappear animation can shrink to a
        // 200-wide rect.
        FrameLayout.LayoutParams thumbParams = new FrameLayout.LayoutParams(200, 133);
        thumbParams.leftMargin = 100;
        thumbParams.topMargin = 100;
        root.addView(view, new FrameLayout.LayoutParams(1000, 2000));
        root.addView(thumb, thumbParams);
        activity.setContentView(root);
        // onDismiss returns acceptDismiss, which stays false until the last part of touchGestures,
        // so earlier dismisses are refused.
        view.setCallback(new ScaleListener() {
            @Override public void onScaleChanged(float p) {
                progress.add(p);
                widths.add(view.getCurrentDisplayRect().width());
            }
            @Override public void onClick() { events.add("click"); }
            @Override public void onLongClick() { events.add("long"); }
            @Override public boolean onDismiss() { events.add("dismiss"); return acceptDismiss; }
            @Override public void onAlphaChanged(float a) { alphas.add(a); }
        });
        // Runs queued looper work so the view is laid out at 1000x2000 before the image size is
        // set. Fit-center then gives scale min(1000/3000, 2000/2000) = 1/3, a 1000x666.7 image
        // from top 2000/3 to 4000/3.
        idle(0);
        view.setImageSize(3000, 2000);
    }

    private static void idle(long ms) {
        // idleFor moves the Robolectric main-looper clock forward and runs every task due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private float scale() {
        return MatrixUtil.getScale(view.getCurrentDisplayMatrix());
    }

    /**
     * Each edge may be off by up to 0.5 px; the failure message shows the whole rect.
     */
    private void assertRect(float left, float top, float right, float bottom) {
        RectF shown = view.getCurrentDisplayRect();
        float[] want = {left, top, right, bottom};
        float[] got = {shown.left, shown.top, shown.right, shown.bottom};
        for (int i = 0; i < 4; i++) {
            assertEquals(shown.toString(), want[i], got[i], 0.5f);
        }
    }

    /**
     * Writes an all-black RGB image with ImageIO and deletes the temporary file when the JVM
     * exits.
     */
    private static File writeImage(int w, int h, String format) throws IOException {
        File file = File.createTempFile("viewer", "." + format);
        file.deleteOnExit();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /** Draws until a frame shows the given number of decoded tiles, or gives up after 3 s. */
    private int drawDecoded(int tiles) throws InterruptedException {
        TileCanvas canvas = new TileCanvas();
        for (int i = 0; i < 300 && canvas.bitmaps < tiles; i++) {
            Thread.sleep(10);
            idle(0);
            canvas.bitmaps = 0;
            view.draw(canvas);
        }
        return canvas.bitmaps;
    }

    /** Events of a gesture are 10 ms apart, gestures at least 50 ms; the clock is not advanced. */
    private void touch(int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            time = downTime = Math.max(time + 50, SystemClock.uptimeMillis());
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time += 10, action, x, y, 0));
    }

    /**
     * Two taps with 60 ms between the first up and the second down, well inside a double-tap
     * timeout.
     */
    private void doubleTap() {
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, 500, 1000);
            touch(MotionEvent.ACTION_UP, 500, 1000);
        }
    }

    /**
     * Moves are spread evenly over the steps. With dx -200 and 4 steps, the finger covers 200 px
     * in 50 ms of event time, about 4000 px/s, which is fast enough to fling.
     */
    private void drag(float x, float y, float dx, float dy, int steps) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps);
        }
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** Two fingers about the view centre, moving from one horizontal span to another. */
    private void pinch(float fromSpan, float toSpan) {
        touch(MotionEvent.ACTION_DOWN, 500 - fromSpan / 2, 1000);
        for (int i = 0; i <= 6; i++) {
            float half = (fromSpan + (toSpan - fromSpan) * i / 6) / 2;
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            twoFingers(action, half);
        }
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan / 2);
        touch(MotionEvent.ACTION_UP, 500 - toSpan / 2, 1000);
    }

    /**
     * Pointers 0 and 1 sit half a span either side of x = 500 at y = 1000. The remaining obtain
     * arguments are meta state, button state, x and y precision 1, then device, edge flags, source
     * and flags all 0.
     */
    private void twoFingers(int action, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int p = 0; p < 2; p++) {
            props[p] = new MotionEvent.PointerProperties();
            props[p].id = p;
            coords[p] = new MotionEvent.PointerCoords();
            coords[p].x = p == 0 ? 500 - half : 500 + half;
            coords[p].y = 1000;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(downTime, time += 10, action, 2, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void showsAFileTileByTile() throws Exception {
        view.setUseLruCache(true);
        view.setImageDrawable(new ColorDrawable(0xff808080));
        view.setImageFile(writeImage(3000, 2000, "png").getPath());
        // Scale 1/3 decodes at sample size 2 in 768-pixel tiles: a 2x2 grid covers the image.
        assertEquals(4, drawDecoded(4));
        // The ColorDrawable set before the file is still the one image drawable after the tiles
        // load.
        assertEquals(1, view.getImageDrawables().size());
        assertRect(0, 2000 / 3f, 1000, 4000 / 3f);
    }

    @Test
    public void exifRotationTurnsTheDecodedImage() throws Exception {
        File file = writeImage(300, 200, "jpg");
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The size is given already turned, 200 wide and 300 tall, matching the JPEG once its 90°
        // EXIF rotation is applied.
        view.setImageSize(200, 300);
        view.setImageFile(file);
        assertEquals(2, drawDecoded(2));
        // The tile is 200x300 once turned, so it maps 1:1 onto the image rect.
        assertEquals(1f, view.getCurrentMaxScaleValue() / view.getMaxScaleValue(), 1e-4);
    }

    @Test
    public void tilesAreAlignedFromTheFirstFrameAndAFailedDecodeIsRetried() throws Exception {
        // Synchronised because decodeRegion may be called from threads other than the test thread.
        final List<Rect> decoded = Collections.synchronizedList(new ArrayList<Rect>());
        view.setPictureRegionDecoderFactory(new RegionDecoderFactory() {
            @Override
            public RegionDecoder newDecoder(InputStream in) throws IOException {
                final RegionDecoder real = RegionDecoderFactory.DEFAULT.newDecoder(in);
                return new RegionDecoder() {
                    @Override public Bitmap decodeRegion(Rect r, android.graphics.BitmapFactory.Options o) {
                        decoded.add(new Rect(r));
                        // Only the first request fails, by returning null; every later one decodes
                        // for real.
                        return decoded.size() == 1 ? null : real.decodeRegion(r, o);
                    }
                    @Override public int getWidth() { return real.getWidth(); }
                    @Override public int getHeight() { return real.getHeight(); }
                    @Override public void recycle() { real.recycle(); }
                };
            }
        });
        // Scale 1 showing x 1000..2000: 768-pixel tiles from x 768, a 2x3 grid.
        view.setConfiguration(new RotatedPositionProvider());
        view.setImageFile(writeImage(3000, 2000, "png"));
        assertEquals(6, drawDecoded(6));
        // The failed tile is decoded again; a tile queued while in flight may be decoded twice.
        assertTrue(decoded.lastIndexOf(decoded.get(0)) > 0);
        // Six distinct rects make up the full 2x3 grid, whatever the duplicates.
        assertEquals(6, new HashSet<>(decoded).size());
        for (Rect r : decoded) {
            // Both remainders are zero or more, so the sum is 0 only when left and top are both
            // multiples of 768.
            assertEquals(r.toString(), 0, r.left % 768 + r.top % 768);
        }
    }

    @Test
    public void touchGestures() {
        view.setImageDrawable(new ColorDrawable(0xff808080));
        view.setPullDownToDismissStyle(PullDownToDismissStyle.Transition);
        // Pull down a quarter of the height: the background fades, the refused dismiss springs back.
        drag(500, 1000, 0, 500, 10);
        assertTrue(Collections.min(alphas) < 0.9f);
        idle(500);
        assertEquals("[dismiss]", events.toString());
        // A refused dismiss puts the image back at its fit-center top of 2000/3.
        assertEquals(2000 / 3f, view.getCurrentDisplayRect().top, 0.5f);

        touch(MotionEvent.ACTION_DOWN, 500, 1000);
        touch(MotionEvent.ACTION_UP, 500, 1000);
        // Waiting out the double-tap timeout reports the first tap as a click, not the start of a
        // double tap. Idling also moves uptime forward, so the next down in touch is stamped with
        // the new time.
        idle(ViewConfiguration.getDoubleTapTimeout());
        touch(MotionEvent.ACTION_DOWN, 500, 1000);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(MotionEvent.ACTION_UP, 500, 1000);
        assertEquals("[dismiss, click, long]", events.toString());

        // Double tap steps from fit-center (1/3) to center-crop (1).
        doubleTap();
        idle(500);
        assertEquals(1f, scale(), 1e-3);
        // Center-crop scale is max(1000/3000, 2000/2000) = 1, so the 3000-wide image centred in
        // 1000 px starts at left (1000 - 3000)/2 = -1000.
        assertEquals(-1000f, view.getCurrentDisplayRect().left, 0.5f);

        // A quick drag pans, then flings on after release, stopping at the right edge.
        drag(500, 1000, -200, 0, 4);
        float released = view.getCurrentDisplayRect().left;
        // Below -1100 means at least half of the 200 px drag is shown at release.
        assertTrue(released < -1100);
        idle(1000);
        assertTrue(view.getCurrentDisplayRect().left < released);
        // right = left + 3000 stays at 1000 or more, so the fling stops before any gap opens on
        // the right.
        assertTrue(view.getCurrentDisplayRect().right >= 1000 - 0.5f);

        // The next step wraps to the smallest; then a pinch doubles the scale.
        doubleTap();
        idle(500);
        assertEquals(1 / 3f, scale(), 1e-3);
        pinch(200, 400);
        idle(500);
        // Doubling the span from the resting 1/3 should give about 2/3; the check only requires
        // more than 0.5.
        assertTrue(scale() > 0.5f);

        // Back at rest, pinching in past the resting scale dismisses by scale.
        view.setScaleToDismissEnabled(true);
        acceptDismiss = true;
        view.reset();
        // reset clears the image size, so setting it again returns to the resting scale of 1/3
        // before the pinch in.
        view.setImageSize(3000, 2000);
        pinch(400, 200);
        assertEquals("[dismiss, click, long, dismiss]", events.toString());
        touch(MotionEvent.ACTION_DOWN, 500, 1000);
        touch(MotionEvent.ACTION_UP, 500, 1000);
        idle(500);
        // The tap after the accepted dismiss adds no click, so the count stays at four.
        assertEquals(4, events.size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appearsFromAndDisappearsToTheThumbnail() {
        view.setImageDrawable(new ColorDrawable(0xff808080));
        ViewRectProvider rects = new ViewRectProvider() {
            @Override
            protected View getView(Object anchor) {
                return (View) anchor;
            }
        };
        AnimationConfig config = new AnimationConfig();
        view.animateAppear(rects.getScreenRect(thumb), null, rects.getScreenRect(view), false, 0, 0f,
                CenterInsideTransform.INSTANCE, config);
        idle(500);
        // A width below 500 during the appear shows it grew from near the thumbnail's 200 px
        // rather than starting at full size.
        assertTrue(Collections.min(widths) < 500);
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        assertEquals(1 / 3f, scale(), 1e-3);

        final boolean[] ended = {false};
        view.animateDisappear(rects.getScreenRect(thumb), new Runnable() {
            @Override
            public void run() {
                ended[0] = true;
            }
        });
        idle(500);
        assertTrue(ended[0]);
        RectF shown = view.getCurrentDisplayRect();
        // The thumbnail spans x 100..300, so ending on its rect means centre x 200 and width 200.
        assertEquals(200f, shown.centerX(), 1f);
        assertEquals(200f, shown.width(), 1f);

        // Reset for the next image, the viewer draws it whole, no longer clipped to the thumbnail.
        view.reset();
        view.setImageSize(3000, 2000);
        view.setImageDrawable(new ColorDrawable(0xff808080));
        Bitmap shot = Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        assertEquals(0xff808080, shot.getPixel(500, 1000));
    }

    /** Where the transform puts a 200x100 image shown at (100, 100) for a 100x100 target. */
    private static RectF placed(ImageTransform transform) {
        RectF image = new RectF(100, 100, 300, 200);
        RectF placed = new RectF(image);
        transform.createMatrix(image, new Rect(0, 0, 100, 100)).mapRect(placed);
        return placed;
    }

    @Test
    public void transformsCoverFitOrPinTheImageToTheTarget() {
        assertEquals(new RectF(-50, 0, 150, 100), placed(CenterCropTransform.INSTANCE));
        assertEquals(new RectF(0, 25, 100, 75), placed(CenterInsideTransform.INSTANCE));
        assertEquals(new RectF(0, 0, 100, 50), placed(FitStartTransform.INSTANCE));
    }

    @Test
    public void layoutStrategiesRotationAndScaleLimits() {
        view.setImageDrawable(new ColorDrawable(0xff808080));
        view.setSuggestMaxScaleValue(2f);
        view.setSuggestMinScaleValue(0.2f);
        view.setImageRotateDegrees(ImageRotation.ROTATE_90);
        // Fill: fit-center of the turned 2000x3000 image, scale 1/2 whatever the rotation.
        assertRect(0, 250, 1000, 1750);
        assertEquals(0.5f, scale(), 1e-4);
        // The suggested limits of 2 and 0.2 are the current maximum and minimum here.
        assertEquals(2f, view.getCurrentMaxScaleValue(), 1e-4);
        assertEquals(0.2f, view.getCurrentMinScaleValue(), 1e-4);
        view.setImageRotateDegrees(ImageRotation.ROTATE_180);
        // Turned 180° the image is 3000x2000 again, so fit-center returns to 1/3.
        assertEquals(1 / 3f, scale(), 1e-4);

        view.setImageRotateDegrees(ImageRotation.ROTATE_NORMAL);
        view.setConfiguration(new RotatedPositionProvider());
        // Scale 1 here: the 3000-wide image is centred over the 1000-px view, from -1000 to 2000.
        assertRect(-1000, 0, 2000, 2000);
        view.setImageRotateDegrees(ImageRotation.ROTATE_270);
        // This provider scales the image height to the 2000 px view. The 2000x3000 turned image
        // gets 2000/3000 = 2/3, for a width of 2000 × 2/3 = 4000/3.
        assertEquals(4000 / 3f, view.getCurrentDisplayRect().width(), 0.5f);

        view.setImageRotateDegrees(ImageRotation.ROTATE_NORMAL);
        view.setConfiguration(new FitWithRotationProvider());
        view.setImageAspectRatioDefault(1f);
        idle(500);
        // With the default aspect ratio 1 the result is a 1000x1000 square centred vertically, top
        // (2000 - 1000)/2 = 500.
        assertRect(0, 500, 1000, 1500);
    }
}
