package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The pictures the background and sticker screens offer.
 */
public class BackgroundList {

    /**
     * Position 0 is the colour option, 1 the gallery, 2 the camera; the built-in backgrounds
     * follow from position 3.
     */
    public static ArrayList<ImageResource> getItems() {
        ArrayList<ImageResource> items = new ArrayList<>();
        items.add(new ImageResource(R.drawable.option_color));
        items.add(new ImageResource(R.drawable.option_gallery));
        items.add(new ImageResource(R.drawable.option_camera));
        items.add(new ImageResource(R.drawable.background_1));
        items.add(new ImageResource(R.drawable.background_2));
        items.add(new ImageResource(R.drawable.background_3));
        items.add(new ImageResource(R.drawable.background_4));
        return items;
    }

    /**
     * Decodes every image of the asset folder of that name, in file name order. A file that is
     * not an image is left out.
     */
    public static ArrayList<Bitmap> load(Context context, String name) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] files = context.getAssets().list(name);
            Arrays.sort(files);
            for (String file : files) {
                InputStream in = context.getAssets().open(name + "/" + file);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmaps;
    }
}
