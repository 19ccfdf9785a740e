/*
 * Checks the text entry screen, whose dialog opens on launch, in one pass. Confirming with no text
 * only shows a toast and keeps both the dialog and the activity open. Confirming typed text after
 * picking a font and a colour stores a bitmap in AppState.textBitmap and finishes with RESULT_OK.
 * The bitmap is compared with Paint.getTextBounds for the same string, typeface and size, so it
 * must be cropped to the glyphs' ink, and no visible pixel may carry green or blue.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddTextActivityTest {

    @Test
    public void emptyTextOnlyToasts_typedTextComesBackTrimmedInPickedFontAndColour() {
        // The static slot is cleared so the null check after the empty confirm reflects only this
        // run.
        AppState.textBitmap = null;
        AddTextActivity activity = Robolectric.buildActivity(AddTextActivity.class).setup().get();
        // setup() shows the dialog, so it is the latest dialog right after launch.
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(getMainLooper()).idle();

        dialog.findViewById(R.id.confirmButton).performClick();
        assertEquals("Please Add Text...", ShadowToast.getTextOfLatestToast());
        assertNull(AppState.textBitmap);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ((EditText) dialog.findViewById(R.id.textInput)).setText("Hi");
        // Opening the font panel and then picking position 2 selects the third font, the 3.otf
        // asset loaded for the reference paint below.
        dialog.findViewById(R.id.fontButton).performClick();
        ((GridView) dialog.findViewById(R.id.fontGrid)).performItemClick(null, 2, 2);
        GridView colorGrid = dialog.findViewById(R.id.colorGrid);
        // The colour grid's first item is plain red, so clicking position 0 should give Color.RED
        // ink.
        assertEquals(Color.RED, colorGrid.getItemAtPosition(0));
        colorGrid.performItemClick(null, 0, 0);
        // Idled so that any posted update of the capture view has applied the font and colour
        // before confirm captures it.
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(R.id.confirmButton).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap text = AppState.textBitmap;
        assertNotNull(text);
        // Trimmed to the ink of "Hi" drawn in the third font (3.otf) at the capture size.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.createFromAsset(activity.getAssets(), "3.otf"));
        // The size is read from the dialog's capture view so the reference bounds match the size
        // the bitmap was drawn at; the 2 px tolerance covers rounding.
        paint.setTextSize(((TextView) dialog.findViewById(R.id.captureText)).getTextSize());
        Rect ink = new Rect();
        paint.getTextBounds("Hi", 0, 2, ink);
        assertEquals(ink.width(), text.getWidth(), 2);
        assertEquals(ink.height(), text.getHeight(), 2);
        // Counts pixels that are exactly opaque red. Antialiased edges drop out of the count, so
        // more than 50 shows the glyph bodies are filled in the picked colour rather than only
        // tinted.
        int opaqueRed = 0;
        for (int x = 0; x < text.getWidth(); x++) {
            for (int y = 0; y < text.getHeight(); y++) {
                int pixel = text.getPixel(x, y);
                if (Color.alpha(pixel) > 0) {
                    assertEquals(0, Color.green(pixel) + Color.blue(pixel));
                }
                if (pixel == Color.RED) {
                    opaqueRed++;
                }
            }
        }
        assertTrue(opaqueRed > 50);
    }
}
