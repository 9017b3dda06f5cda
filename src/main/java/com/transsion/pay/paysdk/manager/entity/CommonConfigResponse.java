/*
 * Gson model of a common configuration reply: a code and message wrap a DataDTO holding banners,
 * alternative apps, discount tiers per medium code, links, a minimum amount and a country map.
 * Nested VO classes mirror the JSON objects one to one, and ActivityBannerVO appears both directly
 * in bannerList and inside each TemplateBannerVO. Every class implements Serializable, so any type
 * added to this tree must be Serializable too for the whole object to serialize.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class CommonConfigResponse implements Serializable {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public DataDTO data;

    public static class DataDTO implements Serializable {
        /**
         * 渠道包对应展示banner
         */
        @SerializedName("bannerList")
        public List<ActivityBannerVO> bannerList;

        @SerializedName("alternativeList")
        public List<AlternativeListVO> alternativeList;

        @SerializedName("advertiseTargetUrl")
        public String advertiseTargetUrl;

        @SerializedName("downloadDpUrl")
        public String downloadDpUrl;

        /**
         * A primitive, so a reply without useWebview leaves it false.
         */
        @SerializedName("useWebview")
        public boolean useWebview;

        @SerializedName("discountDetailList")
        public List<DiscountDetailVO> discountDetailList;

        /**
         * BigDecimal keeps the amount exact; it is null when the key is absent.
         */
        @SerializedName("minAmount")
        public BigDecimal minAmount;

        @SerializedName("updateAppName")
        public String updateAppName;

        @SerializedName("updateDpUrl")
        public String updateDpUrl;

        @SerializedName("apkPackage")
        public String apkPackage;

        @SerializedName("skipUrl")
        public String skipUrl;

        @SerializedName("smsContent")
        public String smsContent;

        @SerializedName("privacyAgreementUrl")
        public String privacyAgreementUrl;

        @SerializedName("userAgreementUrl")
        public String userAgreementUrl;

        @SerializedName("templateBannerList")
        public List<TemplateBannerVO> templateBannerList;

        /**
         * Filled from the JSON key topupSupportCountrys; the object's keys and values must both be
         * strings for Gson to fill the map.
         */
        @SerializedName("topupSupportCountrys")
        public Map<String, String> topupSupportCountrysMap;

        public static class ActivityBannerVO implements Serializable {
            /**
             * 语言code
             */
            @SerializedName("langCode")
            public String langCode;

            /**
             * 图片地址
             */
            @SerializedName("picUrl")
            public String picUrl;

            /**
             * 跳转地址
             */
            @SerializedName("skipUrl")
            public String skipUrl;
        }

        /**
         * The JSON key iconUrl fills appIcon; versionNo is an int and stays 0 when the key is
         * absent.
         */
        public static class AlternativeListVO implements Serializable {
            /**
             * 备选应用名称
             */
            @SerializedName("appName")
            public String appName;
            /**
             * 备选应用图标
             */
            @SerializedName("iconUrl")
            public String appIcon;
            /**
             * 备选应用版本号
             */
            @SerializedName("versionNo")
            public int versionNo;

            /**
             * 跳应用的地址
             */
            @SerializedName("deeplinkSkipUrl")
            public String deeplinkSkipUrl;

            /**
             * 如果跳应用包名
             */
            @SerializedName("deeplinkPakName")
            public String deeplinkPakName;
        }

        /**
         * The discount is a BigDecimal, so tier rates compare and multiply without floating-point
         * rounding.
         */
        public static class DiscountDetailVO implements Serializable {
            /**
             * 档位优惠折率
             */
            @SerializedName("discount")
            public BigDecimal discount;

            /**
             * 档位编号
             */
            @SerializedName("mediumCode")
            public String mediumCode;
        }

        /**
         * Boxed numbers here stay null rather than 0 when missing, so callers can tell an absent
         * id, type, height or orderTag from zero.
         */
        public static class TemplateBannerVO implements Serializable {
            @SerializedName("name")
            public String name;
            @SerializedName("id")
            public Long id;
            @SerializedName("type")
            public Integer type;
            @SerializedName("height")
            public Integer height;
            @SerializedName("activityBanners")
            public List<ActivityBannerVO> activityBanners;
            @SerializedName("orderTag")
            public Integer orderTag;
        }
    }

}
