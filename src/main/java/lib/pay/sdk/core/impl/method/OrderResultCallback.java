package lib.pay.sdk.core.impl.method;

import com.transsion.pay.paysdk.manager.entity.OrderEntity;

/**
 * End of an online order: created (and paid on the web page), or an error code. The web pay page
 * reports through the same callback (114 user cancel, 127 other method chosen).
 */
public interface OrderResultCallback {
    void onError(int code, String msg, OrderEntity orderEntity);

    void onSuccess(OrderEntity orderEntity);
}
