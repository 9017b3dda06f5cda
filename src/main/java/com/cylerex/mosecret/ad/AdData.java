package com.cylerex.mosecret.ad;

/** The ad payload of a feed row (ShowListBean). */
public class AdData {
}
