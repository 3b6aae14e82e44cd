/*
 * Shows an image as a stack of tiles (a colour placeholder, added drawables, or region decoders
 * built from a file) laid over a base image rect, and maps that rect onto the view through
 * baseMatrix and displayMatrix. An image rect must be set first through setImageAspectRatio or
 * setImageSize. Once the view has a size, updateBaseMatrix asks the MatrixProvider for a fill
 * matrix, and updateConfiguration derives the zoom bounds from the tile scales. File decoding runs
 * on a static pool shared by every instance, and its result is posted back to the main thread.
 * Appear, disappear and aspect-ratio animations are tracked in two animator fields; isIdle and
 * runOrQueue hold work back until those animations end.
 */
package app.main;

import android.animation.Animator;
import android.animation.FloatArrayEvaluator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.TypeConverter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.media.ExifInterface;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AndroidRuntimeException;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Property;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the alpha animators used by the disappear animations; tile drawing is done
 * through the parent's drawTiles hook.
 */
public abstract class TileImageView extends TouchBaseImageView {
    /**
     * Tag for log(), which writes only when debug is on.
     */
    private static final String TAG = "TouchBaseImageView";

    //效果动画的时长
    private static final long ANIMATION_DURATION = 200;

    /**
     * Gates log() and is forwarded to tileManager by setDebug.
     */
    private boolean mIsDebug = false;

    //默认配置设定之后，图片绘制旋转角度
    @NonNull
    private ImageRotation rotation = ImageRotation.ROTATE_NORMAL;

    //图片的基础尺寸，每次重设图片，或者重置都需要更新该矩形
    private RectF imageRect;
    //基础矩阵，将图片的默认 rect 映射到当前 view 的显示矩形
    private Matrix baseMatrix = new Matrix();
    //当前显示的矩阵，用于实现图片的缩放，平移
    private Matrix displayMatrix = new Matrix();

    /**
     * Owns every tile. drawTiles draws them, and their matrices and scales feed the scale bounds.
     */
    private final TileManager tileManager = new TileManager();

    //当前计算得到的 Scale 上下限
    private float maxScale = 1.0f;
    private float minScale = 1.0f;

    /**
     * A value of -1 means unset, and updateScaleValues ignores any value that is not positive.
     * Values are relative to original image pixels. Setting one does not recompute the bounds
     * until the next updateConfiguration or updateBaseMatrix.
     */
    private float suggestMaxScale = -1f;
    private float suggestMinScale = -1f;

    //等待执行的动作
    private Runnable pendingAction;

    //执行动画所需要用到的类
    public ScaleListener callback;
    /**
     * Holds the appear or the disappear animation. End listeners null it, and isIdle requires it
     * to be null or running.
     */
    private AnimatorSet appearAnimator;
    /**
     * The aspect-ratio switch animation. Its end listener nulls it and then runs queued runnables.
     */
    private Animator ratioAnimator;

    //默认的配置方式 - 充满方式
    public MatrixProvider configuration = new FillProvider();

    private TimeInterpolator interpolator = new FastOutSlowInInterpolator();

    /**
     * Read on the decode thread when a decode task runs, not when setImageFile is called. When
     * true, two decoders are built for the same image.
     */
    private boolean multiThreadDecodeEnabled = false;

    public TileImageView(Context context) {
        super(context);
        init();
    }

    public TileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TileImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    //是否显示调试信息
    public void setDebug(boolean debug) {
        mIsDebug = debug;
        tileManager.setDebug(mIsDebug);
    }

    //设置默认类型为复用 Bitmap
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setUseInBitmap(boolean useInBitmap) {
        // Below API 16 the flag is never passed to tileManager, so isUseInBitmap reports whatever
        // tileManager already holds.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        tileManager.setUseInBitmap(useInBitmap);
    }

    //使用 Lru 缓存
    public void setUseLruCache(boolean useLruCache) {
        tileManager.setUseLruCache(useLruCache);
    }

    //是否尝试预加载一个返回 Tile 模块
    public void setUsePrefetch(boolean prefetch) {
        tileManager.setUsePrefetch(prefetch);
    }

    public boolean isUseInBitmap() {
        return tileManager.isUseInBitmap();
    }

    public boolean isUseLruCache() {
        return tileManager.isUseLruCache();
    }

    public boolean isUsePrefetch() {
        return tileManager.isUsePrefetch();
    }

    /**
     * Read on the main thread when the decoded tile is created in setDecodedTiles, so a change
     * made while decoding is in progress still applies.
     */
    private Bitmap.Config preferredConfig = Bitmap.Config.ARGB_8888;

    //只对 setImageFile 有效
    public void setPreferredBitmapConfig(@NonNull Bitmap.Config config) {
        this.preferredConfig = config;
    }

    @NonNull
    public Bitmap.Config getPreferredBitmapConfig() {
        return preferredConfig;
    }

    /**
     * Clears all tiles, matrices and animations before installing the rect, so the placeholder
     * colour and any drawables must be added again afterwards. updateBaseMatrix does nothing until
     * the view has a size; onSizeChanged completes the setup later.
     */
    private void setImageRect(@NonNull RectF imageRect) {
        resetImageState();
        this.imageRect = imageRect;
        updateBaseMatrix();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Falls back to an instant switch when the view is unsized, no rect exists yet, no calculator
     * is given, or another animation is running. Otherwise it records the display rect before and
     * after the switch and asks the calculator for a matrix. It then animates from that matrix to
     * the new default display matrix.
     */
    private void setImageRectAnimated(@NonNull RectF rectF, @Nullable MatrixProvider provider, @Nullable MatrixCalculator calculator) {
        if (getWidth() == 0 || getHeight() == 0 || getBaseOriginDisplayRect() == null || calculator == null || !isIdle()) {
            setImageRect(rectF);
            return;
        }
        // Captured before setImageRect, because that call replaces the rect and resets
        // displayMatrix to the old image's fill.
        final RectF from = getCurrentDisplayRect();
        setImageRect(rectF);
        // Compared with equals here, while setConfiguration only skips the same instance. Setting
        // the provider recomputes the base matrix, so the "to" rect reflects the new provider.
        if (provider != null && !this.configuration.equals(provider)) {
            setConfiguration(provider);
        }
        final RectF to = getCurrentDisplayRect();
        // Copies are passed so the calculator cannot change this view's rects or matrix.
        ratioAnimator = createMatrixAnimator(new RectF(from), new RectF(to), new Matrix(getCurrentDisplayMatrix()), calculator);
        // Null means there is nothing to animate, because the calculator gave no matrix or gave
        // the current one. The new rect is simply shown at its default matrix.
        if (ratioAnimator == null) {
            ViewCompat.postInvalidateOnAnimation(this);
            return;
        }
        // The field is nulled before the queued runnables run. If a runnable calls isIdle while
        // the field still holds a stopped animator, isIdle throws.
        ratioAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ratioAnimator = null;
                runPendingRunnables();
            }
        });
        ratioAnimator.setInterpolator(interpolator);
        ratioAnimator.setDuration(ANIMATION_DURATION);
        ratioAnimator.start();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * The animator runs from the calculated matrix (first frame) to the passed matrix (last
     * frame). Each frame is installed as its own copy through setImageMatrix.
     */
    private Animator createMatrixAnimator(RectF from, RectF to, Matrix matrix, MatrixCalculator calculator) {
        Matrix targetMatrix = calculator.calculateMatrix(new RectF(from), new RectF(to), new Matrix(matrix));
        if (targetMatrix == null || targetMatrix.equals(matrix)) {
            return null;
        }
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new MatrixEvaluator(), new Matrix(targetMatrix), new Matrix(matrix));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Matrix animationValue = (Matrix) animation.getAnimatedValue();
                setImageMatrix(new Matrix(animationValue));
            }
        });
        return valueAnimator;
    }

    /**
     * 固定图片高度为 2000，设定图片的宽高比
     *
     * @param ratio 宽高比
     */
    public void setImageAspectRatio(float ratio) {
        checkMainThread();
        setImageRect(new RectF(0, 0, BASE_SIZE * ratio, BASE_SIZE));
    }

    /**
     * Uses the given pixel size as the image rect instead of the fixed 2000 base height.
     */
    public void setImageSize(int width, int height) {
        checkMainThread();
        setImageRect(new RectF(0, 0, width, height));
    }

    /**
     * 动态切换可见部分的宽高比例
     */
    public void setImageAspectRatioDefault(float newRatio) {
        // A null provider keeps the current configuration.
        setImageAspectRatioAnimated(newRatio, null, FitStrategies.DEFAULT);
    }

    /**
     * 可以自定义 MatrixProvider 与 MatrixCalculator 的方式
     */
    public void setImageAspectRatioAnimated(float newRatio, @Nullable MatrixProvider provider,
                                            @Nullable MatrixCalculator calculator) {
        checkMainThread();
        setImageRectAnimated(new RectF(0, 0, BASE_SIZE * newRatio, BASE_SIZE), provider, calculator);
    }

    /**
     * Skips only when the same instance is passed. Otherwise the base matrix is rebuilt, which
     * resets any zoom or pan to the fill matrix, and the scale bounds are then recomputed from the
     * tile matrix.
     */
    public void setConfiguration(@NonNull MatrixProvider configuration) {
        if (configuration == null) {
            throw new NullPointerException("setConfiguration can't be null");
        }
        checkMainThread();
        if (this.configuration == configuration) {
            return;
        }
        this.configuration = configuration;
        updateBaseMatrix();
        updateConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public MatrixProvider getConfiguration() {
        return configuration;
    }

    /**
     * Returns width over height, for example 3000 / 2000 = 1.5; returns -1 when no rect is set.
     */
    public float getImageAspectRatio() {
        if (imageRect == null) {
            return -1;
        }
        return imageRect.width() / imageRect.height();
    }

    /**
     * 最常用的，为 TouchImageView 设定背景颜色处理，实质是绘制该颜色到背景中
     *
     * @param color 设定的背景颜色， 可以有透明通道
     */
    public void setPlaceHolderBackgroundColor(int color) {
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        // The colour tile covers the whole current image rect. The next setImageRect clears it.
        ColorRectDrawable drawable = new ColorRectDrawable(color, imageRect);
        ClipDrawableWrapper<Drawable> tile = new ClipDrawableWrapper<>(drawable);
        tileManager.add(tile);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 以默认的对齐方式添加图片 Drawable
     */
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Adds the drawable rather than replacing one; drawables added earlier stay until they are
        // removed or the rect is reset.
        addImageDrawable(drawable, DrawableAlign.NONE);
    }

    public void addImageDrawable(@Nullable Drawable drawable, @NonNull DrawableAlign align) {
        // A null drawable returns before the rect check, so it never throws, even when no rect is
        // set.
        if (drawable == null) {
            return;
        }
        if (imageRect == null) {
            throw new IllegalArgumentException("call setImageAspectRatio first");
        }
        checkMainThread();
        ImageDrawableTile tile = new ImageDrawableTile(drawable, this, imageRect, align);
        tileManager.add(tile);
        // The new tile's scale can change the min and max scale, so the bounds are recomputed.
        updateConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void removeImageDrawable(@Nullable Drawable drawable) {
        if (drawable == null) {
            return;
        }
        checkMainThread();
        tileManager.remove(drawable);
        updateConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public List<Drawable> getImageDrawables() {
        checkMainThread();
        return tileManager.getImageDrawables();
    }

    public void removeAllImageDrawables() {
        checkMainThread();
        // Copied first, because each removal changes the list tileManager returns.
        List<Drawable> imageDrawables = new ArrayList<>(getImageDrawables());
        for (int i = 0; i < imageDrawables.size(); i++) {
            removeImageDrawable(imageDrawables.get(i));
        }
    }

    public void setImageFile(@NonNull final String filePath) {
        setImageFile(new File(filePath));
    }

    /**
     * A missing file is logged, and the stream comes back as null, so the decode task stops
     * without adding a tile.
     */
    public void setImageFile(@NonNull final File file) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream getInputStream() {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {
            }
        });
    }

    /**
     * release does nothing, so the descriptor stays owned by the caller. It is read on the decode
     * thread after this method returns.
     */
    public void setImageFile(@NonNull final FileDescriptor sourceFileDescriptor) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream getInputStream() {
                FileInputStream inputStream = new FileInputStream(sourceFileDescriptor);
                try {
                    // Every stream shares the descriptor's offset, so each one starts again at the
                    // beginning of the file.
                    inputStream.getChannel().position(0);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return inputStream;
            }

            @Override
            public void release() {
            }
        });
    }

    /**
     * Each getInputStream call opens a new stream through the content resolver.
     */
    public void setImageFile(@NonNull final Uri uri) {
        setImageFileInternal(new ImageSource() {
            @Override
            public InputStream getInputStream() {
                try {
                    return getContext().getContentResolver().openInputStream(uri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void release() {
            }
        });
    }

    /**
     * getInputStream is called once for EXIF and once for each decoder (one or two). The task
     * closes every stream it gets. release is called once when the task finishes or stops on a
     * null stream.
     */
    public void setImageFile(@NonNull ImageSource imageSource) {
        setImageFileInternal(imageSource);
    }

    /**
     * 解码器创建完成后，在主线程中添加区域解码的 Tile
     */
    private void setDecodedTiles(@NonNull RectF decodeRect, @NonNull List<RegionDecoder> decoders, int
            exifOrientation) {
        // The decode result is applied only if imageRect is still the very object captured when
        // decoding started. setImageRect always installs a new RectF and reset nulls it, so
        // decoders from an older image are recycled, even when the new rect has the same size.
        if (imageRect != decodeRect) {
            for (RegionDecoder decoder : decoders) {
                decoder.recycle();
            }
            return;
        }
        // The decoders and the shared executor pass to the region drawable, which uses the
        // preferred config current at this moment.
        RegionTileDrawable regionDrawable = new RegionTileDrawable(decoders,
                exifOrientation, preferredConfig, decodeExecutor);
        RegionTile tile = new RegionTile(regionDrawable, this, imageRect);
        tileManager.add(tile);
        updateConfiguration();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 设置是否开启同一张图的多线程解码
     */
    public void setMultiThreadDecodeEnabled(boolean decodeEnabled) {
        this.multiThreadDecodeEnabled = decodeEnabled;
    }

    /**
     * Read on the decode thread each time a decoder is created.
     */
    private RegionDecoderFactory regionDecoderFactory = RegionDecoderFactory.DEFAULT;

    //设置区域解码器的工厂
    public void setPictureRegionDecoderFactory(@NonNull RegionDecoderFactory factory) {
        this.regionDecoderFactory = factory;
    }

    private void setImageFileInternal(@NonNull final ImageSource imageSource) {
        // The rect current at call time is the token that setDecodedTiles later compares by
        // identity.
        final RectF decodeRect = imageRect;
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int exifOrientation = 0;
                // This first stream is only for EXIF. Parsing consumes it, so each decoder opens a
                // fresh stream below.
                InputStream inputStream = imageSource.getInputStream();
                if (inputStream == null) {
                    imageSource.release();
                    return;
                }
                try {
                    ExifInterface exif = new ExifInterface(inputStream);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);
                    // Only the three rotations are mapped, to 90, 180 and 270 degrees. Every other
                    // orientation, including mirrored ones, stays 0.
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            exifOrientation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            exifOrientation = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            exifOrientation = 180;
                            break;
                        default:
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (StackOverflowError e) {
                    e.printStackTrace();
                } finally {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final List<RegionDecoder> decoders = new ArrayList<>();
                //开启多线程解码时，为同一张图创建两个解码器
                int decodeCount = multiThreadDecodeEnabled ? 2 : 1;
                for (int i = 0; i < decodeCount; i++) {
                    InputStream sourceInputStream = imageSource.getInputStream();
                    // If a later stream cannot be opened, nothing is posted even when earlier
                    // decoders were built; those are recycled.
                    if (sourceInputStream == null) {
                        for (RegionDecoder decoder : decoders) {
                            decoder.recycle();
                        }
                        imageSource.release();
                        return;
                    }
                    try {
                        // A decoder that throws IOException is skipped, so the list may hold fewer
                        // decoders than decodeCount, or none.
                        decoders.add(regionDecoderFactory.newDecoder(sourceInputStream));
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            sourceInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only the first decoder's size is checked; if it is not positive, or no decoder
                // was built, nothing is posted.
                if (decoders != null && decoders.size() > 0
                        && decoders.get(0).getWidth() > 0 && decoders.get(0).getHeight() > 0) {
                    //回到主线程添加 Tile
                    final int orientationValue = exifOrientation;
                    // Tiles may only change on the main thread, so the result is handed over
                    // through the view's post.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            setDecodedTiles(decodeRect, decoders, orientationValue);
                        }
                    });
                }
                imageSource.release();
            }
        });
    }

    /**
     * Order matters: tiles and matrices are cleared first. cancelAnimations then ends any running
     * animator, which fires its end listeners.
     */
    private void resetImageState() {
        tileManager.reset();
        imageRect = null;
        baseMatrix = new Matrix();
        displayMatrix = new Matrix();
        cancelAnimations();
    }

    /**
     * Uses end(), not cancel(), so each end listener still runs. The listener nulls its field, and
     * for appear or ratio animations it runs queued runnables; for a disappear animation it runs
     * onEnd.
     */
    protected void cancelAnimations() {
        if (appearAnimator != null) {
            appearAnimator.end();
            appearAnimator = null;
        }
        if (ratioAnimator != null) {
            ratioAnimator.end();
            ratioAnimator = null;
        }
    }

    /**
     * 该方法用于重新设定 Image 的显示机制，用于重新绑定 View
     */
    @Override
    public void reset() {
        // Also restores the interpolator, configuration and decode mode to their defaults. Queued
        // runnables are dropped after resetImageState, which may already have run some of them by
        // ending animators.
        checkMainThread();
        resetImageState();
        super.reset();
        pendingRunnables.clear();
        pendingAction = null;
        interpolator = new FastOutSlowInInterpolator();
        configuration = new FillProvider();
        multiThreadDecodeEnabled = false;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @NonNull
    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public void setInterpolator(@NonNull TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is where a rect set before layout first gets its base matrix, scale bounds and
        // pending appear action.
        updateBaseMatrix();
        updateConfiguration();
    }

    private void updateConfiguration() {
        if (getWidth() <= 0 || getHeight() <= 0 ||
                imageRect == null ||
                configuration == null) {
            return;
        }

        // The configuration gets the tile matrix before the bounds are recomputed, because
        // updateScaleValues reads the configuration's min and max matrices.
        configuration.updateScale(tileManager.getTileMatrix());
        updateScaleValues();
    }

    /**
     * 设置建议的最大缩放值
     */
    public void setSuggestMaxScaleValue(float suggestMaxScale) {
        // Checked against the current minimum; while the minimum is still -1, any maximum of -1 or
        // more passes.
        this.suggestMaxScale = suggestMaxScale;

        if(suggestMinScale > this.suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    /**
     * 返回设定的 SuggestMaxScaleValue 值，而不是接近该值的真实值
     */
    public float getSuggestMaxScaleValue() {
        return suggestMaxScale;
    }

    public void setSuggestMinScaleValue(float suggestMinScale) {
        // Checked against the current maximum, so set the maximum first. With the maximum unset at
        // -1, setSuggestMinScaleValue(2) throws because 2 > -1.
        this.suggestMinScale = suggestMinScale;

        if(this.suggestMinScale > suggestMaxScale) {
            throw new IllegalArgumentException("SuggestMinScaleValue > SuggestMaxScaleValue, error");
        }
    }

    /**
     * 返回设定的 SuggestMinScaleValue 值，而不是接近该值的真实值
     */
    public float getSuggestMinScaleValue() {
        return suggestMinScale;
    }

    /**
     * 获取相对于图片原始尺寸的最大缩放值，无 Tile 时返回 -1
     */
    public float getCurrentMaxScaleValue() {
        // Converts maxScale into original-pixel terms. For example, tile scales 0.5 and 0.25 give
        // a factor of 4, so a maxScale of 3 reports 0.75.
        float previewToDrawableScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        if(previewToDrawableScale < 0f) {
            return -1f;
        }

        return maxScale / previewToDrawableScale;
    }

    /**
     * 返回当前 maxScale 的值
     */
    protected float getMaxScaleValue() {
        return maxScale;
    }

    public float getCurrentMinScaleValue() {
        float previewToDrawableScale = getCurrentMaxPreviewRectToDrawableScaleValue();
        if(previewToDrawableScale < 0f) {
            return -1f;
        }
        return minScale / previewToDrawableScale;
    }

    /**
     * 返回当前 minScale 的值
     */
    protected float getMinScaleValue() {
        return minScale;
    }

    /**
     * 返回所有 Tile 缩放值中最小值的倒数，当不存在时返回 -1
     */
    private float getCurrentMaxPreviewRectToDrawableScaleValue() {
        // For example, scales [0.5, 0.25] give a smallest scale of 0.25 and a result of 4. An
        // empty list gives -1.
        List<Float> matricesScales = tileManager.getTileScales();
        if(matricesScales.size() > 0) {

            float previewMatrixScale = matricesScales.get(0);
            for(Float scale : matricesScales) {
                if(scale < previewMatrixScale) {
                    previewMatrixScale = scale;
                }
            }
            return 1f / previewMatrixScale;
        }

        return -1f;
    }

    /**
     * 更新 minScale , maxScale 的数值
     */
    private void updateScaleValues() {
        // Suggested values are multiplied by this factor to turn original-pixel scales into
        // display-matrix scales; with a factor of 4, a suggested max of 2 becomes 8.
        float realOriginalPreviewToDrawableScale = getCurrentMaxPreviewRectToDrawableScaleValue();

        float realMaxScale = -1f;
        if(suggestMaxScale > 0 && realOriginalPreviewToDrawableScale > 0) {
            realMaxScale = suggestMaxScale * realOriginalPreviewToDrawableScale;
        }

        float realMinScale = -1f;
        if(suggestMinScale > 0 && realOriginalPreviewToDrawableScale > 0) {
            realMinScale = suggestMinScale * realOriginalPreviewToDrawableScale;
        }

        float maxScaleFloor = MatrixUtil.getScale(
                configuration.getMaxScaleMatrix(getImageRotateDegrees()));

        // minScale can never exceed 80% of the configuration's min-matrix scale, whichever branch
        // sets it.
        float originScaleFactor = 0.8f;
        float minScaleCeiling = originScaleFactor * MatrixUtil.getScale(configuration
                .getMinScaleMatrix(getImageRotateDegrees()));

        if(realMinScale > 0) {
            minScale = Math.min(realMinScale, minScaleCeiling);
        } else {
            //未设定建议值时，按 View 宽高的 1/4 或 1/5 估算最小缩放
            int subscriptValue = 5;

            int lSubscriptValue;
            int sSubscriptValue;
            int w = getWidth();
            int h = getHeight();
            // The longer side is divided by 4 and the shorter by 5. For example, a 1000x2000 view
            // showing a 3000x2000 rect gives 250/3000 ≈ 0.083 and 400/2000 = 0.2. The larger
            // value, 0.2, is then capped by the ceiling.
            if (h > w) {
                lSubscriptValue = subscriptValue - 1;
                sSubscriptValue = subscriptValue;
            } else if(h < w){
                lSubscriptValue = subscriptValue;
                sSubscriptValue = subscriptValue - 1;
            } else {
                lSubscriptValue = subscriptValue;
                sSubscriptValue = subscriptValue;
            }
            RectF baseDisplayRect = getBaseOriginDisplayRect();
            // Integer division happens before the cast, so the view size divided by 4 or 5 is
            // rounded down first.
            float wMiniMatrixScale = (float) (getWidth() / lSubscriptValue) / baseDisplayRect.width();
            float hMiniMatrixScale = (float) (getHeight() / sSubscriptValue) / baseDisplayRect.height();

            float fixedMiniMatrixScale = Math.max(wMiniMatrixScale, hMiniMatrixScale);
            minScale = Math.min(fixedMiniMatrixScale, minScaleCeiling);
        }

        // maxScaleFloor, taken from the configuration's max-scale matrix, is the floor for
        // maxScale.
        if(realMaxScale > 0) {
            maxScale = Math.max(maxScaleFloor, realMaxScale);
        } else {
            // Without a suggestion, the maximum is 1.5 times the floor; a floor of 1.0 gives 1.5.
            maxScale = 1.5f * maxScaleFloor;
        }

        //maxScale 一定要 >= minScale
        maxScale = Math.max(maxScale, minScale);
    }

    @Override
    protected void drawTiles(Canvas canvas) {
        // Nothing is drawn until a rect exists. viewVisibleRect may be null here.
        if (imageRect != null) {
            tileManager.draw(canvas, imageRect, getViewRect(), viewVisibleRect, displayMatrix);
        }
    }

    /**
     * Stores the given object itself; callers in this class always pass a copy.
     */
    public void setImageMatrix(Matrix matrix) {
        displayMatrix = matrix;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * 设置渲染的监听事件
     */
    public void setCallback(@Nullable ScaleListener listener) {
        this.callback = listener;
    }

    private final List<Runnable> pendingRunnables = new ArrayList<>();

    /**
     * Queued runnables run when an appear or ratio animation ends, but not when a disappear
     * animation ends. reset discards them.
     */
    public void runOrQueue(@NonNull Runnable runnable) {
        if (isIdle()) {
            runnable.run();
        } else {
            pendingRunnables.add(runnable);
        }
    }

    private void runPendingRunnables() {
        // Works on a snapshot, so runnables queued while these run wait for a later pass. Only the
        // ones that ran are then removed.
        List<Runnable> pendingRunnables = new ArrayList<>(this.pendingRunnables);
        for (int i = 0; i < pendingRunnables.size(); i++) {
            pendingRunnables.get(i).run();
        }
        this.pendingRunnables.removeAll(pendingRunnables);
    }

    public void animateAppear(
            @Nullable final Rect srcRect,
            @Nullable final Rect dstRect, final boolean fade,
            @Nullable final ImageTransform transform
    ) {
        animateAppear(srcRect, null, dstRect, fade, 0, 0f, transform, null);
    }

    /**
     * Builds the appear action on one of two paths. With no usable source rect, destination rect
     * or transform, it only fades in. Otherwise it moves the image from its place inside srcRect
     * to the current display matrix. The caller's srcRect and dstRect are shifted in place into
     * view coordinates.
     */
    public void animateAppear(
            @Nullable final Rect srcRect, @Nullable final int[] maskInsetPixel,
            @Nullable final Rect dstRect, final boolean fade, final int insetPixel, final float oldRatio,
            @Nullable final ImageTransform transform,
            @Nullable final AnimationConfig animationConfig
    ) {
        boolean isSrcEmpty = srcRect == null || srcRect.isEmpty();
        boolean isDstEmpty = dstRect == null || dstRect.isEmpty();
        if (isSrcEmpty || isDstEmpty || transform == null) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    pendingAction = null;
                    appearAnimator = new AnimatorSet();
                    appearAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            appearAnimator = null;
                            runPendingRunnables();
                        }
                    });
                    // The fade drives both the view alpha and the callback from 0 to 1.
                    ValueAnimator fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
                    fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null) {
                                callback.onScaleChanged((float) animation.getAnimatedValue());
                            }
                            setAlpha((float) animation.getAnimatedValue());
                        }
                    });
                    TileImageView.this.appearAnimator.playTogether(fadeAnimator);
                    TileImageView.this.appearAnimator.setInterpolator(getInterpolator());
                    TileImageView.this.appearAnimator.setDuration(ANIMATION_DURATION);
                    TileImageView.this.appearAnimator.start();
                }
            };
        } else {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    pendingAction = null;

                    int[] location = new int[2];
                    getLocationOnScreen(location);
                    // Converts screen coordinates to view coordinates. With the view at screen y
                    // 200, a source top of 500 becomes 300.
                    srcRect.offset(-location[0], -location[1]);
                    dstRect.offset(-location[0], -location[1]);

                    // The start matrix places the image inside srcRect, and the animation ends at
                    // the current display matrix.
                    Matrix initMatrix = transform.createMatrix(imageRect, srcRect);
                    Animator matrixAnimator = createDisplayAnimator(
                            new Matrix(initMatrix),
                            new Matrix(displayMatrix),
                            animationConfig
                    );

                    ValueAnimator progressAnimator = ValueAnimator.ofFloat(0f, 1f);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (callback != null) {
                                callback.onScaleChanged((float) animation.getAnimatedValue());
                            }
                        }
                    });
                    if (animationConfig != null) {
                        progressAnimator.setDuration(animationConfig.getRotateDuration());
                        progressAnimator.setInterpolator(animationConfig.getRotateInterpolator());
                    }

                    List<Animator> shareAnimator = new ArrayList<>();
                    Rect maskRect = new Rect(srcRect);
                    if (maskInsetPixel != null) {
                        // The insets are left, top, right and bottom. For example, [10, 0, 10, 0]
                        // on a 0..100 wide rect leaves 10..90.
                        if (maskInsetPixel.length != 4) {
                            throw new IllegalArgumentException("maskInsetPixel length must equal 4");
                        }
                        maskRect.left += maskInsetPixel[0];
                        maskRect.top += maskInsetPixel[1];
                        maskRect.right -= maskInsetPixel[2];
                        maskRect.bottom -= maskInsetPixel[3];
                    }
                    shareAnimator.add(createRectAnimator(maskRect, dstRect, oldRatio, false));
                    if (fade) {
                        Rect maskAlphaRect = new Rect(srcRect);
                        //将 srcRect inset 一下，作为透明度遮罩的来源
                        maskAlphaRect.inset(insetPixel, insetPixel);
                        shareAnimator.add(createMaskAnimator(initMatrix, maskAlphaRect, false));
                    }

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(shareAnimator);
                    // Without a config, the outer set's 200 ms duration is applied to every child
                    // when it starts.
                    if (animationConfig != null) {
                        set.setDuration(animationConfig.getFlingDuration());
                        set.setInterpolator(animationConfig.getFlingInterpolator());
                    }

                    appearAnimator = new AnimatorSet();
                    appearAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            appearAnimator = null;
                            runPendingRunnables();
                        }
                    });
                    appearAnimator.playTogether(matrixAnimator, set, progressAnimator);
                    appearAnimator.setInterpolator(getInterpolator());
                    if (animationConfig == null) {
                        appearAnimator.setDuration(ANIMATION_DURATION);
                    }
                    appearAnimator.start();
                }
            };
        }


        //不存在 imageRect，意味着没有设定初始值，现在不能进行 autoAction
        if (imageRect == null || displayMatrix.isIdentity()) {
            return;
        }
        //运行动画逻辑
        pendingAction.run();
    }

    /**
     * Computes, for each side, the fraction of the mapped image rect that lies outside srcRect,
     * and scales those fractions by a value. For appear the value runs from 1 to 0; reversed, it
     * runs from 0 to 1. For example, an image mapped 0..1000 wide with srcRect left at 100 gives
     * leftPercent 0.1, so the mask is 0.05 at the halfway value of 0.5.
     */
    private Animator createMaskAnimator(Matrix initMatrix, Rect srcRect, boolean reverse) {
        RectF initRectF = new RectF(imageRect);
        initMatrix.mapRect(initRectF, initRectF);
        float leftP = (srcRect.left - initRectF.left);
        float topP = (srcRect.top - initRectF.top);
        float rightP = (initRectF.right - srcRect.right);
        float bottomP = (initRectF.bottom - srcRect.bottom);

        float leftPercent = leftP / initRectF.width();
        float topPercent = topP / initRectF.height();
        float rightPercent = rightP / initRectF.width();
        float bottomPercent = bottomP / initRectF.height();

        ValueAnimator maskAnimator = ValueAnimator.ofFloat(1f, 0f);
        maskAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float updateValue = (float) animation.getAnimatedValue();
                if (reverse) {
                    updateValue = 1f - updateValue;
                }
                float leftMask = leftPercent * updateValue;
                float topMask = topPercent * updateValue;
                float rightMask = rightPercent * updateValue;
                float bottomMask = bottomPercent * updateValue;

                tileManager.setTileInsets(leftMask, topMask, rightMask, bottomMask, true, updateValue);
            }
        });
        return maskAnimator;
    }

    /**
     * Target of the two display animators. One sets the nine matrix values, the other the centre
     * point from the motion path. Every update rebuilds the matrix and pushes a copy to the view.
     */
    static class ImageMatrixHolder {
        private final TileImageView view;
        private final Matrix mMatrix = new Matrix();
        private final RectF mRectF;
        private final float[] values;
        private final RectF transformedRect = new RectF();
        private float translationX;
        private float translationY;

        ImageMatrixHolder(TileImageView view, float[] values) {
            this.view = view;
            this.mRectF = new RectF(view.getBaseOriginDisplayRect());
            // The array is cloned, so the animator's arrays are never shared with this holder.
            this.values = values.clone();
            updateMatrix();
        }

        void setValues(float[] values) {
            System.arraycopy(values, 0, this.values, 0, values.length);
            updateMatrix();
        }

        void setTranslation(PointF translation) {
            translationX = translation.x;
            translationY = translation.y;
            updateMatrix();
        }

        private void updateMatrix() {
            mMatrix.setValues(values);
            //更新 rect 数据
            mMatrix.mapRect(transformedRect, mRectF);
            // Moves the mapped rect's centre onto the translation point, so the path alone sets
            // position and the translation part of values is overridden. Until the path animator
            // sets a point, that point is (0, 0).
            float widthOffset = translationX - transformedRect.centerX();
            float heightOffset = translationY - transformedRect.centerY();
            //先对 values 进行 matrix 转换，然后在进行 translation
            mMatrix.postTranslate(widthOffset, heightOffset);
            view.setImageMatrix(new Matrix(mMatrix));
        }

        Matrix getMatrix() {
            return mMatrix;
        }
    }

    /**
     * Fades the view alpha from 1 to 0. It is protected, so subclasses can replace it.
     */
    protected ValueAnimator getDefaultDisappearFallbackAnimator() {
        ValueAnimator defaultDisappearAnimator = ValueAnimator.ofFloat(1f, 0f);
        defaultDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((float) animation.getAnimatedValue());
            }
        });
        return defaultDisappearAnimator;
    }

    public void animateDisappear(
            @Nullable final Rect dstRect,
            @NonNull final Runnable onEnd
    ) {
        // The destination doubles as the source, but as a separate copy, because both rects are
        // shifted in place; one shared object would be shifted twice.
        animateDisappear(dstRect, null, dstRect != null ? new Rect(dstRect) : null, false, 0, 0f,
                CenterInsideTransform.INSTANCE, null, onEnd);
    }

    public void animateDisappear(
            @Nullable final Rect srcRect, @Nullable final Rect dstRect, final boolean fade,
            @Nullable final ImageTransform transform,
            @NonNull final Runnable onEnd
    ) {
        animateDisappear(srcRect, null, dstRect, fade, 0, 0f, transform, null, onEnd);
    }

    public void animateDisappear(
            @Nullable final Rect srcRect, @Nullable final Rect dstRect, final boolean fade, final int insetPixel,
            @Nullable final ImageTransform transform,
            @NonNull final Runnable onEnd
    ) {
        animateDisappear(srcRect, null, dstRect, fade, insetPixel, 0f, transform, null, onEnd);
    }

    public void animateDisappear(
            @Nullable final Rect srcRect, @Nullable final int[] maskInsetPixel, @Nullable final Rect dstRect,
            final boolean fade, final int insetPixel, final float oldRatio,
            @Nullable final ImageTransform imageTransform,
            @Nullable final AnimationConfig animationConfig,
            @NonNull final Runnable onEnd
    ) {
        // While an appear or disappear animation runs, this call is dropped and onEnd is not run.
        if (appearAnimator != null && appearAnimator.isRunning()) {
            //正在动画中就不要再次执行 disappear 动画
            return;
        }
        // A detached view cannot animate, so onEnd runs at once.
        if (!ViewCompat.isAttachedToWindow(this)) {
            onEnd.run();
            return;
        }
        onBeforeAnimate();

        boolean isSrcEmpty = srcRect == null || srcRect.isEmpty();
        boolean isDstEmpty = dstRect == null || dstRect.isEmpty();
        // Without a rect, usable rects or a transform, it falls back to an alpha fade. onEnd then
        // runs from the fade's own listener, not from the set.
        if (imageRect == null || isSrcEmpty ||
                isDstEmpty ||
                imageTransform == null) {
            //fallback
            ValueAnimator defaultDisappearAnimator = getDefaultDisappearFallbackAnimator();
            defaultDisappearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onEnd.run();
                }
            });
            appearAnimator = new AnimatorSet();
            appearAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(
                        Animator animation) {
                    super.onAnimationEnd(animation);
                    appearAnimator = null;
                }
            });
            Animator alphaAnimator = getAlphaToFullTransparentAnimator();
            if (alphaAnimator != null) {
                appearAnimator.playTogether(defaultDisappearAnimator, alphaAnimator);
            } else {
                appearAnimator.play(defaultDisappearAnimator);
            }
            appearAnimator.setInterpolator(getInterpolator());
            appearAnimator.setDuration(ANIMATION_DURATION);
            appearAnimator.start();
            return;
        }

        int[] location = new int[2];
        getLocationOnScreen(location);
        // Shifts the caller's rects into view coordinates, the same way animateAppear does.
        srcRect.offset(-location[0], -location[1]);
        dstRect.offset(-location[0], -location[1]);

        // This is the reverse of appear: the image moves from the current display matrix to the
        // matrix that fits it inside srcRect.
        Matrix targetMatrix = imageTransform.createMatrix(imageRect, srcRect);
        Animator matrixAnimator = createDisplayAnimator(
                new Matrix(displayMatrix),
                new Matrix(targetMatrix),
                animationConfig
        );

        Rect maskRect = new Rect(srcRect);
        if (maskInsetPixel != null) {
            if (maskInsetPixel.length != 4) {
                throw new IllegalArgumentException("maskInsetPixel length must equal 4");
            }
            maskRect.left += maskInsetPixel[0];
            maskRect.top += maskInsetPixel[1];
            maskRect.right -= maskInsetPixel[2];
            maskRect.bottom -= maskInsetPixel[3];
        }
        Animator shareAnimator = createRectAnimator(maskRect, dstRect, oldRatio, true);
        Animator maskAnimator = null;
        if (fade) {
            Rect maskAlphaRect = new Rect(srcRect);
            //将 srcRect inset 一下，作为透明度遮罩的来源
            maskAlphaRect.inset(insetPixel, insetPixel);
            maskAnimator = createMaskAnimator(targetMatrix, maskAlphaRect, true);
        }

        AnimatorSet set = new AnimatorSet();
        boolean imageSpillsPastView = false;
        if (maskAnimator != null) {
            // When the image currently spills past the view bounds, the rect animation is delayed
            // further below.
            final RectF disappearRectF = getCurrentDisplayRect();
            if (disappearRectF.left < 0 || disappearRectF.top < 0 || disappearRectF.right > getWidth() ||
                    disappearRectF.bottom > getHeight()) {
                imageSpillsPastView = true;
                set.playTogether(maskAnimator, shareAnimator);
            } else {
                set.playTogether(shareAnimator, maskAnimator);
            }
        } else {
            set.playTogether(shareAnimator);
        }
        if (animationConfig != null) {
            set.setDuration(animationConfig.getFlingDuration());
            set.setInterpolator(animationConfig.getFlingInterpolator());
        }

        Animator alphaAnimator = getAlphaToFullTransparentAnimator();

        if (animationConfig != null && alphaAnimator != null) {
            alphaAnimator.setDuration(animationConfig.getRotateDuration());
            alphaAnimator.setInterpolator(animationConfig.getRotateInterpolator());
        }

        tileManager.setDisappearing();
        appearAnimator = new AnimatorSet();
        if (alphaAnimator != null) {
            appearAnimator.playTogether(matrixAnimator, set, alphaAnimator);
        } else {
            appearAnimator.playTogether(matrixAnimator, set);
        }
        appearAnimator.setInterpolator(getInterpolator());
        if (animationConfig == null) {
            appearAnimator.setDuration(ANIMATION_DURATION);
        }
        if (imageSpillsPastView) {
            // The mask plays first and the rect animation takes the second half. For example, a
            // longest duration of 300 ms sets the rect animator to wait 150 ms and run for 150 ms.
            // maskAnimator is not null here because the flag is set only when it exists.
            long maxDuration = Math.max(Math.max(set.getDuration(), maskAnimator.getDuration()),
                    appearAnimator.getDuration());
            shareAnimator.setStartDelay(maxDuration / 2);
            shareAnimator.setDuration(maxDuration / 2);
        }
        // Nulls the field before onEnd, so onEnd sees the view as idle.
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                appearAnimator = null;
                onEnd.run();
            }
        });
        appearAnimator.start();
    }

    /**
     * Hook called on the attached, non-busy path of animateDisappear, before the fallback check.
     */
    protected void onBeforeAnimate() {

    }

    @Nullable
    protected abstract Animator getAlphaToOpacityAnimator();

    /**
     * Played together with the disappear animation; null means no extra alpha animation.
     */
    @Nullable
    protected abstract Animator getAlphaToFullTransparentAnimator();

    /**
     * Needs a size, a rect and a configuration. It sets up the configuration with the view rect
     * and a copy of the image rect. It then puts the fill matrix into both matrices, which
     * discards any zoom or pan, and recomputes the bounds. Last, it runs the pending appear
     * action, because the display matrix is now valid.
     */
    private void updateBaseMatrix() {
        if (getWidth() <= 0 || getHeight() <= 0 ||
                imageRect == null ||
                configuration == null) {
            return;
        }

        RectF wrapperImageRect = new RectF(imageRect);
        configuration.setup(getViewRect(), wrapperImageRect);
        Matrix fillMatrix = new Matrix(configuration.getFillMatrix(getImageRotateDegrees()));
        this.baseMatrix.set(fillMatrix);
        displayMatrix.set(fillMatrix);
        setImageMatrix(new Matrix(displayMatrix));
        updateScaleValues();
        runPendingAction();
    }

    @NonNull
    public ImageRotation getImageRotateDegrees() {
        return rotation;
    }

    public void setImageRotateDegrees(@NonNull ImageRotation rotation) {
        checkMainThread();
        if (this.rotation == rotation) {
            return;
        }
        this.rotation = rotation;

        // The rotation is stored even when the view is not ready, so the next updateBaseMatrix
        // uses it.
        if (getWidth() <= 0 || getHeight() <= 0 ||
                imageRect == null ||
                configuration == null) {
            return;
        }
        cancelAnimations();

        float[] lookPoint = null;

        // The centre of the visible part of the image is mapped back into image coordinates, so
        // that point can stay centred after rotation.
        if (!displayMatrix.isIdentity()) {
            final RectF userRect = getCurrentDisplayRect();
            final RectF viewRect = getViewRect();
            // intersect turns userRect into the overlap. When the image does not overlap the view,
            // no point is kept and the plain fill matrix is used.
            if (userRect.intersect(viewRect)) {
                lookPoint = new float[]{userRect.centerX(), userRect.centerY()};
            }
            if (lookPoint != null) {
                Matrix matrix = new Matrix();
                displayMatrix.invert(matrix);
                matrix.mapPoints(lookPoint);
            }
        }

        updateBaseMatrix();
        updateConfiguration();

        if (lookPoint != null) {
            //在默认显示矩阵上找到原来的 keepPoint
            final RectF viewRect = getViewRect();
            displayMatrix.mapPoints(lookPoint);
            // Moves the kept image point, under the new matrix, to the view centre.
            displayMatrix.postTranslate(viewRect.centerX() - lookPoint[0], viewRect.centerY() - lookPoint[1]);

            RectF displayRect = getCurrentDisplayRect();
            // A rect no wider than the view is centred; a 100..700 rect in a 1000 wide view moves
            // by +200. A wider rect is only pushed to close a gap at the left or right edge. The
            // vertical check works the same way, using this same rect.
            if (displayRect.width() <= viewRect.width()) {
                displayMatrix.postTranslate(viewRect.centerX() - displayRect.centerX(), 0);
            } else {
                if (displayRect.left > 0) {
                    displayMatrix.postTranslate(0 - displayRect.left, 0);
                } else if (displayRect.right < viewRect.right) {
                    displayMatrix.postTranslate(viewRect.right - displayRect.right, 0);
                }
            }
            if (displayRect.height() <= viewRect.height()) {
                displayMatrix.postTranslate(0, viewRect.centerY() - displayRect.centerY());
            } else {
                if (displayRect.top > 0) {
                    displayMatrix.postTranslate(0, 0 - displayRect.top);
                } else if (displayRect.bottom < viewRect.bottom) {
                    displayMatrix.postTranslate(0, viewRect.bottom - displayRect.bottom);
                }
            }
        }
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
        }
    }

    /**
     * Relies on every end listener nulling its field. A field that is set while its animator has
     * stopped is treated as a broken state, and the method throws.
     */
    public boolean isIdle() {
        if (appearAnimator != null && !appearAnimator.isRunning()) {
            throw new IllegalStateException("mAppearOrDisAppearAnimator is not null but not running");
        }
        if (ratioAnimator != null && !ratioAnimator.isRunning()) {
            throw new IllegalStateException("mImageRatioSwitchAnimator is not null but not running");
        }
        return appearAnimator == null && ratioAnimator == null;
    }

    public Matrix getCurrentDisplayMatrix() {
        return new Matrix(displayMatrix);
    }

    /**
     * 根据 ImageRotateDegrees 设定后的 baseMatrix
     */
    protected Matrix getBaseRectMatrix() {
        return new Matrix(baseMatrix);
    }

    protected RectF getBaseOriginDisplayRect() {
        // Returns a copy, or null when no rect is set.
        return imageRect != null ? new RectF(imageRect) : null;
    }

    /**
     * Maps the image rect through the base (fill) matrix.
     */
    protected RectF getBaseDisplayRect() {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        getBaseRectMatrix().mapRect(rect);
        return rect;
    }

    protected RectF getMiniBaseDisplayRect() {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        getMiniMatrix().mapRect(rect);
        return rect;
    }

    protected Matrix getMiniMatrix() {
        return configuration.getMinScaleMatrix(getImageRotateDegrees());
    }

    protected RectF getViewRect() {
        return new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * Maps the image rect through the current display matrix.
     */
    public RectF getCurrentDisplayRect() {
        RectF matrixRect = new RectF(getBaseOriginDisplayRect());
        getCurrentDisplayMatrix().mapRect(matrixRect);
        return matrixRect;
    }

    /**
     * Recomputes the fill matrix from the configuration instead of reading baseMatrix.
     */
    protected RectF getDefaultDisplayRect() {
        RectF rect = new RectF(getBaseOriginDisplayRect());
        new Matrix(configuration.getFillMatrix(getImageRotateDegrees())).mapRect(rect);
        return rect;
    }

    public void log(String msg) {
        if (mIsDebug) {
            Log.d(TAG, msg);
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // Invalidation from a tile drawable redraws the whole view.
        if (verifyDrawable(drawable)) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // Tile drawables count as this view's own, so their invalidation and callbacks are
        // accepted.
        if (super.verifyDrawable(who)) {
            return true;
        }
        return tileManager.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        tileManager.releaseTiles();
    }

    /**
     * Fixed image height used by the aspect-ratio setters.
     */
    private static final int BASE_SIZE = 2000;

    private void checkMainThread() {
        // Compares Loopers, so a call from any other thread throws at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new AndroidRuntimeException("TouchTileImageView method can only be call on main thread");
        }
    }

    /**
     * Null means no visible area is set. A copy is kept and passed to tile drawing.
     */
    private RectF viewVisibleRect = null;

    /**
     * 设置 View 的可见区域，绘制 Tile 时使用
     */
    public void setViewVisibleRect(@Nullable RectF rect) {
        // Invalidates only when the rect actually changes. Null clears it.
        checkMainThread();
        if (rect != null) {
            if (!rect.equals(viewVisibleRect)) {
                viewVisibleRect = new RectF(rect);
                invalidate();
            }
        } else if (viewVisibleRect != null) {
            viewVisibleRect = null;
            invalidate();
        }
    }

    @Nullable
    public RectF getViewVisibleRect() {
        if (viewVisibleRect == null) {
            return null;
        }
        return new RectF(viewVisibleRect);
    }

    /**
     * The pool has 2 * 3 = 6 threads, and it is static, so all instances share it. Its queue is
     * unbounded, and even core threads stop after 30 idle seconds.
     */
    private static final int DECODE_THREAD_COUNT = 2;
    private static final int THREAD_KEEP_ALIVE = 30;
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        // Threads are numbered from 1 in creation order.
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r, "TouchTileImageViewExecutor #" + counter.getAndIncrement());
        }
    };
    private static final ExecutorService decodeExecutor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(
                DECODE_THREAD_COUNT * 3,
                DECODE_THREAD_COUNT * 3,
                THREAD_KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(),
                threadFactory);
        pool.allowCoreThreadTimeOut(true);
        decodeExecutor = pool;
    }

    /**
     * Write-only: its animator always gets explicit start and end arrays, so only set is used.
     */
    private static final Property<ImageMatrixHolder, float[]> valuesProperty = new Property<ImageMatrixHolder,
            float[]>
            (float[].class, "nonTranslations") {
        @Override
        public float[] get(ImageMatrixHolder holder) {
            return null;
        }

        @Override
        public void set(ImageMatrixHolder holder, float[] values) {
            holder.setValues(values);
        }
    };


    /**
     * Write-only like valuesProperty; the path supplies every point.
     */
    private static final Property<ImageMatrixHolder, PointF> translationProperty = new Property<ImageMatrixHolder,
            PointF>(
            PointF.class, "translations") {
        @Override
        public PointF get(ImageMatrixHolder animationData) {
            return null;
        }

        @Override
        public void set(ImageMatrixHolder data, PointF point) {
            data.setTranslation(point);
        }
    };

    /**
     * Builds two animators on one new holder. The first interpolates all nine matrix values using
     * a reused float[9]. The second moves the image centre along a path from its start centre to
     * its end centre. The config can give each its own duration and interpolator. The holder is
     * stored in matrixHolder until the set ends.
     */
    private Animator createDisplayAnimator(Matrix startMatrix, Matrix endMatrix, AnimationConfig animationConfig) {
        float[] startValues = new float[9];
        startMatrix.getValues(startValues);
        float[] endValues = new float[9];
        endMatrix.getValues(endValues);

        matrixHolder = new ImageMatrixHolder(this, startValues);
        //该动画只针对 scale 动画逻辑
        PropertyValuesHolder matrixHolderProperty = PropertyValuesHolder.ofObject(valuesProperty,
                new FloatArrayEvaluator(new float[9]),
                startValues, endValues);
        ObjectAnimator matrixAnimation = ObjectAnimator.ofPropertyValuesHolder(matrixHolder, matrixHolderProperty);
        if (animationConfig != null) {
            matrixAnimation.setDuration(animationConfig.getPanDuration());
            matrixAnimation.setInterpolator(animationConfig.getPanInterpolator());
        }

        //运动路径，控制图片中心点的移动轨迹
        MotionPathFactory motionPath = null;
        if (animationConfig != null) {
            motionPath = animationConfig.getMotionPath();
        }
        if (motionPath == null) {
            motionPath = AnimationConfig.DEFAULT_MOTION_PATH;
        }
        final RectF originDisplayRect = new RectF(getBaseOriginDisplayRect());
        RectF startRect = new RectF();
        RectF endRect = new RectF();
        startMatrix.mapRect(startRect, originDisplayRect);
        endMatrix.mapRect(endRect, originDisplayRect);
        Path path = motionPath.getPath(startRect.centerX(), startRect.centerY(), endRect.centerX(), endRect.centerY());

        // No converter is needed, because the property already takes PointF, the type the path
        // animation produces.
        PropertyValuesHolder motionPathProperty = PropertyValuesHolder.ofObject(translationProperty, (TypeConverter<PointF, PointF>) null, path);
        ObjectAnimator motionPathAnimation = ObjectAnimator.ofPropertyValuesHolder(matrixHolder, motionPathProperty);
        if (animationConfig != null) {
            motionPathAnimation.setDuration(animationConfig.getZoomDuration());
            motionPathAnimation.setInterpolator(animationConfig.getZoomInterpolator());
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(matrixAnimation, motionPathAnimation);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                matrixHolder = null;
            }
        });

        return animatorSet;
    }

    /**
     * The holder of the latest display animation. It is replaced on each createDisplayAnimator
     * call and nulled when that set ends.
     */
    @Nullable
    private ImageMatrixHolder matrixHolder;
}
