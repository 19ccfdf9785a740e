/*
 * Drives the sticker picker through Robolectric with native graphics and checks it through pixels
 * and the shared AppState slot. start() clears AppState.stickerBitmap before launching, so each
 * test sees only what the screen itself writes there. The first test walks every category tab and
 * samples each grid cell's centre pixel against the expected colour list, then picks a sticker and
 * confirms it. The second checks that backing out leaves the slot empty with a cancelled result.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.widget.GridView;
import android.widget.SeekBar;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddStickerActivityTest {
    // category1..7: emoji, couple, face, snap, birthday, love, specs (the colours of their assets)
    private static final int[] CATEGORY_IDS = {R.id.category1, R.id.category2, R.id.category3,
            R.id.category4, R.id.category5, R.id.category6, R.id.category7};
    /**
     * COLOURS[i] is the centre colour expected of every cell after tapping CATEGORY_IDS[i], so the
     * two arrays must keep the same order and length.
     */
    private static final int[] COLOURS = {0xFFFFD600, 0xFFEC407A, 0xFFFF7043, 0xFF7E57C2,
            0xFF1E88E5, 0xFFD50000, 0xFF00897B};

    /** Started as the background screen starts it: the sticker slot cleared, request 6. */
    private AddStickerActivity start() {
        // The field is static and outlives a test, so it is cleared here; otherwise a sticker left
        // by the other test would make the null check in backReturnsWithNothingSet meaningless.
        AppState.stickerBitmap = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStickerActivity.class);
        ActivityController<AddStickerActivity> controller = Robolectric.buildActivity(AddStickerActivity.class, intent).setup();
        // setup() runs the lifecycle up to resume, but work the screen posts to the main looper
        // only runs once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Samples the middle pixel rather than an edge one, which could be transparent or antialiased.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void categoriesFillGridAndConfirmedStickerComesBackWithChosenAlpha() {
        AddStickerActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.stickerGrid);
        // birthday is the first tab shown
        assertEquals(COLOURS[4], centre((Bitmap) grid.getAdapter().getItem(0)));
        // Index 4 of COLOURS is the birthday entry, so the grid already shows birthday before any
        // click; the loop then taps each tab in turn, and every cell must match, e.g. tab index 5
        // gives cells centred on COLOURS[5].
        for (int i = 0; i < 7; i++) {
            activity.findViewById(CATEGORY_IDS[i]).performClick();
            assertTrue(grid.getAdapter().getCount() > 0);
            for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                assertEquals("category " + (i + 1), COLOURS[i], centre((Bitmap) grid.getAdapter().getItem(j)));
            }
        }
        // love: tap its second cell, move the bar to 70 (alpha 100) and confirm
        activity.findViewById(R.id.category6).performClick();
        // The grid has no real window, so it is measured and laid out by hand at 500x1000; without
        // this it has no child views and getChildAt(1) would be null.
        grid.measure(500, 1000);
        grid.layout(0, 0, 500, 1000);
        grid.getChildAt(1).performClick();
        // The cell click opens a dialog, and getLatestDialog returns it so its seek bar and
        // confirm button can be driven.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.stickerSizeSeekBar)).setProgress(70);
        dialog.findViewById(R.id.confirmSticker).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The confirmed sticker is read back from AppState: the red channel should stay near 0xD5,
        // the red of the love colour 0xFFD50000, and green near 0, with a delta of 3 for rounding.
        int pixel = centre(AppState.stickerBitmap);
        assertEquals(100, Color.alpha(pixel));
        assertEquals(0xD5, Color.red(pixel), 3);
        assertEquals(0, Color.green(pixel), 3);
    }

    @Test
    public void backReturnsWithNothingSet() {
        AddStickerActivity activity = start();
        // Back must finish with RESULT_CANCELED and leave the slot as null as start() left it.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(AppState.stickerBitmap);
    }
}
