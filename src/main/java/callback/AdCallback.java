package callback;

import com.tornetra.common.bean.TAdErrorCode;

/**
 * What a caller of MsAdManager hears about the ad of its position.
 */
public interface AdCallback {

    default void onAdLoaded() {
    }

    /** errorCode may be null. */
    default void onAdLoadFailed(TAdErrorCode errorCode) {
    }

    default void onAdShow() {
    }

    default void onAdClicked() {
    }

    default void onAdClosed() {
    }
}
