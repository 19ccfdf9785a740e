/*
 * Stand-in for the crop view of the SimpleCropView library (com.isseiaoki:simplecropview), which no
 * registry serves. Written from CropActivity's calls alone: a view that shows a bitmap fitted inside
 * it with a crop frame over it. The frame is kept in image pixels, so the crop does not depend on the
 * view's size (or on whether the view was laid out at all). Touch moves the frame from inside it or
 * resizes it from a corner, keeping the mode's ratio.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /** Crop modes: the frame's ratio (FIT_IMAGE: the image's own, FREE: none; CIRCLE: 1:1, cut round). */
    public enum CropMode {
        FIT_IMAGE, FREE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CIRCLE
    }

    /** Rotations of the image: 90 degrees clockwise or counter-clockwise. */
    public enum RotateDegrees {
        ROTATE_90D, ROTATE_M90D
    }

    private static final int NONE = 0, MOVE = 1, LEFT_TOP = 2, RIGHT_TOP = 3, LEFT_BOTTOM = 4, RIGHT_BOTTOM = 5;

    private Bitmap bitmap;
    /** The preset mode, or null while a custom ratio set by setCustomRatio is in use. */
    private CropMode mode = CropMode.FREE;
    private int customRatioX, customRatioY;
    /** The crop frame, in image pixels. */
    private final RectF frame = new RectF();

    private final float density;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    private final Path overlayPath = new Path();
    private final RectF viewFrame = new RectF();
    private final RectF viewImage = new RectF();

    // Image-to-view mapping, updated from the current size before drawing or handling touch.
    private float scale, offsetX, offsetY;
    private int touched = NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xAA000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        resetFrame();
    }

    /** A custom frame ratio of ratioX wide to ratioY high. */
    public void setCustomRatio(int ratioX, int ratioY) {
        mode = null;
        customRatioX = ratioX;
        customRatioY = ratioY;
        resetFrame();
    }

    /** Turns the image by a quarter; the frame is set anew for the current mode. */
    public void rotateImage(RotateDegrees rotation) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation == RotateDegrees.ROTATE_90D ? 90 : -90);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        resetFrame();
    }

    /**
     * The image pixels inside the frame, or null without an image. In CIRCLE mode the pixels
     * outside the circle inscribed in the (square) frame are transparent.
     */
    public Bitmap getCroppedBitmap() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        RectF crop = new RectF(frame);
        int left = Math.max(0, Math.round(crop.left));
        int top = Math.max(0, Math.round(crop.top));
        int width = Math.max(1, Math.min(source.getWidth(), Math.round(crop.right)) - left);
        int height = Math.max(1, Math.min(source.getHeight(), Math.round(crop.bottom)) - top);
        Bitmap cropped = Bitmap.createBitmap(source, left, top, width, height);
        if (mode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap round = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawOval(new RectF(0, 0, width, height), paint);
        return round;
    }

    private float ratioX() {
        if (mode == null) {
            return customRatioX;
        }
        switch (mode) {
            case FIT_IMAGE:
                return bitmap.getWidth();
            case SQUARE:
            case CIRCLE:
                return 1;
            case RATIO_3_4:
                return 3;
            case RATIO_4_3:
                return 4;
            case RATIO_9_16:
                return 9;
            case RATIO_16_9:
                return 16;
            default:
                return 0;
        }
    }

    private float ratioY() {
        if (mode == null) {
            return customRatioY;
        }
        switch (mode) {
            case FIT_IMAGE:
                return bitmap.getHeight();
            case SQUARE:
            case CIRCLE:
                return 1;
            case RATIO_3_4:
                return 4;
            case RATIO_4_3:
                return 3;
            case RATIO_9_16:
                return 16;
            case RATIO_16_9:
                return 9;
            default:
                return 0;
        }
    }

    /** The largest frame of the mode's ratio, centred in the image; the whole image when free. */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
        } else {
            float imageWidth = bitmap.getWidth();
            float imageHeight = bitmap.getHeight();
            float ratioX = ratioX();
            float ratioY = ratioY();
            float width = imageWidth;
            float height = imageHeight;
            if (ratioX > 0 && ratioY > 0) {
                height = width * ratioY / ratioX;
                if (height > imageHeight) {
                    height = imageHeight;
                    width = height * ratioX / ratioY;
                }
            }
            float left = (imageWidth - width) / 2;
            float top = (imageHeight - height) / 2;
            frame.set(left, top, left + width, top + height);
        }
        invalidate();
    }

    /** Fits the image inside the view, leaving room for the corner handles. */
    private void updateMapping() {
        scale = 0;
        if (bitmap == null) {
            return;
        }
        float margin = 16 * density;
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin;
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin;
        if (width <= 0 || height <= 0) {
            return;
        }
        scale = Math.min(width / bitmap.getWidth(), height / bitmap.getHeight());
        offsetX = getPaddingLeft() + margin + (width - bitmap.getWidth() * scale) / 2;
        offsetY = getPaddingTop() + margin + (height - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateMapping();
        if (scale <= 0) {
            return;
        }
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);

        viewImage.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        imageMatrix.mapRect(viewImage);
        viewFrame.set(frame);
        imageMatrix.mapRect(viewFrame);

        // Dim the image outside the frame.
        overlayPath.reset();
        overlayPath.setFillType(Path.FillType.EVEN_ODD);
        overlayPath.addRect(viewImage, Path.Direction.CW);
        if (mode == CropMode.CIRCLE) {
            overlayPath.addOval(viewFrame, Path.Direction.CW);
        } else {
            overlayPath.addRect(viewFrame, Path.Direction.CW);
        }
        canvas.drawPath(overlayPath, overlayPaint);

        canvas.drawRect(viewFrame, framePaint);
        if (mode == CropMode.CIRCLE) {
            canvas.drawOval(viewFrame, framePaint);
        }
        float radius = 6 * density;
        canvas.drawCircle(viewFrame.left, viewFrame.top, radius, handlePaint);
        canvas.drawCircle(viewFrame.right, viewFrame.top, radius, handlePaint);
        canvas.drawCircle(viewFrame.left, viewFrame.bottom, radius, handlePaint);
        canvas.drawCircle(viewFrame.right, viewFrame.bottom, radius, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        updateMapping();
        if (scale <= 0) {
            return false;
        }
        // Touch position in image pixels.
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touched = findTouched(x, y, 24 * density / scale);
                lastX = x;
                lastY = y;
                if (touched == NONE) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touched == MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touched != NONE) {
                    dragCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return touched != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = NONE;
                return true;
            default:
                return touched != NONE;
        }
    }

    private int findTouched(float x, float y, float reach) {
        if (near(x, y, frame.left, frame.top, reach)) {
            return LEFT_TOP;
        }
        if (near(x, y, frame.right, frame.top, reach)) {
            return RIGHT_TOP;
        }
        if (near(x, y, frame.left, frame.bottom, reach)) {
            return LEFT_BOTTOM;
        }
        if (near(x, y, frame.right, frame.bottom, reach)) {
            return RIGHT_BOTTOM;
        }
        return frame.contains(x, y) ? MOVE : NONE;
    }

    private static boolean near(float x, float y, float cornerX, float cornerY, float reach) {
        return Math.abs(x - cornerX) <= reach && Math.abs(y - cornerY) <= reach;
    }

    /** Moves the frame, stopping at the image's edges. */
    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx));
        dy = Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy));
        frame.offset(dx, dy);
    }

    /** Moves the touched corner to (x, y) while the opposite one stays put, keeping the ratio. */
    private void dragCorner(float x, float y) {
        boolean right = touched == RIGHT_TOP || touched == RIGHT_BOTTOM;
        boolean bottom = touched == LEFT_BOTTOM || touched == RIGHT_BOTTOM;
        float anchorX = right ? frame.left : frame.right;
        float anchorY = bottom ? frame.top : frame.bottom;
        float maxWidth = right ? bitmap.getWidth() - anchorX : anchorX;
        float maxHeight = bottom ? bitmap.getHeight() - anchorY : anchorY;
        float min = Math.min(40 * density / scale, Math.min(maxWidth, maxHeight));
        float width = Math.max(min, Math.min(maxWidth, right ? x - anchorX : anchorX - x));
        float height = Math.max(min, Math.min(maxHeight, bottom ? y - anchorY : anchorY - y));
        float ratioX = ratioX();
        float ratioY = ratioY();
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (width / height > ratio) {
                height = width / ratio;
            } else {
                width = height * ratio;
            }
            if (width > maxWidth) {
                width = maxWidth;
                height = width / ratio;
            }
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        float left = right ? anchorX : anchorX - width;
        float top = bottom ? anchorY : anchorY - height;
        frame.set(left, top, left + width, top + height);
    }
}
