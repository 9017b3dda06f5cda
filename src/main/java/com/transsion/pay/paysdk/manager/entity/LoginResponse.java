/*
 * Gson model of a login reply; LoginInfo extends it with a token and its expiry.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("code")
    public String code;
    @SerializedName("message")
    public String msg;
    public static class LoginInfo extends LoginResponse{
        @SerializedName("tokenExpire")
        public long validTime;
        @SerializedName("token")
        public String token;

        /**
         * True only when info is non-null, the token is non-empty and System.currentTimeMillis()
         * has not passed validTime, so tokenExpire is read as epoch milliseconds and a missing
         * value of 0 counts as expired.
         */
        public static boolean isValid(LoginInfo info) {
            return info != null && !TextUtils.isEmpty(info.token) && System.currentTimeMillis() <= info.validTime;
        }
    }
}
