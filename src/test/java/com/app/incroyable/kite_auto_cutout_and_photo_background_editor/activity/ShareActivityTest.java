package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import unnamed.AppState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private Uri savedUri;

    /** A saved PNG as the saving screen leaves it: written and listed in the media store. */
    private File savePng() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "saved.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/CutoutCreations");
        savedUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor cursor = resolver.query(savedUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        cursor.moveToFirst();
        File file = new File(cursor.getString(0));
        cursor.close();
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private ShareActivity open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(AppState.imagePathKey, file.getAbsolutePath());
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsSavedImageSharesToInstalledAppsAndGoesHome() throws Exception {
        File file = savePng();
        ShareActivity activity = open(file);
        assertEquals(30, ((ImageView) activity.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
        assertEquals(file.getAbsolutePath(), ((TextView) activity.findViewById(R.id.share_txt)).getText().toString());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate", rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        activity.findViewById(R.id.insta_share).performClick();
        assertEquals("Instagram is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.applicationInfo = new ApplicationInfo();
        whatsapp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.whatsapp_share).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(savedUri, send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.mycreations_rel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsUntilRated() throws Exception {
        File file = savePng();
        ShareActivity first = open(file);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());

        ShareActivity second = open(file);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + second.getPackageName()), store.getData());

        open(file);
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
