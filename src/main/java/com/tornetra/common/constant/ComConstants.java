package com.tornetra.common.constant;

public class ComConstants {
    /** The Audience Network bidder token, fetched at that adapter's init. */
    public static String fbBidToken;
}
