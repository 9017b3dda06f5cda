package com.cylerex.mosecret.home.view;

import android.view.View;
import android.view.animation.Animation;

/** While the menu fades out it can be neither opened nor closed; at the end its views are gone. */
class CloseMenuAnimationListener implements Animation.AnimationListener {

    private final FloatingAddMenu menu;

    CloseMenuAnimationListener(FloatingAddMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        menu.mIsCloseAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        menu.mIsCloseAnimating = false;
        menu.mView_bg.setVisibility(View.GONE);
        menu.mLlAdd.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
