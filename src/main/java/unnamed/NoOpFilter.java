package unnamed;

import android.graphics.Bitmap;

/**
 * Leaves the pixels as they are.
 */
public class NoOpFilter implements ImageFilter {
    @Override
    public void apply(Bitmap bitmap) {
    }
}
