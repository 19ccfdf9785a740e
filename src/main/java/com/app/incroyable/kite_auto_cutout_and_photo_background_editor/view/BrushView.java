package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cursor drawn over the picture. (centerX, centerY) is the finger; edits land offsetY above
 * it, so the brush circle and the object outline are drawn there, with a small mark at the finger.
 * Modes: 0 nothing, 1 the brush circle, 2 the threshold target, 3 the object outline.
 */
public class BrushView extends View {

    public float offsetY;
    public float centerX;
    public float centerY;
    public float radius;
    public Path path = new Path();

    private int mode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // A threshold tap acts 66 dp (density truncated, as MainActivity counts it) above the finger.
    private final float targetShift;
    private final float markRadius;

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        targetShift = 66 * (int) density;
        markRadius = 6 * density;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.RED);
        markPaint.setColor(Color.RED);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Starts the object outline where the finger's edit lands. */
    public void start(float x, float y) {
        path.reset();
        path.moveTo(x, y - offsetY);
        invalidate();
    }

    public void move(float x, float y) {
        path.lineTo(x, y - offsetY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mode == 1) {
            canvas.drawCircle(centerX, centerY - offsetY, radius, paint);
            canvas.drawCircle(centerX, centerY, markRadius, markPaint);
        } else if (mode == 2) {
            float y = centerY - targetShift;
            canvas.drawCircle(centerX, y, 3 * markRadius, paint);
            canvas.drawLine(centerX - 4 * markRadius, y, centerX + 4 * markRadius, y, paint);
            canvas.drawLine(centerX, y - 4 * markRadius, centerX, y + 4 * markRadius, paint);
            canvas.drawCircle(centerX, centerY, markRadius, markPaint);
        } else if (mode == 3) {
            canvas.drawPath(path, paint);
            canvas.drawCircle(centerX, centerY - offsetY, markRadius, markPaint);
            canvas.drawCircle(centerX, centerY, markRadius, markPaint);
        }
    }
}
