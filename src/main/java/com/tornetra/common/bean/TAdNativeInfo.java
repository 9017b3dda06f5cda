/*
 * Holds a loaded native ad's material for the host: text, images, type, price and the wrapper
 * around the network ad. Its fields are protected so that AdNativeInfo can set them while the host
 * only reads them. destroyAd is the one method that changes state here: it frees the wrapped
 * network ad and drops the wrapper.
 */
package com.tornetra.common.bean;

import java.util.List;

/**
 * A loaded native ad's material, as the host reads it.
 */
public class TAdNativeInfo {
    protected String adId;
    protected String title;
    protected String description;
    protected String socialContext;
    protected String sponsoredTranslation;
    protected String adCallToAction;
    protected Image icon;
    protected List<Image> imageList;
    /**
     * BaseNative.filter passes the info only while this is non-null and its ad is set, so it
     * doubles as the info's validity flag.
     */
    protected NativeAdWrapper nativeAdWrapper;
    protected int adType;
    protected int ttl;
    protected int adSource;
    protected int fillSource;
    /**
     * Zero until a setter fills it in, since nothing here sets a default.
     */
    protected double ecpmPrice;
    protected String triggerId;
    protected String rating;
    protected String adCreateId;

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSocialContext() {
        return socialContext;
    }

    public String getSponsoredTranslation() {
        return sponsoredTranslation;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public NativeAdWrapper getNativeAdWrapper() {
        return nativeAdWrapper;
    }

    public int getAdType() {
        return adType;
    }

    public int getTtl() {
        return ttl;
    }

    public int getAdSource() {
        return adSource;
    }

    public int getFillSource() {
        return fillSource;
    }

    public double getEcpmPrice() {
        return ecpmPrice;
    }

    public String getRating() {
        return rating;
    }

    public String getAdCreateId() {
        return adCreateId;
    }

    /**
     * Frees the network's ad behind this info through its wrapper.
     */
    public void destroyAd() {
        // The wrapper is nulled after it is freed, so a second call does nothing, and filter
        // rejects the info afterwards.
        if (nativeAdWrapper != null) {
            nativeAdWrapper.destroy();
            nativeAdWrapper = null;
        }
    }

    /**
     * One image's size and URL; width and height stay 0 and the URL null until they are set.
     */
    public static class Image {
        private int width;
        private int height;
        private String url;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
