/*
 * LinearLayout for a bottom action bar that can show or hide its unhide entry. The entry is looked
 * up by id on each call, so the bar's children must already be inflated; GONE also frees the
 * entry's space.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cylerex.mosecret.R;

public class BottomOperationView extends LinearLayout {
    public BottomOperationView(Context context) {
        super(context);
    }

    public BottomOperationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnhideOperationEnable(boolean enable){
        findViewById(R.id.bottom_unhide_ll).setVisibility(enable?View.VISIBLE:View.GONE);
    }
}
