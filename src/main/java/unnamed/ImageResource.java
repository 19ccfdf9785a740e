package unnamed;

/**
 * One picture of a list, kept as its drawable resource.
 */
public class ImageResource {
    private final int resId;

    public ImageResource(int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
