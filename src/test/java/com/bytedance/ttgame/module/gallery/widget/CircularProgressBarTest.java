/*
 * Checks how CircularProgressBar reads its attributes, measures itself and draws, by recording
 * canvas calls instead of rendering them. Each test inflates a bar through one helper, draws it
 * into RecordingCanvas and compares the recorded call strings and paint colors. The second test
 * also moves saved state into a fresh bar and then changes the progress directly, to show when a
 * full ring is drawn.
 */
package com.bytedance.ttgame.module.gallery.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View.MeasureSpec;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game_sdk.packers.rocket_sdk.R;

@RunWith(RobolectricTestRunner.class)
public class CircularProgressBarTest {

    /** Records what the view draws. */
    static class RecordingCanvas extends Canvas {
        final List<String> calls = new ArrayList<>();
        /**
         * Only drawArc adds to this list, so entry i is the paint color of the i-th arc, whatever
         * lines or rects come between them.
         */
        final List<Integer> colors = new ArrayList<>();

        @Override
        public void drawArc(RectF oval, float start, float sweep, boolean center, Paint paint) {
            calls.add("arc " + start + " " + sweep + " r=" + oval.right);
            colors.add(paint.getColor());
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            calls.add("rect");
        }

        @Override
        public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
            calls.add("line");
        }
    }

    /**
     * The height spec of 300 differs from the width of 200, so the size assertions can show that
     * the bar settles on a square; layout then gives drawing 200 by 200 bounds.
     */
    private CircularProgressBar inflate(AttributeSet attrs) {
        Context context = RuntimeEnvironment.getApplication();
        CircularProgressBar bar = new CircularProgressBar(context, attrs);
        bar.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 200);
        return bar;
    }

    @Test
    public void takesItsAttributesAndDrawsTheRing() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_color, "#ff0000ff")
                .addAttribute(R.attr.progress_background_color, "#ff00ff00")
                .addAttribute(R.attr.progress, "0.25")
                .addAttribute(R.attr.stroke_width, "8px")
                .addAttribute(R.attr.thumb_visible, "false")
                .addAttribute(R.attr.marker_visible, "false")
                .addAttribute(android.R.attr.gravity, "top")
                .build();
        CircularProgressBar bar = inflate(attrs);

        assertEquals(0xff0000ff, bar.getProgressColor());
        assertEquals(0.25f, bar.getProgress(), 0f);
        // The "8px" attribute is read as a stroke width of 8 pixels.
        assertEquals(8, bar.getCircleStrokeWidth());
        assertFalse(bar.isThumbEnabled());
        assertFalse(bar.isMarkerEnabled());
        assertEquals(200, bar.getMeasuredWidth());
        // The height is measured as 200 although the spec says exactly 300, so the bar measures
        // itself square.
        assertEquals(200, bar.getMeasuredHeight());

        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);
        // Background arc over the part not reached, then the progress arc, no thumb or marker.
        // Radius: 100 - 8 / 2 - 0.5.
        assertEquals(2, canvas.calls.size());
        // A progress of 0.25 leaves 0.75 of the ring unreached, so the background arc starts at
        // 270 and sweeps -0.75 × 360 = -270, running back around the circle.
        assertEquals("arc 270.0 -270.0 r=95.5", canvas.calls.get(0));
        // The progress arc sweeps 0.25 × 360 = 90 degrees from the same start of 270.
        assertEquals("arc 270.0 90.0 r=95.5", canvas.calls.get(1));
        assertEquals(0xff00ff00, (int) canvas.colors.get(0));
        assertEquals(0xff0000ff, (int) canvas.colors.get(1));
    }

    @Test
    public void defaultsDrawThumbAndMarker_andOverfullProgressFillsTheRing() {
        CircularProgressBar bar = inflate(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress, "1.5").build());
        assertTrue(bar.isThumbEnabled());
        assertTrue(bar.isMarkerEnabled());
        // An input of 1.5 reads back as 0.5, yet the ring below is drawn full, so the full state
        // is kept apart from the value getProgress returns.
        assertEquals(0.5f, bar.getProgress(), 0f);

        RecordingCanvas canvas = new RecordingCanvas();
        bar.draw(canvas);
        // A full ring drawn once, then the marker line and the thumb.
        assertEquals(3, canvas.calls.size());
        // A full ring is drawn as a single 360 degree arc, with no background arc before it.
        assertTrue(canvas.calls.get(0).startsWith("arc 270.0 360.0"));
        assertEquals("line", canvas.calls.get(1));
        // When no attributes are given, marker and thumb are both on: the marker is drawn as the
        // line and the thumb as the rect, in that order, after the arc.
        assertEquals("rect", canvas.calls.get(2));

        // The filled ring survives a save and restore.
        CircularProgressBar restored = inflate(Robolectric.buildAttributeSet().build());
        // The fresh bar has only default attributes, so a full ring after the restore shows that
        // the full state travels in the saved state.
        restored.onRestoreInstanceState(bar.onSaveInstanceState());
        canvas = new RecordingCanvas();
        restored.draw(canvas);
        assertTrue(canvas.calls.get(0).startsWith("arc 270.0 360.0"));

        // Back to half: the ring shows half of it again.
        bar.setProgress(0.5f);
        canvas = new RecordingCanvas();
        bar.draw(canvas);
        // Index 1 is checked because the background arc is drawn first again: setting 0.5 directly
        // clears the full state and gives a sweep of 0.5 × 360 = 180.
        assertTrue(canvas.calls.get(1).startsWith("arc 270.0 180.0"));
    }
}
