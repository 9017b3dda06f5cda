/*
 * Gives adapters hooks for building a network's native views. Most defaults return null or do
 * nothing, so an adapter overrides only the views its network supplies; the icon is the one
 * default that builds a real view.
 */
package com.tornetra.common.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tornetra.common.bean.CommonViewBinder;
import com.tornetra.common.bean.TAdNativeInfo;

/**
 * Builds the network's own views for a native ad: its container, choices view, icon and media.
 */
public abstract class BaseNativeViewHolder {

    public View getContainer(TAdNativeInfo info, ViewGroup container) {
        return null;
    }

    protected View createChoicesView(Context context, TAdNativeInfo info) {
        return null;
    }

    public void addContentView(View child) {
    }

    /**
     * A plain ImageView is the icon unless an adapter overrides this, and getIconView always goes
     * through here.
     */
    protected View createIconView(Context context) {
        return new ImageView(context);
    }

    public void setIconDrawable(Drawable drawable) {
    }

    protected View createMediaView(Context context, TAdNativeInfo info) {
        return null;
    }

    /**
     * Delegates to createIconView, so overriding that method is enough to change the icon view
     * callers get.
     */
    public View getIconView(Context context) {
        return createIconView(context);
    }

    public void setBinderLayoutId(CommonViewBinder binder) {
    }

    public void destroy() {
    }
}
