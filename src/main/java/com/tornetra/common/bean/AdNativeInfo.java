/*
 * Adds setters to TAdNativeInfo so adapters can fill an info field by field while the host reads
 * it through the getters. Each setter stores its value as given, with no checks or conversion.
 */
package com.tornetra.common.bean;

import java.util.List;

/**
 * The writable native info the network adapters fill.
 */
public class AdNativeInfo extends TAdNativeInfo {

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSocialContext(String socialContext) {
        this.socialContext = socialContext;
    }

    public void setSponsoredTranslation(String sponsoredTranslation) {
        this.sponsoredTranslation = sponsoredTranslation;
    }

    public void setAdCallToAction(String adCallToAction) {
        this.adCallToAction = adCallToAction;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    /**
     * The list reference is stored as is, so later changes to the caller's list show through
     * getImageList.
     */
    public void setImageList(List<Image> imageList) {
        this.imageList = imageList;
    }

    /**
     * BaseNative.filter rejects the info unless this wrapper is non-null and holds a non-null ad,
     * so an info left without one never reaches the host.
     */
    public void setNativeAdWrapper(NativeAdWrapper nativeAdWrapper) {
        this.nativeAdWrapper = nativeAdWrapper;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public void setAdSource(int adSource) {
        this.adSource = adSource;
    }

    public void setFillSource(int fillSource) {
        this.fillSource = fillSource;
    }

    /**
     * Stored unchanged; nothing here rounds the value or checks its range.
     */
    public void setEcpmPrice(double ecpmPrice) {
        this.ecpmPrice = ecpmPrice;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setAdCreateId(String adCreateId) {
        this.adCreateId = adCreateId;
    }
}
