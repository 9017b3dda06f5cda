package com.tornetra.common.bean;

/**
 * One network's ids for a placement: the network's app id (the SDK key) and its ad unit
 * ("code seat") id, as the placement setting gives them.
 */
public class Network {
    public String codeSeatId;
    private final String applicationId;
    private final int source;
    private final int adType;
    private double price;
    private BidInfo bidInfo;

    public Network(int source, int adType, String applicationId, String codeSeatId) {
        this.source = source;
        this.adType = adType;
        this.applicationId = applicationId;
        this.codeSeatId = codeSeatId;
    }

    public String getCodeSeatId() {
        return codeSeatId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    /** The network that serves the placement (see AdSourceConfig). */
    public int getSource() {
        return source;
    }

    public int getAdType() {
        return adType;
    }

    public double getPrice() {
        return price;
    }

    public BidInfo getBidInfo() {
        return bidInfo;
    }

    public void setBidInfo(BidInfo bidInfo) {
        this.bidInfo = bidInfo;
        if (bidInfo != null) {
            price = bidInfo.getPrice();
        }
    }
}
