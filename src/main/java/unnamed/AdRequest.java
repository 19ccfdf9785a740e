package unnamed;

/**
 * A request for an ad. It carries no targeting; the ad stand-in serves every request.
 */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
