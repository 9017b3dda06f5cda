/*
 * Builds the view tree for an Audience Network native ad. getContainer inflates a NativeAdLayout
 * and keeps it in a field. createChoicesView and addContentView both rely on that field, so
 * getContainer must run first. destroy releases the media view and the layout and clears both
 * fields, so the holder can't be reused until getContainer runs again.
 */
package com.tornetra.fblibrary.excuter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.tornetra.common.base.BaseNativeViewHolder;
import com.tornetra.common.bean.TAdNativeInfo;
import com.tornetra.fblibrary.R;

public class NativeAdViewHolder extends BaseNativeViewHolder {
    private NativeAdLayout adLayout;
    private MediaView mediaView;

    @Override
    public View getContainer(TAdNativeInfo info, ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext().getApplicationContext());
        // attachToRoot is false, so the caller adds the returned layout to the container itself.
        adLayout = (NativeAdLayout) inflater.inflate(R.layout.fb_native_ad_view, container, false);
        return adLayout;
    }

    @Override
    protected View createChoicesView(Context context, TAdNativeInfo info) {
        LinearLayout linearLayout = new LinearLayout(context);
        // The wrapper's ad must be a NativeAdBase, or this cast throws.
        // PltatformUtil.getTAdNativeInfo stores a NativeAd or NativeBannerAd here.
        NativeAdBase nativeAd = (NativeAdBase) info.getNativeAdWrapper().getNativeAd();
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adLayout);
        linearLayout.addView(adOptionsView, 0);
        return linearLayout;
    }

    @Override
    public void addContentView(View child) {
        if (null != adLayout) {
            // Clearing first leaves exactly one content child in the layout. If getContainer
            // hasn't run, the child is silently dropped.
            adLayout.removeAllViews();
            adLayout.addView(child);
        }
    }

    @Override
    protected View createIconView(Context context) {
        // The icon view is not kept in a field, so destroy only releases the media view made by
        // createMediaView.
        return new MediaView(context);
    }

    /**
     * The drawable is ignored, because the icon is rendered by the MediaView from createIconView.
     */
    @Override
    public void setIconDrawable(Drawable drawable) {

    }

    @Override
    protected View createMediaView(Context context, TAdNativeInfo info) {
        mediaView = new MediaView(context);
        return mediaView;
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the SDK media view is destroyed and the layout
        // emptied.
        super.destroy();
        if (null != mediaView) {
            mediaView.destroy();
            mediaView = null;
        }
        if (null != adLayout) {
            adLayout.removeAllViews();
            adLayout = null;
        }
    }
}
