package com.cylerex.mosecret.home.bean;

/** A page of the news feed; ShowListBean holds one of its entries. */
public class NewsListBean {

    /** One news entry of the feed. */
    public static class ContentBean {
    }
}
