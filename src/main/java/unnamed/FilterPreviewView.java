package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Fills its parent and shows the cutout, fitted and centred, until a filtered copy replaces it.
 */
public class FilterPreviewView extends ImageView {

    public FilterPreviewView(Context context, Bitmap bitmap) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FIT_CENTER);
        setImageBitmap(bitmap);
    }

    public void setFilteredBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
