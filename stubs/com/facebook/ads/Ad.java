// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): any ad.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdInvalidated();

    void destroy();
}
