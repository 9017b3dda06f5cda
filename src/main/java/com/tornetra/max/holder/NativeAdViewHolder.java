/*
 * Builds MAX native ad views from a layout description stored through setBinderLayoutId.
 * getContainer maps the stored binder's layout and view ids onto a MaxNativeAdViewBinder and
 * creates a MaxNativeAdView for the current activity, so the binder must be set before
 * getContainer is called.
 */
package com.tornetra.max.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.bean.CommonViewBinder;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.max.R;

import shared.runtime.context.CurrentActivity;

/**
 * The type Native ad view holder.
 */
public class NativeAdViewHolder extends BaseNativeViewHolder {

    /**
     * This field is set by setBinderLayoutId; while it is null, getContainer returns null.
     */
    public CommonViewBinder viewBinder;

    @Override
    public void setBinderLayoutId(CommonViewBinder builder) {
        viewBinder = builder;
    }

    @Override
    public void addContentView(View nativeView) {

    }

    /**
     * 销毁广告
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public View getIconView(Context context) {
        return null;
    }

    @Override
    public View getContainer(TAdNativeInfo mNativeInfo, ViewGroup wrapFrameLayout) {
        if (viewBinder == null) return null;

        // Every view role is taken from the binder except the icon, which is fixed to this
        // module's icon_image_view id.
        MaxNativeAdViewBinder nativeAdViewBinder = new MaxNativeAdViewBinder.Builder(viewBinder.layoutId)
                .setTitleTextViewId(viewBinder.titleId)
                .setBodyTextViewId(viewBinder.descriptionId)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(viewBinder.mediaId)
                .setOptionsContentViewGroupId(viewBinder.adChoicesView)
                .setCallToActionButtonId(viewBinder.callToActionId)
                .build();
        // The view is created with the current activity as its context, not with the context of
        // wrapFrameLayout.
        return new MaxNativeAdView(nativeAdViewBinder, CurrentActivity.getCurrent());
    }

}
