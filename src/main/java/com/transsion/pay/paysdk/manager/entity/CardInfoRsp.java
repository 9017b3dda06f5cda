/*
 * Gson-mapped response that adds to BaseResponse a data list of coupon activities, each carrying a
 * coupon type, activity id and refer code as strings.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CardInfoRsp extends BaseResponse implements Serializable {

    @SerializedName("data")
    public List<CouponActivityDto> data;

    public static class CouponActivityDto implements Serializable {
        @SerializedName("couponType")
        public String couponType;
        @SerializedName("activityId")
        public String activityId;
        @SerializedName("referCode")
        public String referCode;
    }

}
