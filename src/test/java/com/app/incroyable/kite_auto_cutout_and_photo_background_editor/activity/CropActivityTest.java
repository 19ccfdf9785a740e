/*
 * Exercises the crop screen on a generated 320x240 photo, left half red and right half blue,
 * written as a PNG to a temporary folder. The photo is passed in through
 * AppState.selectedImagePath together with AppState.editMode. In mode 0 the crop is saved as a PNG
 * and, after a loading dialog, MainActivity is started for a result; in mode 1 the scaled crop
 * goes to AppState.croppedBitmap and the screen finishes. Crop results arrive asynchronously, so
 * await() polls a condition while idling the main looper. resetState() puts back the static
 * AppState fields the tests change.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void resetState() {
        // cropInMode1 lowers maxImageSize to 160, and the field is static, so without this reset
        // later tests would load a shrunken photo.
        AppState.maxImageSize = 1500;
        AppState.croppedBitmap = null;
    }

    /** Starts the screen on a 320x240 photo, left half red and right half blue. */
    private CropActivity start(int editMode) throws Exception {
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers x 0..159 and blue the rest, so any crop or rotation shows which side ends up
        // where.
        new Canvas(photo).drawRect(0, 0, 160, 240, red);
        File file = tmp.newFile("photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppState.selectedImagePath = file.getPath();
        AppState.editMode = editMode;
        return Robolectric.buildActivity(CropActivity.class).setup().get();
    }

    /**
     * Polls up to 250 times with 20 ms sleeps, about 5 seconds, idling the looper each round so
     * results posted back from other threads can run; the final assert fails the test if the
     * condition never held.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private static Bitmap crop(CropActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // The click sets the frame, and getCroppedBitmap then returns the region under it without
        // pressing crop or writing a file.
        return activity.cropImageView.getCroppedBitmap();
    }

    @Test
    public void cropInMode0WritesPngAndOpensEditorAfterTheAd() throws Exception {
        final CropActivity activity = start(0);
        // A square frame on a 320x240 photo is at most 240x240, which is what the saved PNG must
        // measure.
        activity.findViewById(R.id.square_button).performClick();
        activity.findViewById(R.id.crop).performClick();
        // The task ends by showing the loading dialog, since the interstitial is loaded.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog loading = ShadowDialog.getLatestDialog();
        ShadowActivity shadow = shadowOf(activity);
        // Nothing is started yet, because the editor is launched only after the loading dialog;
        // this check runs before the looper clock is advanced.
        assertNull(shadow.peekNextStartedActivity());

        // Advancing 1.5 s of looper time lets the delayed step dismiss the dialog and start
        // MainActivity with request code 300, orientation 0 and the PNG's path.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(loading.isShowing());
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(300, started.requestCode);
        Intent intent = started.intent;
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("orientation", -1));
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(intent.getStringExtra("path"), options);
        // outMimeType shows the file is PNG-encoded, whatever its name says.
        assertEquals("image/png", options.outMimeType);
        assertEquals(240, saved.getWidth());
        assertEquals(240, saved.getHeight());
    }

    @Test
    public void cropInMode1ReturnsTheScaledCropInAppState() throws Exception {
        // With 160 as the limit, the 320x240 photo is decoded at 160x120, keeping its 4:3 ratio;
        // no mode button is pressed before crop.
        AppState.maxImageSize = 160;
        final CropActivity activity = start(1);
        activity.findViewById(R.id.crop).performClick();
        await(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Decoded with its longer side at maxImageSize; the first frame is the whole photo.
        assertEquals(160, AppState.croppedBitmap.getWidth());
        assertEquals(120, AppState.croppedBitmap.getHeight());
    }

    @Test
    public void missingPhotoClosesTheScreenAndAnUnwritableCropOpensNoEditor() throws Exception {
        // A path to a file that was never created makes the screen toast and finish straight away.
        AppState.selectedImagePath = new File(tmp.getRoot(), "missing.png").getPath();
        AppState.editMode = 0;
        CropActivity missing = Robolectric.buildActivity(CropActivity.class).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals("Select another image", ShadowToast.getTextOfLatestToast());

        // The crop file's folder does not exist, so the write fails.
        CropActivity activity = start(0);
        // Set after setup so it applies to this crop; the failure must show a toast, and even
        // after the 1.5 s that normally precedes the editor, nothing is started.
        activity.tempFile = new File(tmp.getRoot(), "absent/temp_photo.jpg");
        activity.findViewById(R.id.crop).performClick();
        await(() -> "Cannot save image".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void modeButtonsSetTheFrameAndRotateTurnsThePhoto() throws Exception {
        CropActivity activity = start(0);
        // Expected sizes: square is min(320, 240) = 240; 16:9 at the full width of 320 gives 320 *
        // 9 / 16 = 180; 7:5 at width 320 gives about 228.6, so height * 7 must lie within 7 of
        // 1600, i.e. within one pixel.
        Bitmap square = crop(activity, R.id.square_button);
        assertEquals(240, square.getWidth());
        assertEquals(240, square.getHeight());
        Bitmap wide = crop(activity, R.id.ratio_16_9_button);
        assertEquals(320, wide.getWidth());
        assertEquals(180, wide.getHeight());
        Bitmap custom = crop(activity, R.id.ratio_7_5_button);
        assertEquals(320, custom.getWidth());
        assertTrue(Math.abs(custom.getHeight() * 7 - 320 * 5) <= 7);

        Bitmap circle = crop(activity, R.id.circle_button);
        assertEquals(240, circle.getWidth());
        assertEquals(240, circle.getHeight());
        // The circle crop is its 240x240 bounding square with transparent corners; on the middle
        // row, x 60 and x 180 lie inside the circle on the red and blue halves.
        assertEquals(0, Color.alpha(circle.getPixel(0, 0)));
        assertEquals(0, Color.alpha(circle.getPixel(239, 239)));
        assertEquals(Color.RED, circle.getPixel(60, 120));
        assertEquals(Color.BLUE, circle.getPixel(180, 120));

        // Dragging the square frame's bottom-right corner shrinks it and keeps it square.
        activity.findViewById(R.id.square_button).performClick();
        View view = activity.cropImageView;
        // Photo coordinates are mapped to the screen as the photo fitted inside a 16 dp margin and
        // centred in the view, so the square's bottom-right corner sits 120 photo pixels right of
        // and below the centre.
        float margin = 16 * activity.getResources().getDisplayMetrics().density;
        float scale = Math.min((view.getWidth() - 2 * margin) / 320, (view.getHeight() - 2 * margin) / 240);
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx + 120 * scale, cy + 120 * scale);
        // The drag moves that corner in by 80 and 60 photo pixels; the frame stays square, and the
        // expected side, 180, is 240 less the smaller move of 60.
        touch(view, MotionEvent.ACTION_MOVE, cx + 40 * scale, cy + 60 * scale);
        touch(view, MotionEvent.ACTION_UP, cx + 40 * scale, cy + 60 * scale);
        Bitmap dragged = activity.cropImageView.getCroppedBitmap();
        assertEquals(dragged.getWidth(), dragged.getHeight());
        assertTrue(Math.abs(dragged.getWidth() - 180) <= 2);

        // Clockwise: the left (red) half comes on top; two turns back leave it at the bottom.
        activity.findViewById(R.id.fit_button).performClick();
        activity.findViewById(R.id.rotate_right).performClick();
        Bitmap right = activity.cropImageView.getCroppedBitmap();
        assertEquals(240, right.getWidth());
        assertEquals(320, right.getHeight());
        assertEquals(Color.RED, right.getPixel(120, 10));
        assertEquals(Color.BLUE, right.getPixel(120, 310));
        // Two anticlockwise turns from there leave a net quarter turn the other way, so the width
        // is again 240 and the colours swap ends.
        activity.findViewById(R.id.rotate_left).performClick();
        activity.findViewById(R.id.rotate_left).performClick();
        Bitmap left = activity.cropImageView.getCroppedBitmap();
        assertEquals(240, left.getWidth());
        assertEquals(Color.BLUE, left.getPixel(120, 10));
        assertEquals(Color.RED, left.getPixel(120, 310));
    }

    /**
     * Sends a single-pointer event straight to the view, with down time and event time both now,
     * and recycles it back to the pool after dispatch.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
