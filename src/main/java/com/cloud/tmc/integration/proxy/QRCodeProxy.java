package com.cloud.tmc.integration.proxy;

import android.widget.ImageView;

import platform.base.runtime.kernel.annotation.DefaultImpl;

/** Draws a QR code of a text into a view. */
@DefaultImpl("com.cloud.tmc.miniapp.defaultimpl.QRCodeProxyImpl")
public interface QRCodeProxy {
    void createQRCode(ImageView imageView, int width, int height, String content);
}
