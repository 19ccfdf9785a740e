package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.app.incroyable.kite_auto_cutout_and_photo_background_editor.activity.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a photo file for the crop screen the way the editor decodes its photo, scaled down so
 * its longer side is at most AppState.maxImageSize pixels.
 */
public class BitmapLoader {
    private final Context context;

    public BitmapLoader(Context context) {
        this.context = context;
    }

    /** Throws IOException when the file can't be read or is not an image. */
    public Bitmap loadBitmap(File file) throws IOException {
        Bitmap bitmap = MainActivity.decodeScaledBitmap(context, file.getPath(), 0);
        if (bitmap == null) {
            throw new IOException("Cannot decode: " + file);
        }
        return bitmap;
    }
}
