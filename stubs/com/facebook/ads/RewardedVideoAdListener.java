// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): the rewarded video listener.
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}
