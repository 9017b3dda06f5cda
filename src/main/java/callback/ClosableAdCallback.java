package callback;

/**
 * An AdCallback that is also told which interstitial position was closed.
 */
public interface ClosableAdCallback extends AdCallback {

    void onInterstitialAdClosed(String posId);
}
