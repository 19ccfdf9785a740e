package unnamed;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker whose picture is a drawable (a sticker or a text bitmap), at its intrinsic size.
 */
public class StickerDrawable extends StickerItem {
    private final Drawable drawable;

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
        drawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return drawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return drawable.getIntrinsicHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        drawable.draw(canvas);
    }
}
