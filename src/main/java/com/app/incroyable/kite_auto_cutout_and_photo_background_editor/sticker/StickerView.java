/*
 * Keeps an ordered list of stickers drawn over the view's children, plus one selected sticker, and
 * turns gestures into changes of that sticker's matrix. onInterceptTouchEvent claims a gesture
 * when its down lands on a sticker or a handle. onTouchEvent then picks a mode on ACTION_DOWN,
 * switches to ZOOM_ROTATE when a second finger lands, applies matrices on moves and acts on
 * ACTION_UP. Each move rebuilds the matrix from a snapshot taken at the gesture's start, then
 * constrain may pull the sticker back. The listener hears of adds, touches, clicks, deletions,
 * flips and the end of drags, zooms and rotations.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

import unnamed.StickerItem;

/**
 * The composition: its children (the background and the cutout) are drawn first and the stickers
 * over them. One finger drags a sticker, two fingers zoom and rotate it; the selected sticker
 * shows a frame with a delete handle on its top-left corner and a flip handle on its top-right
 * corner. Locked, it shows no frame or handles and ignores touch.
 */
public class StickerView extends FrameLayout {

    public interface StickerListener {
        void onStickerAdded(@NonNull StickerItem sticker);

        void onStickerClicked(@NonNull StickerItem sticker);

        void onStickerDeleted(@NonNull StickerItem sticker);

        void onStickerDragFinished(@NonNull StickerItem sticker);

        void onStickerTouchedDown(@NonNull StickerItem sticker);

        void onStickerZoomFinished(@NonNull StickerItem sticker);

        void onStickerFlipped(@NonNull StickerItem sticker);

        void onStickerRotated(@NonNull StickerItem sticker);
    }

    /**
     * The gesture in progress; DELETE and FLIP mean the finger went down on that handle, and they
     * only act if it is lifted there.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM_ROTATE = 2;
    private static final int DELETE = 3;
    private static final int FLIP = 4;

    /**
     * Drawing and stacking order: later entries are drawn on top and are found first by
     * findSticker.
     */
    private final ArrayList<StickerItem> stickers = new ArrayList<>();
    /**
     * The selected sticker, framed and the target of every gesture; null when nothing is selected.
     */
    private StickerItem current;
    private StickerListener listener;
    private boolean locked;
    private boolean constrained;

    private int mode = NONE;
    /**
     * Snapshot of the selected sticker's matrix at ACTION_DOWN or when the second finger lands;
     * each move starts from it, so changes never compound.
     */
    private final Matrix downMatrix = new Matrix();
    private final Matrix moveMatrix = new Matrix();
    private float downX;
    private float downY;
    /**
     * Set once the finger has travelled beyond touchSlop; on ACTION_UP it decides between a
     * finished drag and a click.
     */
    private boolean moved;
    private boolean rotated;
    private float oldDistance;
    private float oldRotation;
    private final PointF midPoint = new PointF();

    private final float handleRadius;
    private final int touchSlop;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Handle radius in pixels, 36 px at density 3; it sizes the drawn discs and the hit tests
        // in handleAt alike.
        handleRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.GRAY);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(2 * density);
        markPaint.setColor(Color.WHITE);
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setConstrained(boolean constrained) {
        // Takes effect on the next drag or zoom move; a sticker already outside is not moved now.
        this.constrained = constrained;
    }

    public void setStickerListener(StickerListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker at the centre of the view, shrunk to fit if it is larger than the view,
     * and selects it.
     */
    public void addSticker(StickerItem sticker) {
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0) {
            // Shrinks only. For a 1080 x 1920 view and a 2160 x 1000 sticker, scale = min(1,
            // min(0.5, 1.92)) = 0.5, and the translate below is (0, 710), which centres it. Before
            // layout the size is 0, so the sticker keeps scale 1 and is centred on the view's
            // top-left corner.
            scale = Math.min(1f, Math.min((float) getWidth() / sticker.getWidth(), (float) getHeight() / sticker.getHeight()));
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        sticker.setMatrix(matrix);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so stickers always cover the background and the cutout.
        super.dispatchDraw(canvas);
        for (StickerItem sticker : stickers) {
            sticker.draw(canvas);
        }
        if (!locked && current != null) {
            // The corners of the sticker's own bounds mapped to the screen, so the frame follows
            // rotation and scale. The a corner carries the delete handle and the b corner the flip
            // handle, matching handleAt.
            PointF a = current.mapPoint(0, 0);
            PointF b = current.mapPoint(current.getWidth(), 0);
            PointF c = current.mapPoint(current.getWidth(), current.getHeight());
            PointF d = current.mapPoint(0, current.getHeight());
            canvas.drawLine(a.x, a.y, b.x, b.y, framePaint);
            canvas.drawLine(b.x, b.y, c.x, c.y, framePaint);
            canvas.drawLine(c.x, c.y, d.x, d.y, framePaint);
            canvas.drawLine(d.x, d.y, a.x, a.y, framePaint);
            float r = handleRadius / 2;
            // delete: a red disc with a cross
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(a.x, a.y, handleRadius, handlePaint);
            canvas.drawLine(a.x - r, a.y - r, a.x + r, a.y + r, markPaint);
            canvas.drawLine(a.x - r, a.y + r, a.x + r, a.y - r, markPaint);
            // flip: a blue disc with a two-headed arrow
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(b.x, b.y, handleRadius, handlePaint);
            canvas.drawLine(b.x - r, b.y, b.x + r, b.y, markPaint);
            canvas.drawLine(b.x - r, b.y, b.x - r / 2, b.y - r / 2, markPaint);
            canvas.drawLine(b.x - r, b.y, b.x - r / 2, b.y + r / 2, markPaint);
            canvas.drawLine(b.x + r, b.y, b.x + r / 2, b.y - r / 2, markPaint);
            canvas.drawLine(b.x + r, b.y, b.x + r / 2, b.y + r / 2, markPaint);
        }
    }

    /** Touches on a sticker or a handle are taken from the children. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only the down is judged; returning true routes the rest of the gesture to onTouchEvent,
        // while a down elsewhere stays with the children.
        if (locked || event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        return handleAt(x, y) != NONE || findSticker(x, y) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Handles are tested before stickers, so a handle lying over another sticker acts
                // on the selected one.
                mode = handleAt(downX, downY);
                if (mode != NONE) {
                    return true;
                }
                // A tap on empty space deselects; returning false then gives up the rest of the
                // gesture.
                current = findSticker(downX, downY);
                invalidate();
                if (current == null) {
                    return false;
                }
                mode = DRAG;
                downMatrix.set(current.getMatrix());
                if (listener != null) {
                    listener.onStickerTouchedDown(current);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger during a drag switches to zoom; a third finger, or a second
                // one during a handle press, changes nothing.
                if (mode == DRAG && event.getPointerCount() == 2) {
                    mode = ZOOM_ROTATE;
                    rotated = false;
                    oldDistance = distance(event);
                    oldRotation = rotation(event);
                    midPoint.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    downMatrix.set(current.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    // With a slop of 24 px, a shift of (10, 10) is 14 px and leaves the sticker
                    // still, so the gesture remains a click.
                    if (!moved && Math.hypot(dx, dy) > touchSlop) {
                        moved = true;
                    }
                    if (moved) {
                        moveMatrix.set(downMatrix);
                        moveMatrix.postTranslate(dx, dy);
                        current.setMatrix(moveMatrix);
                        constrain(current);
                        invalidate();
                    }
                } else if (mode == ZOOM_ROTATE && event.getPointerCount() >= 2 && oldDistance > 0) {
                    // Scale and angle are measured from the moment the second finger landed:
                    // fingers 200 px apart moving to 300 px give 1.5. Both are applied about the
                    // fixed starting midpoint, so sliding both fingers together does not move the
                    // sticker. A 360-degree jump across the atan2 wrap gives the same rotation.
                    float scale = distance(event) / oldDistance;
                    float angle = rotation(event) - oldRotation;
                    if (angle != 0) {
                        rotated = true;
                    }
                    moveMatrix.set(downMatrix);
                    moveMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    moveMatrix.postRotate(angle, midPoint.x, midPoint.y);
                    current.setMatrix(moveMatrix);
                    constrain(current);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM_ROTATE) {
                    // The finger left on the screen does not go on dragging.
                    mode = NONE;
                    if (listener != null) {
                        // Sent for every two-finger gesture that ends, even at scale 1; the later
                        // ACTION_UP finds mode NONE and sends no click.
                        listener.onStickerZoomFinished(current);
                        if (rotated) {
                            listener.onStickerRotated(current);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                // Delete and flip need the finger lifted on the same handle it pressed; sliding
                // off the handle cancels.
                if (mode == DELETE && handleAt(x, y) == DELETE) {
                    StickerItem deleted = current;
                    stickers.remove(deleted);
                    // Clears the selection so the frame and the handle hit tests no longer refer
                    // to the removed sticker.
                    current = null;
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                } else if (mode == FLIP && handleAt(x, y) == FLIP) {
                    current.setFlipped(!current.isFlipped());
                    if (listener != null) {
                        listener.onStickerFlipped(current);
                    }
                } else if (mode == DRAG && listener != null) {
                    if (moved) {
                        listener.onStickerDragFinished(current);
                    } else {
                        listener.onStickerClicked(current);
                    }
                }
                mode = NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture just ends: no listener call is made, and a drag already made
                // stays.
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    /** DELETE or FLIP when (x, y) is on that handle of the selected sticker, else NONE. */
    private int handleAt(float x, float y) {
        if (current == null) {
            return NONE;
        }
        PointF a = current.mapPoint(0, 0);
        // Delete is tested first, so on a sticker small enough for the two discs to overlap, a
        // press in the shared area deletes.
        if (Math.hypot(x - a.x, y - a.y) <= handleRadius) {
            return DELETE;
        }
        PointF b = current.mapPoint(current.getWidth(), 0);
        if (Math.hypot(x - b.x, y - b.y) <= handleRadius) {
            return FLIP;
        }
        return NONE;
    }

    /** The topmost sticker under (x, y), or null. */
    private StickerItem findSticker(float x, float y) {
        // Walks from the end of the list, the topmost drawn, so among overlapping stickers the
        // visible one is picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** When constrained, moves the sticker back so that its centre stays inside the view. */
    private void constrain(StickerItem sticker) {
        if (!constrained) {
            return;
        }
        // Only the centre is kept inside: in a 1080 px wide view a centre at x = -30 gives dx =
        // 30, while the sticker's edges may still leave the view.
        PointF center = sticker.getMappedCenter();
        float dx = 0;
        float dy = 0;
        if (center.x < 0) {
            dx = -center.x;
        } else if (center.x > getWidth()) {
            dx = getWidth() - center.x;
        }
        if (center.y < 0) {
            dy = -center.y;
        } else if (center.y > getHeight()) {
            dy = getHeight() - center.y;
        }
        sticker.getMatrix().postTranslate(dx, dy);
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float rotation(MotionEvent event) {
        // Angle in degrees of the line from the second finger to the first; only differences of it
        // are used.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
