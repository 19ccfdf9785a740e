package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.sticker.StickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.AppState;
import unnamed.FilterChainBuilder;
import unnamed.StreamFilter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddBackgroundActivityTest {
    private static final int CUTOUT = 0xFF3366CC;
    private AddBackgroundActivity activity;

    @Before
    public void setUp() {
        Bitmap cutout = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int y = 10; y < 30; y++) {
            for (int x = 10; x < 30; x++) {
                cutout.setPixel(x, y, CUTOUT);
            }
        }
        AppState.baseBitmap = cutout;
        AppState.croppedBitmap = null;
        activity = Robolectric.buildActivity(AddBackgroundActivity.class).setup().get();
    }

    /** Runs posted and delayed work (ads wait 1500 ms) until the activity starts another one. */
    static Intent waitForStartedActivity(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private Bitmap shown(View view) {
        return ((BitmapDrawable) ((android.widget.ImageView) view).getDrawable()).getBitmap();
    }

    @Test
    public void doneSavesCompositionAndOpensShareScreen() throws Exception {
        activity.findViewById(R.id.doneButton).performClick();
        Intent intent = waitForStartedActivity(activity);
        assertNotNull(intent);
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        File file = new File(intent.getStringExtra(AppState.imagePathKey));
        File folder = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.save_folder_name));
        assertEquals(folder.getAbsolutePath(), file.getParentFile().getAbsolutePath());
        assertTrue(file.getName().endsWith(".png"));
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        View canvas = activity.findViewById(R.id.canvas_layout);
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // The cutout sits in the middle; its cleared corners show the first background.
        assertEquals(CUTOUT, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(0xFF81D4FA, saved.getPixel(2, 2));
    }

    @Test
    public void curveMapsEachChannelAndKeepsAlpha() {
        // Composite identity; red inverted; green through (128 -> 200); no blue curve.
        short[] acv = {1, 3, 2, 0, 0, 255, 255, 2, 255, 0, 0, 255, 3, 0, 0, 200, 128, 255, 255};
        byte[] bytes = new byte[acv.length * 2];
        for (int i = 0; i < acv.length; i++) {
            bytes[2 * i] = (byte) (acv[i] >> 8);
            bytes[2 * i + 1] = (byte) acv[i];
        }
        StreamFilter filter = new StreamFilter();
        filter.setStream(new ByteArrayInputStream(bytes));
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.argb(255, 10, 64, 77));
        FilterChainBuilder chain = new FilterChainBuilder(activity);
        chain.setSource(source);
        chain.addFilter(filter);
        Bitmap result = chain.build();
        assertEquals(Color.argb(255, 245, 100, 77), result.getPixel(0, 0));
        assertEquals(0, result.getPixel(1, 0));
        assertEquals(Color.argb(255, 10, 64, 77), source.getPixel(0, 0));

        // A raw curve through the activity changes the cutout's colour, and "none" restores it.
        View preview = ((android.view.ViewGroup) activity.findViewById(R.id.filterContainer)).getChildAt(0);
        activity.applyFilter(2, R.raw.classic_tone, "classic_tone");
        Bitmap toned = shown(preview);
        assertNotEquals(CUTOUT, toned.getPixel(20, 20));
        assertEquals(0, toned.getPixel(0, 0));
        activity.applyFilter(0, 0, "bw_retro");
        assertEquals(CUTOUT, shown(preview).getPixel(20, 20));
    }

    @Test
    public void overlayKeepsClearPixelsClear() {
        activity.applyFilter(0, R.drawable.bg_4, "black");
        Bitmap result = shown(((android.view.ViewGroup) activity.findViewById(R.id.filterContainer)).getChildAt(0));
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(0, Color.alpha(result.getPixel(39, 5)));
        int inside = result.getPixel(20, 20);
        assertEquals(255, Color.alpha(inside));
        assertNotEquals(CUTOUT, inside);
        // bg_4 is C08040 all over: the cutout's channels are multiplied by it.
        assertEquals(Color.rgb(0x33 * 0xC0 / 255, 0x66 * 0x80 / 255, 0xCC * 0x40 / 255), inside);
    }

    @Test
    public void optionTagsOpenChoicesAndOtherTagsSetTheBackground() throws Exception {
        android.widget.ImageView background = (android.widget.ImageView) activity.findViewById(R.id.backgroundImage);
        Bitmap first = shown(background);

        activity.onOptionSelected(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shown(background));
        assertEquals(Color.RED, ((ColorDrawable) background.getBackground()).getColor());
        assertFalse(activity.findViewById(R.id.blurSeekBar).isEnabled());

        activity.onOptionSelected(1);
        Intent pick = waitForStartedActivity(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        activity.onOptionSelected(2);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shown(background));

        activity.onOptionSelected(4);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(0xFFA5D6A7, shown(background).getPixel(5, 5));
        assertNotEquals(first.getPixel(5, 5), shown(background).getPixel(5, 5));
        assertTrue(activity.findViewById(R.id.blurSeekBar).isEnabled());
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        int[] buttons = {R.id.filterButton, R.id.blurButton, R.id.addBackgroundButton, R.id.stickerButton};
        int[] panels = {R.id.filterList, R.id.blurPanel, R.id.backgroundList, R.id.stickerPanel};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(View.VISIBLE, activity.findViewById(panels[i]).getVisibility());
            activity.findViewById(R.id.backButton).performClick();
            assertEquals(View.GONE, activity.findViewById(panels[i]).getVisibility());
            assertFalse(activity.isFinishing());
        }
        activity.findViewById(R.id.backButton).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedPhotoGoesThroughCropScreenToBackground() throws Exception {
        byte[] photo = {1, 2, 3, 4, 5};
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        out.write(photo);
        out.close();
        activity.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(1, AppState.editMode);
        assertArrayEquals(photo, Files.readAllBytes(new File(AppState.selectedImagePath).toPath()));

        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.MAGENTA);
        AppState.croppedBitmap = cropped;
        activity.onActivityResult(4, Activity.RESULT_OK, null);
        assertEquals(Color.MAGENTA, shown(activity.findViewById(R.id.backgroundImage)).getPixel(1, 1));
        assertEquals(1, ((android.widget.SeekBar) activity.findViewById(R.id.blurSeekBar)).getProgress());
    }

    @Test
    public void textAndStickerComeBackOverTheCutoutAndBlurSoftensTheBackground() throws Exception {
        activity.findViewById(R.id.addStickerButton).performClick();
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTextActivity.class.getName(), text.getComponent().getClassName());
        AppState.textBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        AppState.textBitmap.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(text, Activity.RESULT_OK, null);
        activity.findViewById(R.id.addSticker).performClick();
        Intent sticker = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddStickerActivity.class.getName(), sticker.getComponent().getClassName());
        AppState.stickerBitmap = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        AppState.stickerBitmap.eraseColor(Color.GREEN);
        shadowOf(activity).receiveResult(sticker, Activity.RESULT_OK, null);

        // Both land in the middle, over the cutout; dragging the sticker away shows the text.
        StickerView stickers = (StickerView) activity.findViewById(R.id.sticker_view);
        int x = stickers.getWidth() / 2;
        int y = stickers.getHeight() / 2;
        assertEquals(Color.GREEN, draw(stickers).getPixel(x, y));
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 60, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 60, y, 0));
        Bitmap composed = draw(stickers);
        assertEquals(Color.RED, composed.getPixel(x, y));
        assertEquals(Color.GREEN, composed.getPixel(x + 60, y));

        // A new background skips the next release of the blur bar; the one after blurs it.
        activity.onOptionSelected(5);
        Bitmap sharp = shown(activity.findViewById(R.id.backgroundImage));
        SeekBar blur = (SeekBar) activity.findViewById(R.id.blurSeekBar);
        blur.setProgress(12);
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        assertEquals(sharp, shown(activity.findViewById(R.id.backgroundImage)));
        shadowOf(blur).getOnSeekBarChangeListener().onStopTrackingTouch(blur);
        Bitmap blurred = sharp;
        for (int i = 0; i < 200 && blurred == sharp; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            blurred = shown(activity.findViewById(R.id.backgroundImage));
        }
        assertEquals(sharp.getWidth(), blurred.getWidth());
        assertFalse(blurred.sameAs(sharp));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
