package com.cloud.tmc.miniapp.defaultimpl;

import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.manager.entity.ConvertPriceInfo;

import java.util.List;

/**
 * Keeps the element type List<ConvertPriceInfo> so Gson can deserialize it.
 */
public final class PayProxyImpl$convertUsdToLocal$priceEntities$1 extends TypeToken<List<ConvertPriceInfo>> {
}
