/*
 * Gson model of a per-country currency list in which each DataDTO gives codes, names, a minimum
 * decimal point and format strings. DataDTO fields have no @SerializedName, so JSON keys must
 * match field names exactly, and minDecimalPoint stays 0 when absent.
 */
package com.transsion.pay.paysdk.manager.entity;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MinDecimalpointEntity implements Serializable {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public List<DataDTO> dataDTOList;

    public static class DataDTO implements Serializable {

        public String countryCode;

        public String currencyCode;

        public String currencyEN;

        public String currencyZH;

        public int minDecimalPoint;

        public String displayFormat;

        public String amountFormat;

    }
}
