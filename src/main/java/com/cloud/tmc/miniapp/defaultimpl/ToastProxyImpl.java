package com.cloud.tmc.miniapp.defaultimpl;

import android.widget.Toast;

import com.cloud.tmc.integration.proxy.ToastProxy;

import app.mini.sdk.runtime.holder.AppContextHolder;

/** Default toast: the platform's Toast on the host application. */
public final class ToastProxyImpl implements ToastProxy {
    @Override
    public void toast(String message, int duration) {
        Toast.makeText(AppContextHolder.getContext(), message, duration).show();
    }
}
