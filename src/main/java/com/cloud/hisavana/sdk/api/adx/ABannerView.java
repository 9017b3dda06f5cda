/*
 * Hosts a banner ad in a RelativeLayout and forwards every public call to a BannerAdDelegate that
 * is given this view as its container. The placement id comes either from the constructor argument
 * or from the placementId XML attribute. Loading, showing, bid pricing and cleanup all take place
 * in the delegate, so this class keeps no ad state of its own.
 */
package com.cloud.hisavana.sdk.api.adx;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cloud.hisavana.sdk.R;
import com.cloud.hisavana.sdk.api.config.AdRequest;
import com.cloud.hisavana.sdk.core.banner.BannerAdDelegate;
import com.cloud.hisavana.sdk.common.util.LogUtil;

/**
 * ABannerView
 */
public class ABannerView extends RelativeLayout {
    /**
     * Assigned in each constructor (the two-argument one chains to the three-argument one), so
     * every forwarding method can use it without a null check.
     */
    private BannerAdDelegate adDelegate;

    public ABannerView(Context context, String placementId) {
        super(context);
        adDelegate = new BannerAdDelegate(context, this, placementId);
    }

    public ABannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation path: placementId stays null unless the AdBannerView placementId attribute is set
     * in the layout XML.
     */
    public ABannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String placementId = null;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdBannerView);
        // getIndexCount covers only attributes actually present in the XML, so absent attributes
        // are skipped rather than read as defaults.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.AdBannerView_placementId) {
                placementId = typedArray.getString(attr);
            }
        }
        // Logs only when at least one AdBannerView attribute was given, which keeps layouts
        // without them out of the log.
        if (typedArray.getIndexCount() > 0) {
            LogUtil.getInstance().log("ssp", "placementId=" + placementId);
        }
        // The string has already been copied out, so the TypedArray can be recycled before the
        // delegate is built.
        typedArray.recycle();
        // May receive a null placement id; setPlacementId and loadAd(String) pass one to the
        // delegate later.
        adDelegate = new BannerAdDelegate(context, this, placementId);
    }

    /**
     * destroy
     */
    public void destroy() {
        adDelegate.destroy();
    }

    /**
     * Returns the default ad request id
     *
     * @return adRequestId
     */
    public String getDefaultAdRequestId() {
        return adDelegate.getDefaultAdRequestId();
    }

    /**
     * Whether the loaded ad is still valid
     */
    public boolean isAdValid() {
        return adDelegate.isAdValid();
    }

    public void loadAd(String placementId) {
        adDelegate.loadAd(placementId);
    }

    /**
     * Sets the ad category
     */
    public void setAdCategory(int category) {
        adDelegate.setAdCategory(category);
    }

    /**
     * Sets the ad request config
     *
     * @param adRequest
     */
    public void setAdRequest(AdRequest adRequest) {
        adDelegate.setAdRequest(adRequest);
    }

    public void setPlacementId(String placementId) {
        adDelegate.setPlacementId(placementId);
    }

    public void setRequestType(int requestType) {
        adDelegate.setRequestType(requestType);
    }

    /**
     * Sets the second bid price
     *
     * @param price second bid price
     */
    public void setSecondPrice(double price) {
        adDelegate.setSecondPrice(price);
    }

    /**
     * show
     */
    public void show() {
        adDelegate.show();
    }

    /**
     * getBidPrice
     *
     * @return price
     */
    public double getBidPrice() {
        return adDelegate.getBidPrice();
    }
}
