/*
 * Groups the request bodies for the config, download-app config and common config calls, each a
 * Gson-mapped holder of plain fields.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Request {
    public static class ConfigRequest {
        @SerializedName("countryCode")
        public String countryCode;

        @SerializedName("apiKey")
        public String apiKey;
    }

    public static class DownAppConfigRequest {
        @SerializedName("apiKey")
        public String apiKey;

        @SerializedName("packageName")
        public String packageName;

        @SerializedName("language")
        public String language;

        /**
         * A raw List, so Gson serializes whatever element types callers put in.
         */
        @SerializedName("mccmncList")
        public List mccmncList;
    }

    /**
     * districtChannel is sent under the JSON key apkPackage, separately from apkPackageToBanner.
     */
    public static class CommonConfigRequest {
        /**
         * 渠道包对应banner
         */
        @SerializedName("apkPackage")
        public String districtChannel;

        @SerializedName("apkPackageToBanner")
        public String apkPackageToBanner;

        /**
         * 语言code
         */
        @SerializedName("langCode")
        public String langCode;

        /**
         * 合作商分配
         */
        @SerializedName("apId")
        public String apId;

        /**
         * 合作代码
         */
        @SerializedName("cpId")
        public String cpId;
        @SerializedName("apiKey")
        public String apiKey;
    }
}
