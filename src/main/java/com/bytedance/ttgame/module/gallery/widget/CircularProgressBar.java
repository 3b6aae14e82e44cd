package com.bytedance.ttgame.module.gallery.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import game_sdk.packers.rocket_sdk.R;

/**
 * A square ring view that fills clockwise from 12 o'clock. It has an optional diamond thumb at the
 * end of the progress and an optional radial marker line. Progress is kept as a fraction in [0,
 * 1], and values above 1 fill the whole ring.
 */
public class CircularProgressBar extends View {
	
	/** The String used for logging. */
	@SuppressWarnings("unused")
	private static final String TAG = CircularProgressBar.class.getSimpleName();
	
	/** The key for the saved state in on save/restore instance. */
	private static final String KEY_SAVED_STATE = "saved_state";
	
	/** The key for the progress. */
	private static final String KEY_PROGRESS = "progress";
	
	/** The key for the marker progress. */
	private static final String KEY_MARKER_PROGRESS = "marker_progress";
	
	/** The key for the progress background color. */
	private static final String KEY_PROGRESS_BACKGROUND_COLOR = "progress_background_color";
	
	/** The key for the progress color. */
	private static final String KEY_PROGRESS_COLOR = "progress_color";
	
	/** The key for the thumb state (visible/hidden). */
	private static final String KEY_THUMB_VISIBLE = "thumb_visible";
	
	/** The key for the marker state (visible/hidden). */
	private static final String KEY_MARKER_VISIBLE = "marker_visible";
	
	/** The rectangle containing our circle. */
	private final RectF arcBounds = new RectF();
	
	/** The rect of the thumb. */
	private final RectF thumbRect = new RectF();
	
	/** The paint of the background. */
	private Paint backgroundPaint = new Paint();
	
	/** The stroke width used to paint the circle. */
	private int strokeWidth = 10;
	
	/** The gravity of the view. Where should the Circle be drawn within the given bounds. */
	private int gravity = Gravity.CENTER;
	
	/** The horizontal offset of the arc. */
	private int offsetX = 0;
	
	/** True while the constructor is still setting up the view. */
	private boolean initializing = true;
	
	/** True if the marker is enabled. */
	private boolean markerEnabled = false;
	
	/** True if the thumb is enabled. */
	private boolean thumbEnabled = true;
	
	/** The paint of the marker position. */
	private Paint markerPaint;
	
	/** The progress of the marker. */
	private float markerProgress = 0;
	
	/** True if drawn circle should be filled. */
	private boolean isFullCircle = false;
	
	/** The current progress. */
	private float mProgress = 0.3f;
	
	/** The color of the progress background. */
	private int progressBackgroundColor;
	
	/** The color of the progress. */
	private int progressColor;
	
	/** The {@code Paint} instance used to draw the color of the progress. */
	private Paint progressPaint;
	
	/** The radius of the enclosing Arc */
	private float radius;
	
	/** The {@code Paint} instance used to draw the color of the thumb. */
	private Paint thumbPaint = new Paint();
	
	/** The (x, y) position of the thumb. */
	private float thumbX, thumbY;
	
	/** The size of the thumb. */
	private int thumbSize = 20;
	
	/** The horizontal offset of the enclosing rectangle. */
	private float translateX;
	
	/** The vertical offset of the enclosing rectangle. */
	private float translateY;
	
	/** The vertical offset of the arc. */
	private int offsetY = 0;
	
	/**
	 * Instantiates a new circular progress bar.
	 * @param context the context
	 */
	public CircularProgressBar(Context context) {
		this(context, null);
	}
	
	/**
	 * Instantiates a new circular progress bar.
	 * @param context the context
	 * @param attrs the attributes of the XML tag that is inflating the view.
	 */
	public CircularProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.circularProgressBarStyle);
	}
	
	/**
	 * Instantiates a new circular progress bar.
	 * @param context the context
	 * @param attrs the attributes of the XML tag that is inflating the view.
	 * @param defStyle an attribute in the current theme that contains a reference to a style resource
	 * that supplies default values for the view. Can be 0 to not look for defaults.
	 */
	public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Load the styled attributes and set their properties
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar,
				defStyle, 0);
		
		if (attributes != null) {
			// Order matters here: setMarkerProgress switches the marker on, so marker_visible is
			// applied after it to have the final say.
			try {
				// Retrieve the progress color, default = Color.CYAN
				setProgressColor(attributes.getColor(R.styleable.CircularProgressBar_progress_color,
						Color.CYAN));
				
				// Retrieve the progress background color, default = Color.GREEN
				setProgressBackgroundColor(attributes.getColor(
						R.styleable.CircularProgressBar_progress_background_color, Color.GREEN));
				
				// Retrieve the current progress, default = 0f
				setProgress(attributes.getFloat(R.styleable.CircularProgressBar_progress, 0f));
				
				// Retrieve the marker progress, default = 0f
				setMarkerProgress(attributes.getFloat(R.styleable.CircularProgressBar_marker_progress, 0f));
				
				// Retrieve the stroke width of the progress, default = 10f
				setWheelSize((int) attributes.getDimension(R.styleable.CircularProgressBar_stroke_width, 10f));
				
				// Retrieve the visibility of the thumb, default = true
				setThumbEnabled(attributes.getBoolean(R.styleable.CircularProgressBar_thumb_visible, true));
				
				// Retrieve the visibility of the marker, default = true
				setMarkerEnabled(attributes.getBoolean(R.styleable.CircularProgressBar_marker_visible, true));
				
				gravity = attributes.getInt(R.styleable.CircularProgressBar_android_gravity, Gravity.CENTER);
				
			} finally {
				attributes.recycle();
			}
		}
		
		// Set the thumb size to double of the stroke width
		thumbSize = strokeWidth * 2;
		
		// Update the paints (colors)
		updateBackgroundPaint();
		updateMarkerPaint();
		updateProgressPaints();
		
		// Cleared last, so setProgress calls made while the attributes load skip invalidate.
		initializing = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// We draw the background and arc on a translated context
		canvas.translate(translateX, translateY);
		
		// Draw the background arc(our ring only if the circle isn't filled)
		float currentRotation = getCurrentRotation();
		if (!isFullCircle) {
			// Angles run clockwise from 3 o'clock, so 270 is 12 o'clock. The background sweeps
			// backwards over the part not yet reached. For example, progress 0.25 gives rotation
			// 90 and a sweep of -270.
			canvas.drawArc(arcBounds, 270, -(360 - currentRotation), false, backgroundPaint);
		}
		
		// Draw the progress arc, or the whole circle if it is filled
		canvas.drawArc(arcBounds, 270, isFullCircle ? 360 : currentRotation, false, progressPaint);
		
		// Is a marker enabled?
		if (markerEnabled) {
			float markerRotation = getMarkerRotation();
			canvas.save();
			// Rotating by angle minus 90 moves the point (radius, 0), where thumbX/thumbY sit, to
			// the marker's angle. The line crosses the ring radially, (thumbSize / 2) * 1.4 on
			// each side. thumbSize 20 gives 14 px per side, because the division is integer.
			canvas.rotate(markerRotation - 90);
			canvas.drawLine((float) (thumbX + (thumbSize / 2) * 1.4), thumbY,
					(float) (thumbX - (thumbSize / 2) * 1.4), thumbY, markerPaint);
			canvas.restore();
		}
		
		// Should we draw the thumb?
		if (isThumbEnabled()) {
			canvas.save();
			// The same rotation puts the thumb at the end of the progress arc. The extra 45° turn
			// about its centre makes the square a diamond. Its half-side is thumbSize / 3 in
			// integer division, so 20 gives 6 and a 12 px square.
			canvas.rotate(currentRotation - 90);
			canvas.rotate(45, thumbX, thumbY);
			thumbRect.left = thumbX - thumbSize / 3;
			thumbRect.right = thumbX + thumbSize / 3;
			thumbRect.top = thumbY - thumbSize / 3;
			thumbRect.bottom = thumbY + thumbSize / 3;
			canvas.drawRect(thumbRect, thumbPaint);
			canvas.restore();
		}
	}
	
	@Override
	@SuppressWarnings("SuspiciousNameCombination")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Set our slice to be square, and have a height and width equal to the minimum measure spec.
		int height = getDefaultSize(getSuggestedMinimumHeight() + getPaddingTop()
				+ getPaddingBottom(), heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(),
				widthMeasureSpec);
		
		int min;
		// A zero spec means UNSPECIFIED with size 0. The other dimension then sets the square, and
		// no gravity offset applies.
		if (heightMeasureSpec == 0) {
			min = width;
			computeGravityOffsets(0, 0);
		} else if (widthMeasureSpec == 0) {
			min = height;
			computeGravityOffsets(0, 0);
		} else {
			min = Math.min(width, height);
			computeGravityOffsets(width - min, height - min);
		}
		setMeasuredDimension(min, min);
		
		float offset = min * 0.5f;
		float distanceToCenter;
		// The radius leaves room for whichever decoration reaches furthest out. With min 200,
		// thumb on and thumbSize 20: offset 100, distance ≈ 16.67, radius ≈ 82.8.
		if (isThumbEnabled()) {
			distanceToCenter = thumbSize * 0.8333333f;
		} else if (isMarkerEnabled()) {
			distanceToCenter = strokeWidth * 1.4f;
		} else {
			distanceToCenter = strokeWidth / 2.0f;
		}
		
		// Set our arc's radius
		radius = offset - distanceToCenter - 0.5f;
		
		// Our enclosing rectangle should be center allign
		arcBounds.set(-radius, -radius, radius, radius);
		
		// Set the position of the thumb
		thumbX = (float) (radius * Math.cos(0));
		// The thumb starts at angle 0 (3 o'clock). onDraw rotates the canvas to move it along the
		// ring.
		thumbY = (float) (radius * Math.sin(0));
		
		// And finally, set our ring's translation
		translateX = offset + offsetX;
		// arcBounds is centred on (0, 0), so the translation moves that origin to the ring centre
		// plus the gravity offset.
		translateY = offset + offsetY;
		
	}
	
	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Check if the state I gave you was really yours
		if (state instanceof Bundle) {
			final Bundle bundle = (Bundle) state;
			setProgress(bundle.getFloat(KEY_PROGRESS));
			setMarkerProgress(bundle.getFloat(KEY_MARKER_PROGRESS));
			
			final int progressColor = bundle.getInt(KEY_PROGRESS_COLOR);
			if (progressColor != this.progressColor) {
				this.progressColor = progressColor;
				updateProgressPaints();
			}
			
			final int progressBackgroundColor = bundle.getInt(KEY_PROGRESS_BACKGROUND_COLOR);
			if (progressBackgroundColor != this.progressBackgroundColor) {
				this.progressBackgroundColor = progressBackgroundColor;
				updateMarkerPaint();
				updateBackgroundPaint();
			}
			
			thumbEnabled = bundle.getBoolean(KEY_THUMB_VISIBLE);
			// Applied after setMarkerProgress, which always enables the marker, so the saved flag
			// wins.
			markerEnabled = bundle.getBoolean(KEY_MARKER_VISIBLE);
			
			// Restore parent's state
			super.onRestoreInstanceState(bundle.getParcelable(KEY_SAVED_STATE));
			
			return;
		}
		
		// In case I didn't receive my own saved state
		super.onRestoreInstanceState(state);
	}
	
	@Override
	protected Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		// The parent's state is nested under KEY_SAVED_STATE. onRestoreInstanceState only unpacks
		// it when it receives a Bundle.
		bundle.putParcelable(KEY_SAVED_STATE, super.onSaveInstanceState());
		// A filled ring is saved above 1, so the restore fills it again.
		bundle.putFloat(KEY_PROGRESS, isFullCircle ? mProgress + 1 : mProgress);
		bundle.putFloat(KEY_MARKER_PROGRESS, markerProgress);
		bundle.putInt(KEY_PROGRESS_COLOR, progressColor);
		bundle.putInt(KEY_PROGRESS_BACKGROUND_COLOR, progressBackgroundColor);
		bundle.putBoolean(KEY_THUMB_VISIBLE, thumbEnabled);
		bundle.putBoolean(KEY_MARKER_VISIBLE, markerEnabled);
		
		return bundle;
	}
	
	/**
	 * @return the stroke width for the foreground progress arc
	 */
	public int getCircleStrokeWidth() {
		return strokeWidth;
	}
	
	/**
	 * @return the progress of the marker
	 */
	public float getMarkerProgress() {
		return markerProgress;
	}
	
	/**
	 * @return the current progress between 0.0 and 1.0 if the progress is between 0% and 100%. If
	 * the progress is >100% then the progress will be between 0.0 and 1.0 and the circle will be
	 * filled already.
	 */
	public float getProgress() {
		return mProgress;
	}
	
	/**
	 * @return The progress color used to display the portion of the progress that has been
	 * completed. {@code Paint} instance used to draw the color of the progress.
	 */
	public int getProgressColor() {
		return progressColor;
	}
	
	/**
	 * @return true if the marker is visible
	 */
	public boolean isMarkerEnabled() {
		return markerEnabled;
	}
	
	/**
	 * @return true if the progress thumb should be displayed.
	 */
	public boolean isThumbEnabled() {
		return thumbEnabled;
	}
	
	/**
	 * Sets the visibility of the marker.
	 * @param markerEnabled true if the marker should be visible. False otherwise.
	 */
	public void setMarkerEnabled(boolean markerEnabled) {
		this.markerEnabled = markerEnabled;
	}
	
	/**
	 * Set the position of the marker on the color ring and enables the marker.
	 * @param markerProgress the progress of the marker
	 */
	public void setMarkerProgress(float markerProgress) {
		// Setting any marker position turns the marker on. Nothing is redrawn until the next
		// invalidate.
		this.markerEnabled = true;
		this.markerProgress = markerProgress;
	}
	
	/**
	 * <p>
	 * Set the progress to a specific value,
	 * </p>
	 * @param progress the progress between 0 and 1 if the progress should be between 0% and 100%.
	 * So 130% progress == 1.3f
	 */
	public void setProgress(float progress) {
		if (progress == mProgress && !isFullCircle) {
			return;
		}
		
		// Exactly 1 is kept as 1 so the arc is full without switching to fill mode; 1 % 1 would
		// give 0 and an empty arc. Larger values fill the ring and keep the fraction: 1.3 sets
		// isFullCircle and mProgress ≈ 0.3, while 2 gives 0.
		if (progress == 1) {
			isFullCircle = false;
			mProgress = 1;
		} else {
			// can we actually have more then one full circle
			isFullCircle = progress >= 1;
			
			// If progress is bigger then 1 (200% 300% ...) then
			// we make sure to keep his value between 0 and 1
			mProgress = (progress % 1);
		}
		
		if (initializing == true) {
			return;
		}
		
		invalidate();
	}
	
	/**
	 * Sets the background color of the progress
	 * @param progressBackgroundColor the color of the background progress that you want and have
	 * not finished yet.
	 */
	public void setProgressBackgroundColor(int progressBackgroundColor) {
		this.progressBackgroundColor = progressBackgroundColor;
		// The marker is drawn in the background colour, so its paint is rebuilt as well.
		updateMarkerPaint();
		updateBackgroundPaint();
	}
	
	/**
	 * Updates the progress color. This is the part of the progress that should be colored after you
	 * have rotated the progress bar.
	 * @param progressColor the color that needs to be shown as a base color for the changes.
	 */
	public void setProgressColor(int progressColor) {
		this.progressColor = progressColor;
		updateProgressPaints();
	}
	
	/**
	 * @param enabled true if a thumb should be shown. False otherwise
	 */
	public void setThumbEnabled(boolean enabled) {
		thumbEnabled = enabled;
		// The ring's radius leaves room for the thumb, so it is measured and drawn again.
		requestLayout();
		invalidate();
	}
	
	/**
	 * <p>
	 * Set the stroke width of the foreground and background arc.
	 * </p>
	 * <p>
	 * Keep in mind that if the stroke width you have chosen is too big for the current layout that
	 * you cannot see the complete ring.
	 * </p>
	 * @param width the width of the two arcs(ring). This value is used for the background and
	 * progress so if you want to have a different size for both edit this file.
	 */
	public void setWheelSize(int width) {
		strokeWidth = width;
		
		updateBackgroundPaint();
		updateMarkerPaint();
		updateProgressPaints();
	}
	
	/**
	 * Compute the horizontal and vertical offsets based on our gravity.
	 * @param dx the free horizontal space
	 * @param dy the free vertical space
	 */
	@SuppressLint("NewApi")
	private void computeGravityOffsets(int dx, int dy) {
		int gravity = this.gravity;
		// Resolves relative START/END gravity to LEFT/RIGHT for the current layout direction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			gravity = Gravity.getAbsoluteGravity(this.gravity, getLayoutDirection());
		}
		switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
		case Gravity.LEFT:
			offsetX = 0;
			break;
			
		case Gravity.RIGHT:
			offsetX = dx;
			break;
			
		default:
			// Any other horizontal gravity centres the ring. dx / 2 truncates, so 15 px of free
			// space gives 7.
			offsetX = dx / 2;
			break;
		}
		
		switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
		case Gravity.TOP:
			offsetY = 0;
			break;
			
		case Gravity.BOTTOM:
			offsetY = dy;
			break;
			
		default:
			offsetY = dy / 2;
			break;
		}
	}
	
	/**
	 * Get the current rotation based on the current progress
	 * @return the current rotation based on the current progress in degrees(°).
	 */
	private float getCurrentRotation() {
		// Degrees clockwise from 12 o'clock: 0.25 gives 90.
		return 360 * mProgress;
	}
	
	/**
	 * Get the marker rotation based on the marker progress
	 * @return the marker rotation based on the marker progress in degrees(°).
	 */
	private float getMarkerRotation() {
		return 360 * markerProgress;
	}
	
	/**
	 * Update all values for the background ring
	 */
	private void updateBackgroundPaint() {
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(progressBackgroundColor);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setStrokeWidth(strokeWidth);
		
		invalidate();
	}
	
	/**
	 * Update all values for the marker
	 */
	private void updateMarkerPaint() {
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(progressBackgroundColor);
		markerPaint.setStyle(Paint.Style.STROKE);
		// The marker stroke is half the ring stroke in integer division, so 15 gives 7.
		markerPaint.setStrokeWidth(strokeWidth / 2);
		
		invalidate();
	}
	
	/**
	 * Update all values for the ring of progress, including the thumb.
	 */
	private void updateProgressPaints() {
		progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(strokeWidth);
		
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint.setColor(progressColor);
		thumbPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		// FILL_AND_STROKE spreads half the stroke past each edge of thumbRect. A 12 px square with
		// stroke 10 draws about 22 px wide.
		thumbPaint.setStrokeWidth(strokeWidth);
		
		invalidate();
	}
}
