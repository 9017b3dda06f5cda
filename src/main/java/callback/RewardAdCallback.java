package callback;

/**
 * An AdCallback that is also told when the rewarded video grants its reward.
 */
public interface RewardAdCallback extends AdCallback {

    void onAdRewarded();
}
