/*
 * Robolectric tests for the share screen, fed by a real save from the background screen. A helper
 * puts a blue bitmap into the static AppState, presses Done on AddBackgroundActivity and returns
 * the intent that screen starts. The first test checks the shown image and path, the media-store
 * insert, a share target that is not installed, a WhatsApp send once that package exists, and the
 * trip home. The second test opens the same saved intent three times to show that the rate dialog
 * returns after No, leads to the store on Rate, and then no longer appears.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import unnamed.AppState;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    /** Done on the background screen: the composition is saved and the share screen's intent comes back. */
    private Intent saveThroughBackgroundScreen() throws Exception {
        // The AppState fields are static and are set before the background screen is built,
        // because its setup() runs with whatever they hold.
        Bitmap cutout = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        cutout.eraseColor(Color.BLUE);
        AppState.baseBitmap = cutout;
        AppState.croppedBitmap = null;
        AddBackgroundActivity background = Robolectric.buildActivity(AddBackgroundActivity.class).setup().get();
        background.findViewById(R.id.doneButton).performClick();
        // assertNotNull fails the test if the background screen never started another activity.
        Intent intent = AddBackgroundActivityTest.waitForStartedActivity(background);
        assertNotNull(intent);
        return intent;
    }

    private ShareActivity open(Intent intent) {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Draining the looper lets work posted during start-up, such as the rate dialog, run
        // before the test inspects the screen.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void showsSavedImageSharesToInstalledAppsAndGoesHome() throws Exception {
        Intent saved = saveThroughBackgroundScreen();
        // The saved file's path arrives as the imagePathKey extra, and the assertions below
        // compare against it.
        File file = new File(saved.getStringExtra(AppState.imagePathKey));
        ShareActivity activity = open(saved);
        assertEquals(BitmapFactory.decodeFile(file.getPath()).getWidth(),
                ((ImageView) activity.findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
        assertEquals(file.getAbsolutePath(), ((TextView) activity.findViewById(R.id.share_txt)).getText().toString());
        // The saved file gets a media-store entry, and its Uri is what the share intents carry.
        ContentValues inserted = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals(file.getAbsolutePath(), inserted.getAsString(MediaStore.Images.Media.DATA));
        // imageUri is read straight from the activity and reused to check the uri that the share
        // intents carry.
        Uri savedUri = activity.imageUri;
        assertEquals(MediaStore.AUTHORITY, savedUri.getAuthority());
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate", rate.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        activity.findViewById(R.id.insta_share).performClick();
        // Without the package installed, the click only toasts and starts nothing, so the next
        // started activity is null.
        assertEquals("Instagram is not installed.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // installPackage needs both the package name and an ApplicationInfo before the package
        // manager reports the app as present.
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
        // Advancing the clock by 1500 ms lets the delayed navigation home run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // The flags must equal exactly these three. Any extra flag makes the values differ and
        // fails the test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateDialogShowsUntilRated() throws Exception {
        Intent saved = saveThroughBackgroundScreen();
        ShareActivity first = open(saved);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // No only closes the dialog; nothing is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(first).getNextStartedActivity());

        // Reopening with the same intent shows a new dialog instance, because the app has not been
        // rated yet.
        ShareActivity second = open(saved);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(second).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent carries a market uri built from the app's own package name.
        assertEquals(Uri.parse("market://details?id=" + second.getPackageName()), store.getData());

        // After Rate, a third open shows no dialog, so the latest dialog is still the one from the
        // second open.
        open(saved);
        assertSame(again, ShadowDialog.getLatestDialog());
    }
}
