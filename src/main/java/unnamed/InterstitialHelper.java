package unnamed;

import android.content.Context;

/**
 * A full-screen ad between two steps. It is ready once a request was made; display tells the
 * listener that the ad opened and closed, so the gated step goes on from onAdClosed.
 */
public class InterstitialHelper {
    private String unitId;
    private boolean ready;
    private AdEventListener listener;

    public InterstitialHelper(Context context) {
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void request(AdRequest request) {
        ready = request != null && unitId != null;
    }

    public boolean isReady() {
        return ready;
    }

    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void display() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
