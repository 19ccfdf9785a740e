package unnamed;

import android.graphics.Bitmap;

/**
 * One step of a FilterChainBuilder: it changes the pixels of a mutable ARGB_8888 bitmap in place.
 */
public interface ImageFilter {
    void apply(Bitmap bitmap);
}
