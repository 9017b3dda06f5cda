package com.cylerex.mosecret.battery.chargescreen;

import androidx.fragment.app.Fragment;

/** Base of the charge screen's pages. */
public class BaseChargeFragment extends Fragment {
}
