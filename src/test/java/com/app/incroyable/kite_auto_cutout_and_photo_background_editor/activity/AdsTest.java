/*
 * Checks how ad placement depends on network state and on whether an interstitial is ready. The
 * first two tests clear the active network through the ConnectivityManager shadow before
 * launching, so the screen sees no connection when it is created. Offline, the banner on the
 * creations screen is gone; in the editor the ad container is gone, with the tool panel right
 * under a non-empty drawing area and flush with its parent's bottom. The last test swaps in a
 * fresh, never-loaded InterstitialAd and expects the gated step to start its next screen at once.
 */
package com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.view.View;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.AppState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannerShowsOnlyWithAConnectedNetwork() {
        // Robolectric's default connectivity reports an active network, so this first launch is
        // the online case.
        MyCreationActivity online = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        assertEquals(View.VISIBLE, online.findViewById(R.id.linear_bnr).getVisibility());

        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MyCreationActivity> offline = Robolectric.buildActivity(MyCreationActivity.class).setup();
        assertEquals(View.GONE, offline.get().findViewById(R.id.linear_bnr).getVisibility());
        offline.pause().stop().destroy();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorWithoutNetworkKeepsItsToolPanelAtTheBottom() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // A real 20x20 PNG in the cache folder gives the editor a readable file for its "path"
        // extra, so it stays open and lays out.
        File photo = new File(context.getCacheDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(context, MainActivity.class).putExtra("path", photo.getAbsolutePath());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        View drawingArea = editor.findViewById(R.id.drawing_area);
        View toolPanel = editor.findViewById(R.id.bottom_panel);
        assertEquals(View.GONE, editor.findViewById(R.id.adContainer).getVisibility());
        assertTrue(drawingArea.getHeight() > 0);
        // The drawing area's bottom meeting the panel's top means no gap is left where the hidden
        // ad container sits.
        assertEquals(toolPanel.getTop(), drawingArea.getBottom());
        assertEquals(((View) toolPanel.getParent()).getHeight(), toolPanel.getBottom());
    }

    @Test
    public void gatedStepGoesOnAtOnceWhenNoAdIsReady() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra(AppState.imagePathKey, "/missing/saved.png");
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Replaced after setup, so whatever ad the screen created is dropped; a new InterstitialAd
        // has loaded nothing.
        activity.interstitialAd = new InterstitialAd(activity);

        activity.findViewById(R.id.mycreations_rel).performClick();

        // The next started activity is StartActivity right after the click, with no looper idling
        // or waiting in between.
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
