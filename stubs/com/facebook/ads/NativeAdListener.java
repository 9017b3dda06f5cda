// Stand-in for the Meta Audience Network SDK (com.facebook.android:audience-network-sdk, not served here): the native ad listener.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
}
