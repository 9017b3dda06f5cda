package com.cylerex.mosecret.home;

import android.os.Bundle;

import com.cylerex.mosecret.R;

/** The home of the vault, opened by a right pattern. */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
