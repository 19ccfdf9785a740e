package com.app.incroyable.kite_auto_cutout_and_photo_background_editor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host: Robolectric sets up the launcher screen, and its drawn window is
 * written as a PNG whose path is printed. Not part of the test run (the name does not end in Test);
 * see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreenshot {

    @Test
    public void drawStartScreen() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/start-screen.png")).getAbsoluteFile();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Start screen: " + file);
    }
}
