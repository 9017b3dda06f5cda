package com.tornetra.common.bean;

/**
 * The payload of a won real-time bid; a network loads with it once.
 */
public class BidInfo {
    private final String payload;
    private final double price;

    public BidInfo(String payload, double price) {
        this.payload = payload;
        this.price = price;
    }

    public String getPayload() {
        return payload;
    }

    public double getPrice() {
        return price;
    }
}
