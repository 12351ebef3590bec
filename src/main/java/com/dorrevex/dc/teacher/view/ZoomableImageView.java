/*
 * Shows one bitmap that the user can pinch-zoom, pan and fling. What is drawn is baseMatrix (fit
 * and center, never enlarging) followed by supportMatrix (the user's zoom and pan), combined in
 * getImageViewMatrix and copied into drawMatrix, which onDraw uses. Touches go to the scale
 * detector, and to the gesture detector only when no pinch is running; their listeners and posted
 * runnables are built with this view. After each scale, fixBounds centers the image or pins it to
 * the edges. A setImageBitmap call made before layout is stored and replayed from onLayout.
 */
package com.dorrevex.dc.teacher.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 图片缩放浏览自定义View
 */
@SuppressLint("NewApi")
public class ZoomableImageView extends View {

    /**
     * 最大缩放比例
     */
    private float maxScale;
    ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private Bitmap bitmap;
    /**
     * baseMatrix fits the bitmap to the view, supportMatrix gathers the user's changes,
     * imageViewMatrix is reused as scratch space for combining them, and drawMatrix is what onDraw
     * applies.
     */
    private Matrix baseMatrix = new Matrix();
    private Matrix supportMatrix = new Matrix();
    private Matrix imageViewMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    /**
     * Reused buffer, so reading a matrix value allocates nothing.
     */
    private float[] matrixValues = new float[9];
    /**
     * Stays -1 until the first onLayout; getMaxScale and zoomDefault read these fields rather than
     * getWidth().
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    private Paint paint;
    private Runnable pendingLayoutTask = null;
    private Runnable redrawTask = null;
    Runnable flingTask = null;
    /**
     * Time of the last filtered software draw, so filtered draws happen at most once per 250 ms.
     */
    private double lastDrawTime = 0;
    OnImageTouchedListener imageTouchedListener;

    public ZoomableImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化画笔与手势监听
     * @param context 上下文信息
     */
    private void init(Context context) {
        paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        redrawTask = new RedrawTask(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));

        // Starts with a hardware layer; onDraw picks its drawing path from the layer type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    /**
     * 计算使图片居中并适应View大小（不放大）的基础矩阵
     */
    private void initBaseMatrix(final Bitmap bitmap, final Matrix matrix) {

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        matrix.reset();

        // Example: a 2160x1920 bitmap in a 1080x1920 view gives widthScale 0.5, heightScale 1 and
        // scale 0.5; the 1080x960 result is moved down by 480 to center it.
        float widthScale = Math.min(viewWidth / (float) bitmap.getWidth(), 1.0f);
        float heightScale = Math.min(viewHeight / (float) bitmap.getHeight(), 1.0f);
        float scale = Math.min(widthScale, heightScale);

        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - (float) bitmap.getWidth() * scale) / 2f, (viewHeight - (float) bitmap.getHeight() * scale) / 2f);
    }

    private static void mapPoints(final Matrix matrix, final float[] values) {
        matrix.mapPoints(values);
    }

    /**
     * 三次缓出插值
     */
    final float easeOut(float currentTime, final float start, final float end, final float duration) {
        // With t = currentTime/duration - 1 the result is end*(t³+1)+start, so end is the amount
        // of change: at time 0 it returns start, and halfway t = -0.5 gives 87.5% of the change.
        return end * ((currentTime = currentTime / duration - 1.0f) * currentTime * currentTime + 1.0f) + start;
    }

    protected float getMaxScale() {
        if (bitmap == null) {
            return 1f;
        }

        // Example: a 2160x1920 bitmap in a 1080x1920 view gives max(2, 1) * 16 = 32.
        float widthScale = Math.max((float) bitmap.getWidth() / (float) viewWidth, (float) bitmap.getHeight() / (float) viewHeight);
        return widthScale * 16f;
    }

    protected float getMatrixScale(final Matrix matrix) {

        if (bitmap != null) {
            // Every postScale here uses equal x and y factors, so the X scale stands for both.
            return getMatrixValue(matrix, Matrix.MSCALE_X);
        } else {
            return 1f;
        }
    }

    protected float getMatrixValue(final Matrix matrix, final int index) {

        matrix.getValues(matrixValues);
        return matrixValues[index];
    }

    protected void translate(final float deltaX, final float deltaY) {
        supportMatrix.postTranslate(deltaX, deltaY);
    }

    protected void scaleAround(float deltaScale, float scaleTowardX, float scaleTowardY) {
        if (deltaScale > maxScale) {
            deltaScale = maxScale;
        }
        // postScale multiplies, so the target scale becomes a relative factor: current 2 and
        // target 3 gives 1.5.
        deltaScale /= getScale();
        supportMatrix.postScale(deltaScale, deltaScale, scaleTowardX, scaleTowardY);
        // The matrix is recombined first because fixBounds measures the mapped corners.
        setImageMatrix(getImageViewMatrix());
        fixBounds(true, true, false);
    }

    protected void animateZoom(float deltaScale, float scaleTowardX, float scaleTowardY, float durationMs) {

        // Becomes the change per millisecond: going from 1 to 3 over 300 ms gives 2/300.
        deltaScale = deltaScale - getScale();
        deltaScale = deltaScale / (durationMs);

        final float currentScale = getScale();
        final long startTime = System.currentTimeMillis();

        post(new ZoomAnimation(this, durationMs, startTime, currentScale, deltaScale, scaleTowardX, scaleTowardY));
    }

    /**
     * 修正图片位置：小于View时居中，否则贴齐边缘
     */
    protected void fixBounds(final boolean justifyVertically, final boolean justifyHorizontally, final boolean animate) {

        if (bitmap == null) {
            return;
        }

        Matrix matrix = getImageViewMatrix();
        // Maps the bitmap's corners to view coordinates to get the rectangle on screen.
        float[] mappedTopLeft = { 0, 0 };
        float[] mappedBottomRight = { bitmap.getWidth(), bitmap.getHeight() };
        mapPoints(matrix, mappedTopLeft);
        mapPoints(matrix, mappedBottomRight);
        float height = mappedBottomRight[1] - mappedTopLeft[1];
        float width = mappedBottomRight[0] - mappedTopLeft[0];
        float deltaX = 0f;
        float deltaY = 0f;
        if (justifyVertically) {
            int viewHeight = getHeight();
            // Example: view height 1920 and image height 960 with its top at 100 gives deltaY =
            // 480 - 100 = 380.
            if (height < viewHeight) {
                deltaY = ((viewHeight - height) / 2f) - mappedTopLeft[1];
            } else if (mappedTopLeft[1] > 0) {
                deltaY = -mappedTopLeft[1];
            } else if (mappedBottomRight[1] < viewHeight) {
                deltaY = getHeight() - mappedBottomRight[1];
            }
        }

        if (justifyHorizontally) {
            int viewWidth = getWidth();
            if (width < viewWidth) {
                deltaX = ((viewWidth - width) / 2f) - mappedTopLeft[0];
            } else if (mappedTopLeft[0] > 0) {
                deltaX = -mappedTopLeft[0];
            } else if (mappedBottomRight[0] < viewWidth) {
                deltaX = viewWidth - mappedBottomRight[0];
            }
        }

        translate(deltaX, deltaY);

        if (animate) {
            // The matrix has already jumped by the delta, so the animation starts at the old
            // position and slides to zero over 250 ms.
            Animation animation = new TranslateAnimation(-deltaX, 0f, -deltaY, 0f);
            animation.setStartTime(SystemClock.elapsedRealtime());
            animation.setDuration(250);
            setAnimation(animation);
        }
        setImageMatrix(getImageViewMatrix());
    }

    protected void fling(float velocityX, float velocityY, float durationMs) {
        long startTime = System.currentTimeMillis();
        flingTask = new FlingRunnable(this, durationMs, startTime, velocityX, velocityY);
        post(flingTask);
    }

    /**
     * 释放资源
     */
    public void clear() {
        if (bitmap != null) {
            // Only drops the reference; the bitmap is not recycled.
            bitmap = null;
        }
    }

    /**
     * 返回设置的Bitmap图片对象
     */
    public Bitmap getImageBitmap() {
        return bitmap;
    }

    /**
     * 返回基础矩阵与缩放矩阵合成后的显示矩阵，不应被修改。
     */
    protected Matrix getImageViewMatrix() {
        // The base matrix is applied first, so supportMatrix acts in view coordinates; the same
        // instance is overwritten by the next call.
        imageViewMatrix.set(baseMatrix);
        imageViewMatrix.postConcat(supportMatrix);
        return imageViewMatrix;
    }

    /**
     * 获取即时缩放大小
     */
    public float getScale() {
        // This is the scale of supportMatrix alone, so 1 means the base fit, not actual pixel
        // size.
        return getMatrixScale(supportMatrix);
    }

    /**
     * 绘制界面回调方法
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && getLayerType() == View.LAYER_TYPE_HARDWARE) {
            // A hardware layer always draws unfiltered.
            canvas.drawBitmap(bitmap, drawMatrix, null);
        } else {
            // In software, a filtered draw happens at most once per 250 ms. Otherwise a fast
            // unfiltered draw is done, and redrawTask is posted again 250 ms later after removing
            // any earlier posting, so at most one is pending.
            if (System.currentTimeMillis() - lastDrawTime > 250) {
                canvas.drawBitmap(bitmap, drawMatrix, paint);
                lastDrawTime = System.currentTimeMillis();
            } else {
                canvas.drawBitmap(bitmap, drawMatrix, null);
                removeCallbacks(redrawTask);
                postDelayed(redrawTask, 250);
            }
        }
    }

    /**
     * 布局界面回调方法
     * @param changed 是否布局变化的标志
     * @param left 左边距
     * @param top 上边距
     * @param right 右边距
     * @param bottom 底边距
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is stored before the deferred task runs so it sees the new size; the field is
        // cleared before run() so anything the task stores there is kept.
        viewWidth = right - left;
        viewHeight = bottom - top;
        final Runnable r = pendingLayoutTask;
        if (r != null) {
            pendingLayoutTask = null;
            r.run();
        }
        // The base matrix is recomputed for the new size while the user's supportMatrix is kept.
        if (bitmap != null) {
            initBaseMatrix(bitmap, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /**
     * 触屏事件的传递方法
     * @param event 触屏事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            // Events are consumed even without a bitmap.
            return true;
        }
        scaleDetector.onTouchEvent(event);
        // Scroll and fling detection is skipped during a pinch so both gestures don't move the
        // image at once.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * 设置Bitmap图片对象
     * @param bm 代表Bitmap图片对象
     */
    public void setImageBitmap(final Bitmap bm) {
        final int viewWidth = getWidth();

        // Bitmaps taller than 1800 px switch to a software layer, which also moves onDraw onto its
        // throttled path; nothing here switches it back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && bm != null && bm.getHeight() > 1800) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (viewWidth <= 0) {
            // Before layout the call is stored and replaces any earlier stored one.
            pendingLayoutTask = new PendingImage(this, bm);
        } else {
            if (bm != null) {
                initBaseMatrix(bm, baseMatrix);
                bitmap = bm;
            } else {
                baseMatrix.reset();
                bitmap = null;
            }

            // Clears the user's zoom and pan, then sets a new maxScale from this bitmap and zooms
            // to the default scale.
            supportMatrix.reset();
            setImageMatrix(getImageViewMatrix());
            maxScale = getMaxScale();
            float scale = zoomDefault();
            zoomTo(scale);
        }
    }

    /**
     * 绘制矩阵设置
     * @param matrix 矩阵变换
     */
    public void setImageMatrix(final Matrix matrix) {
        Matrix m = null;
        // Null and identity are both treated as "no transform"; set(null) resets drawMatrix to
        // identity, and the view is invalidated only when the matrix actually changes.
        if (matrix != null && !matrix.isIdentity()) {
            m = matrix;
        }
        if ((m == null && !drawMatrix.isIdentity()) || (m != null && !drawMatrix.equals(m))) {
            drawMatrix.set(m);
            invalidate();
        }
    }

    /**
     * 设置图片触屏监听
     */
    public void setOnImageTouchedListener(final OnImageTouchedListener listener) {
        this.imageTouchedListener = listener;
    }

    /**
     * 获取默认显示比例大小
     */
    public float zoomDefault() {
        float scale;
        if (bitmap != null) {
            float v1 = (float) viewWidth / (float) bitmap.getWidth();
            float v2 = (float) viewHeight / (float) bitmap.getHeight();
            // Never below 1. A small bitmap, which the base matrix does not enlarge, is zoomed to
            // fill the view: 540x960 in 1080x1920 gives 2.
            scale = Math.max(Math.min(v1, v2), 1.0f);
        } else {
            scale = 1.0f;
        }
        return scale;
    }

    /**
     * 根据图片比例进行缩放
     * @param scale 图片比例
     */
    public void zoomTo(float scale) {
        // Zooms around the view's center.
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F;
        scaleAround(scale, cx, cy);
    }
}
