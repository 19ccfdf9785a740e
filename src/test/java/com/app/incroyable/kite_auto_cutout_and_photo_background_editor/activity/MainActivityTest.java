package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private static final int BLUE = Color.BLUE;
    private static final int DARK_BLUE = Color.rgb(0, 0, 215);
    private static final int RED = Color.RED;
    private static final int GREEN = Color.GREEN;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity a;

    @Test
    public void cutsOutAPhotoAndHandsTheCutoutOn() throws Exception {
        // Blue field, red square 50..149, green square 165..194 x 5..34 (top right), a darker blue
        // band in rows 185..199 (40 off the field's blue).
        Bitmap photo = field(200, 200, BLUE);
        fill(photo, 0, 185, 200, 200, DARK_BLUE);
        fill(photo, 50, 50, 150, 150, RED);
        fill(photo, 165, 5, 195, 35, GREEN);
        start(photo);

        // Erase across the red square, then restore along the same line.
        stroke(70, 100, 130, 100);
        assertEquals(0, alpha(100, 100));
        assertEquals(BLUE, pixel(100, 20));
        click(R.id.restore_mode_button);
        stroke(70, 100, 130, 100);
        assertEquals(RED, pixel(100, 100));

        // Threshold: a tap on the blue clears the connected blue, edge columns included; the
        // band needs the slider at 50, which re-runs the same fill in place of the first.
        click(R.id.threshold_mode_button);
        tap(10, 100);
        assertEquals(0, alpha(10, 100));
        assertEquals(0, alpha(0, 100));
        assertEquals(0, alpha(199, 100));
        assertEquals(DARK_BLUE, pixel(100, 190));
        assertEquals(RED, pixel(100, 100));
        assertEquals(3, a.strokeTypes.size());
        SeekBar threshold = (SeekBar) a.findViewById(R.id.threshold_slider);
        threshold.setProgress(50);
        shadowOf(threshold).getOnSeekBarChangeListener().onStopTrackingTouch(threshold);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, alpha(100, 190));
        assertEquals(3, a.strokeTypes.size());
        assertEquals(GREEN, pixel(180, 20));

        // Object outline round the red square: the green outside goes.
        click(R.id.object_mode_button);
        stroke(40, 40, 160, 40, 160, 160, 40, 160, 40, 40);
        assertEquals(0, alpha(180, 20));
        assertEquals(RED, pixel(100, 100));

        // Undo steps back through the outline and the fill; redo brings both again.
        click(R.id.undo_button);
        assertEquals(GREEN, pixel(180, 20));
        assertEquals(0, alpha(10, 100));
        click(R.id.undo_button);
        assertEquals(BLUE, pixel(10, 100));
        assertEquals(DARK_BLUE, pixel(100, 190));
        click(R.id.redo_button);
        click(R.id.redo_button);
        assertEquals(0, alpha(10, 100));
        assertEquals(0, alpha(180, 20));

        // Apply opens the background screen with the cutout in AppState.
        AppState.baseBitmap = null;
        Intent next = applyAndWait();
        assertEquals(AddBackgroundActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, Color.alpha(AppState.baseBitmap.getPixel(10, 100)));
        assertEquals(0, Color.alpha(AppState.baseBitmap.getPixel(180, 20)));
        assertEquals(RED, AppState.baseBitmap.getPixel(100, 100));

        // Reset, after Yes, gives the photo back.
        click(R.id.reset_warning_button);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(BLUE, pixel(10, 100));
        assertEquals(GREEN, pixel(180, 20));
        assertEquals(RED, pixel(100, 100));
        assertFalse(a.findViewById(R.id.undo_button).isEnabled());
    }

    @Test
    public void fillMeasuresToleranceFromTheTappedColourAndIgnoresTapsPastTheEdge() throws Exception {
        // Ten bands 20 px wide, each 10 darker in blue than the one before.
        Bitmap photo = field(200, 200, BLUE);
        for (int band = 1; band < 10; band++) {
            fill(photo, band * 20, 0, band * 20 + 20, 200, Color.rgb(0, 0, 255 - 10 * band));
        }
        start(photo);
        click(R.id.threshold_mode_button);

        // A tap one pixel past the right edge fills nothing.
        tap(200, 100);
        assertEquals(0, a.strokeTypes.size());

        // At tolerance 25 the fill reaches bands 0-2 (20 off the seed) and stops at band 3 (30),
        // though every neighbour is only 10 apart.
        tap(10, 100);
        assertEquals(0, alpha(0, 100));
        assertEquals(0, alpha(59, 100));
        assertEquals(Color.rgb(0, 0, 225), pixel(60, 100));
    }

    @Test
    public void historyKeepsTheLastTenStrokesAndBurnsOlderOnesIn() throws Exception {
        start(field(200, 200, BLUE));
        ((SeekBar) a.findViewById(R.id.size_slider)).setProgress(0);
        // Twelve short strokes on a 4 x 3 grid, 50 and 70 px apart.
        for (int i = 0; i < 12; i++) {
            int x = 25 + 50 * (i % 4), y = 30 + 70 * (i / 4);
            stroke(x - 5, y, x + 5, y);
        }
        assertEquals(10, a.strokeTypes.size());
        assertEquals(0, Color.alpha(a.workBitmap.getPixel(25, 30)));
        assertEquals(0, Color.alpha(a.workBitmap.getPixel(75, 30)));
        assertEquals(255, Color.alpha(a.workBitmap.getPixel(125, 30)));

        for (int i = 0; i < 11; i++) {
            click(R.id.undo_button);
        }
        assertEquals(0, alpha(25, 30));
        assertEquals(0, alpha(75, 30));
        assertEquals(BLUE, pixel(125, 30));
        assertEquals(BLUE, pixel(175, 170));
        assertFalse(a.findViewById(R.id.undo_button).isEnabled());
    }

    @Test
    public void downscaledPhotoIsCutAtFullResolution() throws Exception {
        // 800 x 600, red left half, blue right half: edited at the screen's width, 320 x 240.
        Bitmap photo = field(800, 600, BLUE);
        fill(photo, 0, 0, 400, 600, RED);
        start(photo);
        assertEquals(320, a.editBitmap.getWidth());

        stroke(75, 120, 85, 120);
        assertEquals(0, alpha(80, 120));

        AppState.baseBitmap = null;
        applyAndWait();
        Bitmap out = AppState.baseBitmap;
        assertEquals(800, out.getWidth());
        assertEquals(600, out.getHeight());
        assertEquals(0, Color.alpha(out.getPixel(200, 300)));
        assertEquals(RED, out.getPixel(50, 50));
        assertEquals(BLUE, out.getPixel(600, 300));
    }

    @Test
    public void restoreWithNoStrokeAndAnOutlineCutShortByASecondFingerLeaveNoTrace() throws Exception {
        // Transparent photo with a red square 50..149 and a green square 165..194 x 5..34.
        Bitmap photo = field(200, 200, Color.TRANSPARENT);
        fill(photo, 50, 50, 150, 150, RED);
        fill(photo, 165, 5, 195, 35, GREEN);
        start(photo);

        // Restore mode tints the transparent part green; back in brush mode the tint is gone.
        click(R.id.restore_mode_button);
        click(R.id.brush_mode_button);
        assertEquals(0, alpha(10, 10));
        assertEquals(RED, pixel(100, 100));

        // An outline round the green square, turned into a zoom by a second finger, is dropped:
        // the next outline round the red square keeps only the red.
        click(R.id.object_mode_button);
        touch(MotionEvent.ACTION_DOWN, screenX(160.5f), screenY(0.5f) + a.offsetY);
        touch(MotionEvent.ACTION_MOVE, screenX(199.5f), screenY(0.5f) + a.offsetY);
        touch(MotionEvent.ACTION_MOVE, screenX(199.5f), screenY(40.5f) + a.offsetY);
        touch(MotionEvent.ACTION_MOVE, screenX(160.5f), screenY(40.5f) + a.offsetY);
        secondFinger(screenX(160.5f), screenY(40.5f) + a.offsetY);
        touch(MotionEvent.ACTION_UP, screenX(160.5f), screenY(40.5f) + a.offsetY);
        stroke(40, 40, 160, 40, 160, 160, 40, 160, 40, 40);
        assertEquals(0, alpha(180, 20));
        assertEquals(RED, pixel(100, 100));
    }

    @Test
    public void unreadablePhotoClosesTheEditor() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("path", new File(tmp.getRoot(), "missing.png").getPath());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(editor.isFinishing());
        assertEquals("Select another image", ShadowToast.getTextOfLatestToast());
    }

    // Photo helpers

    private static Bitmap field(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static void fill(Bitmap b, int left, int top, int right, int bottom, int color) {
        Paint p = new Paint();
        p.setColor(color);
        new Canvas(b).drawRect(left, top, right, bottom, p);
    }

    /** Writes the photo as a PNG and starts the editor with the extras CropActivity sends. */
    private void start(Bitmap photo) throws Exception {
        File file = tmp.newFile("crop.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("path", file.getAbsolutePath());
        intent.putExtra("orientation", 0);
        a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    // Screen point of bitmap pixel (x, y), through the view's zoom and translation.
    private float screenX(float x) {
        return a.imageView.getTransForm().x + x * a.imageView.getCurrentZoom();
    }

    private float screenY(float y) {
        return a.imageView.getTransForm().y + y * a.imageView.getCurrentZoom();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        a.imageView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A second finger comes down beside the first, which stays at (x, y). */
    private void secondFinger(float x, float y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = x + 100 * i;
            at[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now,
                MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        a.imageView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A stroke through the given bitmap points; the finger runs offsetY below where it lands. */
    private void stroke(int... xy) {
        touch(MotionEvent.ACTION_DOWN, screenX(xy[0] + 0.5f), screenY(xy[1] + 0.5f) + a.offsetY);
        for (int i = 0; i < xy.length; i += 2) {
            touch(MotionEvent.ACTION_MOVE, screenX(xy[i] + 0.5f), screenY(xy[i + 1] + 0.5f) + a.offsetY);
        }
        int n = xy.length - 2;
        touch(MotionEvent.ACTION_UP, screenX(xy[n] + 0.5f), screenY(xy[n + 1] + 0.5f) + a.offsetY);
        shadowOf(getMainLooper()).idle();
    }

    /** A threshold tap on bitmap pixel (x, y): taps act barHeight above the finger. */
    private void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, screenX(x + 0.5f), screenY(y + 0.5f) + a.barHeight);
        touch(MotionEvent.ACTION_UP, screenX(x + 0.5f), screenY(y + 0.5f) + a.barHeight);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private int pixel(int x, int y) {
        return a.editBitmap.getPixel(x, y);
    }

    private int alpha(int x, int y) {
        return Color.alpha(pixel(x, y));
    }

    /** Clicks apply and waits for the cutout task, which starts the next screen off the main thread. */
    private Intent applyAndWait() throws InterruptedException {
        click(R.id.apply_button);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            started = shadowOf(a).getNextStartedActivity();
        }
        assertNotNull(started);
        return started;
    }
}
