/*
 * Robolectric tests for the saved-creations grid and its preview screen. The first test seeds PNG
 * files into the save folder and starts the grid. It then walks one path through the screens:
 * thumbnails load, one row is deleted, the other opens in preview for pinch, pan, share and
 * delete, and after a resume a delete-all empties everything. The second test covers the alert
 * shown when storage is not mounted. Both tests read the static imagePaths and currentImagePath on
 * MyCreationActivity, and the helpers build files, dialogs clicks, looper drains and multi-pointer
 * touch events.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.util.TouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCreationActivityTest {

    @Test
    public void listOpenShareDeleteAndDeleteAll() throws Exception {
        // The storage state must be set before setup(), because the second test shows that the
        // activity reacts to it as soon as it is created.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<MyCreationActivity> controller = Robolectric.buildActivity(MyCreationActivity.class);
        // controller.get() returns the activity before onCreate has run, which is enough to
        // resolve the folder-name string. The files must exist before setup() so that the first
        // listing sees both of them.
        File folder = new File(Environment.getExternalStorageDirectory(),
                controller.get().getString(R.string.save_folder_name));
        folder.mkdirs();
        png(folder, "20240105_142530.png", Color.RED);
        png(folder, "20240106_093000.png", Color.BLUE);

        // setup() drives create, start and resume, and idle() then runs any work those steps
        // posted to the main looper.
        MyCreationActivity activity = controller.setup().get();
        idle();
        RecyclerView grid = activity.findViewById(R.id.creations_grid);
        View emptyView = activity.findViewById(R.id.emptyView);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.GONE, emptyView.getVisibility());
        // Glide replaces each grey placeholder with the decoded file.
        for (int i = 0; i < 100 && (placeholder(grid, 0) || placeholder(grid, 1)); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(placeholder(grid, 0) || placeholder(grid, 1));

        // Delete (Yes) on the first image: one row left, its file gone, the toast shown.
        String deleted = MyCreationActivity.imagePaths.get(0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        yes();
        assertEquals(1, grid.getChildCount());
        assertFalse(new File(deleted).exists());
        assertEquals(activity.getString(R.string.delete_successfully), ShadowToast.getTextOfLatestToast());

        // Tapping row 0 passes the loading dialog and the interstitial, then opens the preview.
        String kept = MyCreationActivity.imagePaths.get(0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // Advancing the virtual clock by 1600 ms lets the delayed steps before the preview run.
        // The test only shows that this interval is long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(kept, MyCreationActivity.currentImagePath);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), open.getComponent().getClassName());

        // The preview is built from the captured intent so that it receives the same extras the
        // grid sent.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, open).setup().get();
        idle();
        TouchView touchView = preview.findViewById(R.id.image);
        assertNotNull(touchView.getDrawable());
        // Two fingers moving from 100 px to 200 px apart double the scale; one finger pans.
        float scale = values(touchView)[Matrix.MSCALE_X];
        touchView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        // ORing 1 << 8 puts pointer index 1 into the action's pointer-index bits, so the second
        // finger goes down at x 200, which is 100 px from the first finger at x 100.
        touchView.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 100, 100, 200, 100));
        // The second finger moves to x 300, so the spread becomes 200 px and the ratio is 200 /
        // 100 = 2.
        touchView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 300, 100));
        // Lifting the second pointer ends the zoom, so the next single-finger sequence is treated
        // as a pan.
        touchView.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << 8), 100, 100, 300, 100));
        assertEquals(2 * scale, values(touchView)[Matrix.MSCALE_X], 1e-4f);
        float x = values(touchView)[Matrix.MTRANS_X];
        // The finger moves from x 10 to x 40, so the translation must grow by exactly 30 px while
        // the scale stays the same.
        touchView.onTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 10));
        touchView.onTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 10));
        assertEquals(x + 30, values(touchView)[Matrix.MTRANS_X], 1e-4f);

        // Share through the chooser: a content uri of the provider that reads back the file.
        preview.findViewById(R.id.other).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // The chooser wraps the real send intent in EXTRA_INTENT, so the stream uri is read from
        // that inner intent.
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals(preview.getPackageName() + ".my.package.name.provider", uri.getAuthority());
        InputStream in = preview.getContentResolver().openInputStream(uri);
        // Comparing the bytes read through the resolver with the file on disk proves that the
        // provider resolves the uri to the kept file.
        assertArrayEquals(Files.readAllBytes(new File(kept).toPath()), in.readAllBytes());
        in.close();

        // Delete (Yes) in the preview closes it and removes the file.
        preview.findViewById(R.id.delete).performClick();
        yes();
        // Robolectric does not advance the lifecycle by itself, so a finish() call shows up as
        // isFinishing() and not as destruction.
        assertTrue(preview.isFinishing());
        assertFalse(new File(kept).exists());
        assertEquals(preview.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());

        // Back on the grid with two new files: delete-all (Yes) empties folder and grid.
        png(folder, "20240107_101010.png", Color.GREEN);
        png(folder, "20240108_111111.png", Color.BLACK);
        // Pausing and resuming makes the same activity list the folder again. The grid and
        // emptyView references taken earlier stay valid.
        controller.pause().resume();
        idle();
        assertEquals(2, grid.getChildCount());
        activity.findViewById(R.id.delay_layout_relative).performClick();
        yes();
        // An empty listing means every file in the folder was removed, not just the rows shown.
        assertEquals(0, folder.list().length);
        assertEquals(0, grid.getChildCount());
        assertEquals(View.VISIBLE, emptyView.getVisibility());
    }

    @Test
    public void unmountedStorageAlertsAndItsOkCloses() {
        // With MEDIA_REMOVED set, setup() shows the storage alert instead of a listing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sdcard_alrt),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // yes() presses the positive button, which here is the alert's OK, and that finishes the
        // activity.
        yes();
        assertTrue(activity.isFinishing());
    }

    /**
     * Writes a solid 40x30 PNG. The quality argument is ignored for lossless PNG.
     */
    private static void png(File folder, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(folder, name));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * row is a child index of the RecyclerView, not an adapter position. It counts as a
     * placeholder while there is no drawable or only a ColorDrawable.
     */
    private static boolean placeholder(RecyclerView grid, int row) {
        ImageView image = grid.getChildAt(row).findViewById(R.id.image);
        return image.getDrawable() == null || image.getDrawable() instanceof ColorDrawable;
    }

    /**
     * It relies on a dialog having been shown. If none was, getLatestDialog() gives null and the
     * call fails. The looper is drained so the click's effects are visible on return.
     */
    private static void yes() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Runs only the tasks that are due now; it does not advance the clock, so delayed work needs
     * idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the nine entries of the 3x3 image matrix, indexed with constants such as
     * Matrix.MSCALE_X and Matrix.MTRANS_X.
     */
    private static float[] values(TouchView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    /**
     * xy holds x, y pairs, one per pointer. Pointer ids run from 0 in that order, and an odd
     * trailing value is dropped by the integer division.
     */
    private static MotionEvent event(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, meta and button states are 0, the x and y precision are 1,
        // and the device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
