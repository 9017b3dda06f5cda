package lib.pay.sdk.core.manager;

import com.transsion.pay.paysdk.manager.entity.CardInfoRsp;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import lib.pay.common.SdkUtils;
import okhttp3.Call;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

/**
 * Reply of the card config request: keeps the gift-card coupon for the payment choice screen. The
 * config is asked for at each init until the user takes the card
 * (PaynicornIntegratorConfig.markCardPrompted).
 */
public class PromptCardCallback extends ObjectCallBack<CardInfoRsp> {

    @Override
    public void onFailed(Call call, int code, String msg) {
        SdkUtils.log("card config failed:" + code);
    }

    @Override
    public void onSuccess(Call call, CardInfoRsp response) {
        if (!"0000".equals(response.code) || response.data == null) {
            return;
        }
        for (CardInfoRsp.CouponActivityDto coupon : response.data) {
            if (coupon != null && "GIFT_CARD".equals(coupon.couponType)) {
                PaynicornIntegratorConfig.giftCoupon = coupon;
                return;
            }
        }
    }
}
