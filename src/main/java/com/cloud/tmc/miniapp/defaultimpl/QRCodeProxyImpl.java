/*
 * Renders text as a QR code with ZXing. It encodes the text to a bit matrix of the requested width
 * and height, copies that matrix into a pixel array and sets the resulting bitmap on the view;
 * encoding errors are only logged.
 */
package com.cloud.tmc.miniapp.defaultimpl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import com.cloud.tmc.integration.proxy.QRCodeProxy;
import com.cloud.tmc.kernel.log.TmcLogger;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

/** Default QR code maker: encodes the text with ZXing into a black-on-white bitmap. */
public final class QRCodeProxyImpl implements QRCodeProxy {
    @Override
    public void createQRCode(ImageView imageView, int width, int height, String content) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets text beyond ASCII be encoded.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Leaves a one-module border around the code.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are row-major: with width 200, the matrix point x 3, y 2 lands at index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            imageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
        } catch (WriterException | IllegalArgumentException e) {
            TmcLogger.e("QRCodeProxyImpl", "cannot encode " + content, e);
        }
    }
}
