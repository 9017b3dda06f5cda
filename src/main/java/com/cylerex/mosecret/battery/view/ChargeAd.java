package com.cylerex.mosecret.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cylerex.mosecret.R;
import com.syrania.keepsafe.ssp.ad.MsAdManager;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.mediation.ad.TBannerView;

import java.lang.ref.WeakReference;

import callback.AdCallback;

/**
 * The banner at the foot of the charging page: a pulsing line (cal_large_line_v) over the ad slot.
 * The banner loads through MsAdManager; its BannerAdListener shows iv_space when the load fails and
 * hides it once the banner shows.
 */
public class ChargeAd extends LinearLayout {
    static final String POS_ID = "CHARGE_BANNER_POSID";

    private final FrameLayout adContainer;
    private TBannerView bannerView;
    /** MsAdManager holds callbacks weakly, so this view keeps its own. */
    private final AdCallback adCallback = new AdCallback() {
        @Override
        public void onAdLoaded() {
            if (bannerView != null) {
                bannerView.show();
            }
        }
    };

    public ChargeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.charge_ad_view, this, true);
        adContainer = findViewById(R.id.cal_ad_container);
    }

    /** Loads the banner once; a second call while one is held does nothing. */
    public void loadAd() {
        if (bannerView != null) {
            return;
        }
        MsAdManager manager = MsAdManager.SingletonHolder.INSTANCE.getSharedManager();
        manager.registerCallback(adCallback, POS_ID);
        manager.getBannerViews().put(POS_ID, new WeakReference<View>(this));
        bannerView = new TBannerView(getContext(), POS_ID);
        adContainer.addView(bannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        bannerView.setRequestBody(new TAdRequestBody.AdRequestBodyBuild()
                .setAdListener(manager.new BannerAdListener(POS_ID)).build());
        bannerView.loadAd();
    }

    public void releaseAd() {
        MsAdManager manager = MsAdManager.SingletonHolder.INSTANCE.getSharedManager();
        manager.removeCallback(POS_ID);
        manager.getBannerViews().remove(POS_ID);
        if (bannerView != null) {
            bannerView.destroy();
            adContainer.removeView(bannerView);
            bannerView = null;
        }
    }
}
