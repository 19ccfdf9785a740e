/*
 * Robolectric test of StickerView driven by real touch events and checked through rendered pixels.
 * It lays out a 200x200 white view, adds a 40x40 green sticker, drags it, shows that a locked view
 * ignores a drag, and removes the sticker with a tap on its delete handle. A listener appends each
 * callback name to calls, so the order of events is checked at the end. The helpers send
 * single-pointer events, run a down-move-up drag, and draw the whole view into a fresh bitmap to
 * read one pixel.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.sticker;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.StickerDrawable;
import unnamed.StickerItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {
    /**
     * Each listener callback appends its name and a space, so the final string must match both the
     * order and the trailing space.
     */
    private final StringBuilder calls = new StringBuilder();
    private StickerView view;

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down and event times are both the current uptime. The event is recycled after
        // dispatch because obtain() takes it from a pool.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * There is only one move, so the sticker's shift equals the whole displacement, x1 - x0 by y1
     * - y0.
     */
    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private int pixel(int x, int y) {
        // A new 200x200 bitmap matching the layout is drawn each time, so no earlier frame can
        // leak into the pixel read.
        Bitmap out = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(out));
        return out.getPixel(x, y);
    }

    @Test
    public void dragMovesLockedIgnoresTouchDeleteHandleRemoves() {
        view = new StickerView(RuntimeEnvironment.getApplication(), null);
        view.setBackgroundColor(Color.WHITE);
        view.setConstrained(true);
        view.setStickerListener(new StickerView.StickerListener() {
            public void onStickerAdded(@NonNull StickerItem s) { calls.append("added "); }
            public void onStickerClicked(@NonNull StickerItem s) { calls.append("clicked "); }
            public void onStickerDeleted(@NonNull StickerItem s) { calls.append("deleted "); }
            public void onStickerDragFinished(@NonNull StickerItem s) { calls.append("dragged "); }
            public void onStickerTouchedDown(@NonNull StickerItem s) { calls.append("down "); }
            public void onStickerZoomFinished(@NonNull StickerItem s) { calls.append("zoomed "); }
            public void onStickerFlipped(@NonNull StickerItem s) { calls.append("flipped "); }
            public void onStickerRotated(@NonNull StickerItem s) { calls.append("rotated "); }
        });
        // The raw 200 values act as measure specs with mode bits zero, which is UNSPECIFIED with
        // size 200. layout() then fixes the bounds at 0..200.
        view.measure(200, 200);
        view.layout(0, 0, 200, 200);
        Bitmap green = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        view.addSticker(new StickerDrawable(new BitmapDrawable(view.getResources(), green)));
        // added centred: 80..120
        assertEquals(Color.GREEN, pixel(100, 100));

        // The down lands inside the sticker, which records "down". The release ends the drag and
        // records "dragged".
        drag(100, 100, 150, 60);  // now 130..170 x 30..70
        assertEquals(Color.GREEN, pixel(150, 50));
        // The old centre now shows the white background, so the sticker moved rather than
        // stretched.
        assertEquals(Color.WHITE, pixel(100, 100));

        // The final call string holds only one "down" and one "dragged", so this locked drag
        // triggers no callbacks, and the pixel check shows the sticker stayed put.
        view.setLocked(true);
        drag(150, 50, 50, 150);
        assertEquals(Color.GREEN, pixel(150, 50));
        view.setLocked(false);

        // This tap adds only "deleted" to the log, with no "down" before it.
        touch(MotionEvent.ACTION_DOWN, 130, 30);  // delete handle: the top-left corner
        touch(MotionEvent.ACTION_UP, 130, 30);
        assertEquals(Color.WHITE, pixel(150, 50));
        assertEquals("added down dragged deleted ", calls.toString());
    }
}
