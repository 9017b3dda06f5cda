/*
 * A row that shows one payment option: a name, an icon, and an optional amount line with a
 * discount badge. Every constructor inflates the layout through initViews. Callers then fill it
 * either with showData from a PaynicornSpInfo, or with showAhaData and showAhaDiscountData from
 * alternative config. Icons given as URLs are downloaded on PaynicornSdkSession.executor and set
 * back on the UI thread, and amounts are rounded up to a set number of decimals and formatted with
 * the default locale's NumberFormat.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.CommonConfigResponse;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;

import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.NumberFormat;

import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.settings.SdkSettings;
import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;
import com.transsion.pay.paysdk.manager.utils.CommonUtils;

public class ShopPayItem extends LinearLayout {
    public CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO;
    public View amountLayout;
    public TextView amountView;
    public TextView discountView;
    public ImageView iconView;
    public TextView nameView;

    /**
     * Recycles the bitmap behind a BitmapDrawable; the ImageView must get a new image before it
     * draws again, since a recycled bitmap cannot be drawn. Null views, other drawable types and
     * already recycled bitmaps are skipped, and any exception is swallowed.
     */
    public static void releaseImageViewResouce(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        try {
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && (drawable instanceof BitmapDrawable)) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } catch (Exception ignored) {
        }
    }

    // Downloads the icon in the background and sets it on the UI thread
    public final void loadImage(final ImageView imageView, final String url) {
        // A rejected submission is logged. Download and decode failures inside the task are
        // swallowed and leave the icon as it was, while a stream that BitmapFactory cannot decode
        // yields null, which clears the image.
        try {
            PaynicornSdkSession.executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Bitmap decodeStream;
                        try (InputStream stream = new URL(url).openStream()) {
                            decodeStream = BitmapFactory.decodeStream(stream);
                        }
                        // The ImageView is only touched through post, which runs on the UI thread;
                        // by then the stream has already been closed.
                        ShopPayItem.this.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(decodeStream);
                            }
                        });
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder("loadImage error:");
            sb.append(e.getMessage());
            CommonUtils.logError(sb.toString());
        }
    }

    /**
     * With no alternative config, the row falls back to the bundled name and icon.
     */
    public void showAhaData(CommonConfigResponse.DataDTO.AlternativeListVO alternativeListVO) {
        if (alternativeListVO != null) {
            this.nameView.setText(PaynicornAmountUtils.sanitize(alternativeListVO.appName));
            loadImage(this.iconView, alternativeListVO.appIcon);
            return;
        }
        this.nameView.setText(R.string.paysdk_paynicorn_pay);
        this.iconView.setImageResource(R.drawable.ic_paynicorn_pay);
    }

    /**
     * When decimalPlaces reports too many digits, a value is rounded up with BigDecimal: for
     * example, 12.3 at scale 0 becomes 13, and 1.234 at scale 2 becomes 1.24. ROUND_UP rounds away
     * from zero, so a shown amount is never smaller in magnitude than its input.
     */
    public void showAhaDiscountData(double amount, double discount, String currency, double actualAmount, String actualCurrency) {
        this.amountLayout.setVisibility(VISIBLE);
        SdkSettings settings = SdkSettings.Holder.INSTANCE;
        // A maxDecimals of -1 turns the limit off.
        if (settings.maxDecimals != -1 && CommonUtils.decimalPlaces(actualAmount) > settings.maxDecimals) {
            actualAmount = new BigDecimal(actualAmount).setScale(settings.maxDecimals, BigDecimal.ROUND_UP).doubleValue();
        }
        if (CommonUtils.decimalPlaces(amount) > 2) {
            amount = new BigDecimal(amount).setScale(2, BigDecimal.ROUND_UP).doubleValue();
        }
        NumberFormat numberFormat = NumberFormat.getInstance();
        String amountText = numberFormat.format(amount);
        this.amountView.setText(getResources().getString(R.string.paysdk_payment_pay, amountText + " " + currency + " = " + numberFormat.format(actualAmount) + " " + actualCurrency));
        // discount is a fraction that the percent format multiplies by 100: 0.15 shows as 15%, and
        // with HALF_UP and no fraction digits, 0.125 shows as 13%.
        if (discount != 0.0d) {
            this.discountView.setVisibility(VISIBLE);
            NumberFormat percentInstance = NumberFormat.getPercentInstance();
            percentInstance.setMinimumFractionDigits(0);
            percentInstance.setRoundingMode(RoundingMode.HALF_UP);
            this.discountView.setText(getResources().getString(R.string.paysdk_payment_discount, percentInstance.format(discount)));
            return;
        }
        this.discountView.setVisibility(GONE);
    }

    public ShopPayItem(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * amount and discount are looked up inside amountLayout, so the layout must nest those ids
     * under amount_layout.
     */
    public final void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.paysdk_widget_shop_item, this);
        this.nameView = findViewById(R.id.paysdkItemName);
        this.iconView = findViewById(R.id.paysdkItemView);
        this.amountLayout = findViewById(R.id.amount_layout);
        this.amountView = this.amountLayout.findViewById(R.id.amount);
        this.discountView = this.amountLayout.findViewById(R.id.discount);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * VAS items use the bundled icon, and with hideDesc set they stop after the name and icon. A
     * zero actualAmount also leaves the amount and discount views untouched.
     */
    public void showData(PaynicornSpInfo paynicornSpInfo, boolean hideDesc) {
        this.nameView.setText(PaynicornAmountUtils.sanitize(paynicornSpInfo.name));
        if (paynicornSpInfo.isVas()) {
            this.iconView.setImageResource(R.drawable.mobile);
        } else {
            loadImage(this.iconView, paynicornSpInfo.icon);
        }
        if (hideDesc && paynicornSpInfo.isVas()) {
            return;
        }
        if (paynicornSpInfo.actualAmount != 0.0d) {
            this.amountLayout.setVisibility(VISIBLE);
            SdkSettings settings = SdkSettings.Holder.INSTANCE;
            if (settings.maxDecimals != -1 && CommonUtils.decimalPlaces(paynicornSpInfo.actualAmount) > settings.maxDecimals) {
                // The rounded value is written back into the passed PaynicornSpInfo, so the
                // caller's object changes too.
                paynicornSpInfo.actualAmount = new BigDecimal(paynicornSpInfo.actualAmount).setScale(settings.maxDecimals, BigDecimal.ROUND_UP).doubleValue();
            }
            String amountText = NumberFormat.getInstance().format(paynicornSpInfo.actualAmount);
            PaynicornSdkSession session = PaynicornSdkSession.Holder.INSTANCE;
            // The session's country currency is appended only when country info is present; for
            // example, 25 becomes 25 followed by a space and that currency.
            if (session.countrySpInfo != null) {
                amountText = new StringBuilder(amountText).append(" ").append(session.countrySpInfo.currency).toString();
            }
            this.amountView.setText(getResources().getString(R.string.paysdk_payment_pay, amountText));
            // The discount badge is hidden when smsAmountUp is set, even for a nonzero discount.
            if (!paynicornSpInfo.smsAmountUp && paynicornSpInfo.discount != 0.0d) {
                this.discountView.setVisibility(VISIBLE);
                NumberFormat percentInstance = NumberFormat.getPercentInstance();
                percentInstance.setMinimumFractionDigits(0);
                percentInstance.setRoundingMode(RoundingMode.HALF_UP);
                this.discountView.setText(getResources().getString(R.string.paysdk_payment_discount, percentInstance.format(paynicornSpInfo.discount)));
                return;
            }
            this.discountView.setVisibility(GONE);
        }
    }

    public ShopPayItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    public ShopPayItem(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initViews(context);
    }
}
