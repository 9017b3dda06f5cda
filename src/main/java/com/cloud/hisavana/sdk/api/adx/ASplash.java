package com.cloud.hisavana.sdk.api.adx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cloud.hisavana.sdk.api.config.AdRequest;
import com.cloud.hisavana.sdk.api.config.SkipListener;
import com.cloud.hisavana.sdk.core.splash.SplashAdDelegate;
import com.cloud.hisavana.sdk.common.util.SplashPreloader;

/**
 * ASplash
 */
public class ASplash extends RelativeLayout {
    private SplashAdDelegate splashDelegate;
    private RelativeLayout container;

    public ASplash(Context context, String placementId) {
        // A null attribute set, so this path reads nothing from layout XML.
        super(context, null);
        splashDelegate = null;
        container = null;
        initView(context, placementId);
    }

    public ASplash(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ASplash(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        splashDelegate = null;
        container = null;
        // Unlike ABannerView, the XML path reads no placement attribute and starts with an empty
        // id; callers must supply one through setPlacementId or loadAd.
        initView(context, "");
    }

    /**
     * Adds a full-size container and creates the splash delegate on it
     *
     * @param context
     * @param placementId
     */
    private void initView(Context context, String placementId) {
        // getContext() returns the context handed to super, so the container and the delegate
        // share the same context.
        container = new RelativeLayout(getContext());
        // The delegate renders into this full-size child rather than into the ASplash itself.
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs after the container is attached, so the delegate gets a view that is already in the
        // hierarchy.
        splashDelegate = new SplashAdDelegate(context, container, placementId);
    }

    /**
     * destroy
     */
    public void destroy() {
        splashDelegate.destroy();
    }

    /**
     * Returns the default ad request id
     *
     * @return
     */
    public String getDefaultAdRequestId() {
        return splashDelegate.getDefaultAdRequestId();
    }

    /**
     * Whether the loaded ad is still valid
     */
    public boolean isAdValid() {
        return splashDelegate.isAdValid();
    }

    public void loadAd(String placementId) {
        splashDelegate.loadAd(placementId);
    }

    /**
     * Sets the ad category
     */
    public void setAdCategory(int category) {
        splashDelegate.setAdCategory(category);
    }

    /**
     * Sets the ad request config
     *
     * @param adRequest
     */
    public void setAdRequest(AdRequest adRequest) {
        splashDelegate.setAdRequest(adRequest);
    }

    /**
     * Sets whether skipping out is allowed
     */
    public void setAllowSkipOut(boolean isSkip) {
        splashDelegate.setAllowSkipOut(isSkip);
    }

    public void setPlacementId(String placementId) {
        splashDelegate.setPlacementId(placementId);
    }

    public void setRequestType(int requestType) {
        splashDelegate.setRequestType(requestType);
    }

    /**
     * Sets the second bid price
     *
     * @param price second bid price
     */
    public void setSecondPrice(double price) {
        splashDelegate.setSecondPrice(price);
    }

    /**
     * Sets the skip listener
     *
     * @param listener
     */
    public void setSkipListener(SkipListener listener) {
        splashDelegate.setSkipListener(listener);
    }

    /**
     * show
     */
    public void show() {
        // The preloader is prepared before the delegate shows, on every show call.
        SplashPreloader.prepare();
        splashDelegate.show();
    }

    /**
     * getBidPrice
     *
     * @return
     */
    public double getBidPrice() {
        return splashDelegate.getBidPrice();
    }
}
