package interstitial;

/**
 * Called when an interstitial is over (or was not shown), so the caller can go on.
 */
public interface AdCallback {
    void onComplete();
}
