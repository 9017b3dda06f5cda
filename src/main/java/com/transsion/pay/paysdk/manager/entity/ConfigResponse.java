/*
 * Gson model of a config reply whose DataDTO carries apiKey, country code, payment method category
 * and three mode settings; both levels override toString for logging.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ConfigResponse implements Serializable {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataDTO data;

    @NonNull
    @Override
    public String toString() {
        // data is printed through DataDTO.toString, or as "null" when missing.
        return "ConfigResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataDTO implements Serializable {
        @SerializedName("apiKey")
        public String apiKey;

        @SerializedName("countryCode")
        public String countryCode;

        /**
         * Gson builds DataDTO through its no-arg constructor, so these initializers stand when a
         * key is omitted: payMode 2, matchDown true, adjustMode 1.
         */
        @SerializedName("payMode")
        public int payMode = 2;

        @SerializedName("matchDown")
        public boolean matchDown = true; //是否向下匹配

        @SerializedName("adjustMode")
        public int adjustMode = 1;

        @SerializedName("paymentMethodCategory")
        public String paymentMethodCategory;

        @NonNull
        @Override
        public String toString() {
            // apiKey is printed under the label appKey.
            return "DataDTO{" +
                    "appKey='" + apiKey + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    ", payMode=" + payMode +
                    ", matchDown=" + matchDown +
                    ", adjustMode=" + adjustMode +
                    ", paymentMethodCategory=" + paymentMethodCategory +
                    '}';
        }
    }


}
