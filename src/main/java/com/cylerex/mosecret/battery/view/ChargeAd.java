package com.cylerex.mosecret.battery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylerex.mosecret.R;

/**
 * The banner at the foot of the charging page: a pulsing line (cal_large_line_v) over the ad slot.
 * The slot stays hidden until an ad has loaded.
 */
public class ChargeAd extends LinearLayout {
    private final View adContent;
    private final TextView titleText;
    private final TextView descriptionText;

    public ChargeAd(Context context) {
        this(context, null);
    }

    public ChargeAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.charge_ad_view, this, true);
        adContent = findViewById(R.id.cal_ad_content);
        titleText = (TextView) findViewById(R.id.cal_ad_title_tv);
        descriptionText = (TextView) findViewById(R.id.cal_ad_desc_tv);
    }

    public void loadAd() {
    }

    public void releaseAd() {
        adContent.setVisibility(GONE);
    }
}
