package com.cylerex.mosecret.battery.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylerex.mosecret.battery.chargescreen.BaseChargeFragment;

/** Page 0 of the charge screen: an empty page; swiping onto it closes the screen. */
public class BatteryStatusFragment extends BaseChargeFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
