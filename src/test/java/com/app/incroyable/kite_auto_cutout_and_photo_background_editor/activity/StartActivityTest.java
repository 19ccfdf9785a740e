/*
 * Robolectric test of the start screen's two entry points. The gallery button starts an image pick
 * for a result. The test answers it with a file uri of a PNG it wrote, then checks that the static
 * AppState is updated and the crop screen starts. The creations button opens MyCreationActivity.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.AppState;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartActivityTest {

    @Test
    public void galleryPickOpensCropInModeZeroAndMyCreationsOpens() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // editMode is set to 1 first, so the later check for 0 proves that handling the result
        // reset it.
        AppState.editMode = 1;

        activity.findViewById(R.id.start_gallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The host's gallery answers with a file uri of the chosen photo.
        File picked = new File(activity.getFilesDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // receiveResult finds the pending request that matches this pick intent and delivers
        // RESULT_OK to the activity straight away.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(0, AppState.editMode);
        // The bytes at selectedImagePath must equal the picked file's bytes. This checks content
        // only, not whether both paths name one file.
        assertArrayEquals(Files.readAllBytes(picked.toPath()),
                Files.readAllBytes(new File(AppState.selectedImagePath).toPath()));
        assertEquals(CropActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.start_creations).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
