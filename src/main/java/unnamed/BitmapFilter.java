package unnamed;

import android.graphics.Bitmap;

/**
 * Multiplies a texture, scaled to the source, into the source's colours, weighted by the
 * texture's alpha. The source's alpha is kept, so clear pixels stay clear.
 */
public class BitmapFilter implements ImageFilter {
    private Bitmap texture;

    public void setBitmap(Bitmap texture) {
        this.texture = texture;
    }

    @Override
    public void apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap scaled = Bitmap.createScaledBitmap(texture, width, height, true);
        int[] pixels = new int[width * height];
        int[] overlay = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        scaled.getPixels(overlay, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int t = overlay[i];
            int ta = t >>> 24;
            int result = p & 0xff000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int s = (p >> shift) & 0xff;
                int multiplied = s * ((t >> shift) & 0xff) / 255;
                result |= (s + (multiplied - s) * ta / 255) << shift;
            }
            pixels[i] = result;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
