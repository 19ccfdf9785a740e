package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView that draws its bitmap through a matrix. The bitmap starts fitted and centred in the
 * view. Two fingers pinch-zoom and move it; one finger drags it while pan is on. A screen point
 * (x, y) shows the bitmap pixel ((x - getTransForm().x) / getCurrentZoom(),
 * (y - getTransForm().y) / getCurrentZoom()).
 */
public class TouchImageView extends ImageView {

    // Largest zoom, as a multiple of the fitted zoom. The fitted zoom is also the smallest.
    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private Bitmap bitmap;
    private float fitZoom = 1f;
    private boolean pan;

    private float lastX, lastY, lastSpan;
    private int lastPointers;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    /** With pan on, a one-finger drag moves the bitmap. Two fingers always zoom and move it. */
    public void setPan(boolean pan) {
        this.pan = pan;
    }

    /** Fits the bitmap into the view, centred. */
    public void resetZoom() {
        matrix.reset();
        if (bitmap != null && getWidth() > 0 && getHeight() > 0) {
            fitZoom = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
            matrix.setScale(fitZoom, fitZoom);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * fitZoom) / 2,
                    (getHeight() - bitmap.getHeight() * fitZoom) / 2);
        }
        invalidate();
    }

    public float getCurrentZoom() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** The on-screen position of the bitmap's top-left corner. */
    public PointF getTransForm() {
        matrix.getValues(values);
        return new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int pointers = event.getPointerCount();

        // The gesture follows the middle of the fingers, and the zoom the distance between the
        // first two.
        float x = 0, y = 0;
        for (int i = 0; i < pointers; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x /= pointers;
        y /= pointers;
        float span = pointers > 1
                ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;

        // A move with as many fingers as the previous event continues the gesture; any other
        // event only records where the fingers are.
        if (action == MotionEvent.ACTION_MOVE && pointers == lastPointers) {
            if (pointers > 1) {
                if (lastSpan > 0 && span > 0) {
                    float zoom = getCurrentZoom();
                    float newZoom = Math.max(fitZoom, Math.min(fitZoom * MAX_ZOOM, zoom * span / lastSpan));
                    matrix.postScale(newZoom / zoom, newZoom / zoom, x, y);
                }
                matrix.postTranslate(x - lastX, y - lastY);
            } else if (pan) {
                matrix.postTranslate(x - lastX, y - lastY);
            }
            invalidate();
        }

        lastX = x;
        lastY = y;
        lastSpan = span;
        lastPointers = (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) ? 0 : pointers;
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn here rather than by ImageView, so the bitmap's pixels map through the matrix alone,
        // whatever density the bitmap carries.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
