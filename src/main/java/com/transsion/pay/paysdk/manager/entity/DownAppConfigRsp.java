/*
 * Gson model of a download-app configuration reply. On top of BaseResponse, data lists entries
 * that each pair one DownloadAppInfo with its named download links. Every metadata field,
 * including size and version code, arrives as a String, so callers must parse any numbers
 * themselves.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class DownAppConfigRsp extends BaseResponse implements Serializable {

    @SerializedName("data")
    public List<DownloadAppInfoVto> data;

    /**
     * One download link and its name; a DownloadAppInfoVto can hold several.
     */
    public static class DownloadUrlVoList implements Serializable {
        /**
         * 下载地址
         */
        @SerializedName("url")
        public String url;

        /**
         * 下载链接名字
         */
        @SerializedName("name")
        public String name;
    }

    public static class DownloadAppInfo implements Serializable {
        /**
         * 应用名称
         */
        @SerializedName("name")
        public String name;

        /**
         * 应用包名
         */
        @SerializedName("packageName")
        public String packageName;

        /**
         * 应用描述
         */
        @SerializedName("description")
        public String description;

        /**
         * 应用大小
         */
        @SerializedName("sizeInMB")
        public String sizeInMB;

        /**
         * 应用版本code
         */
        @SerializedName("versionCode")
        public String versionCode;

        /**
         * 应用版本号
         */
        @SerializedName("versionNumber")
        public String versionNumber;

        /**
         * 应用分类
         */
        @SerializedName("category")
        public String category;

        /**
         * 应用标示
         */
        @SerializedName("iconUrl")
        public String iconUrl;

        /**
         * 应用图片
         */
        @SerializedName("graphic")
        public String graphic;

        /**
         * 应用推广方式
         */
        @SerializedName("promotion")
        public String promotion;

    }

    /**
     * Links an app's metadata to its download links; either is null when the reply omits it.
     */
    public static class DownloadAppInfoVto implements Serializable {
        @SerializedName("downloadUrlVoList")
        public List<DownloadUrlVoList> downloadUrlVoList;

        @SerializedName("downloadAppInfo")
        public DownloadAppInfo downloadAppInfo;

    }
}
