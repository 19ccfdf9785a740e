package unnamed;

/**
 * One effect of a filter group: its thumbnail, its name and the resource it applies (a raw
 * tone-curve file, a drawable texture for "black", or 0 for none).
 */
public class FilterEffect {
    private final int thumbRes;
    private final String name;
    private final int resource;

    public FilterEffect(int thumbRes, String name, int resource) {
        this.thumbRes = thumbRes;
        this.name = name;
        this.resource = resource;
    }

    public int getThumbRes() {
        return thumbRes;
    }

    public String getName() {
        return name;
    }

    public int getResource() {
        return resource;
    }
}
