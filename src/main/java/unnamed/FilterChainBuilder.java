package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Applies its filters, in the order added, to a copy of the source; the source is left unchanged.
 */
public class FilterChainBuilder {
    private Bitmap source;
    private final ArrayList<ImageFilter> filters = new ArrayList<>();

    public FilterChainBuilder(Context context) {
    }

    public void setSource(Bitmap source) {
        this.source = source;
    }

    public void addFilter(ImageFilter filter) {
        filters.add(filter);
    }

    public Bitmap build() {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        for (ImageFilter filter : filters) {
            filter.apply(result);
        }
        return result;
    }
}
