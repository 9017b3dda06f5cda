package com.cloud.tmc.integration.proxy;

import platform.base.runtime.kernel.annotation.DefaultImpl;

/** Shows a short message to the user. */
@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.ToastProxyImpl")
public interface ToastProxy {
    void toast(String message, int duration);
}
