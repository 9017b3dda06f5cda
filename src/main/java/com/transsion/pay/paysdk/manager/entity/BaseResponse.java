package com.transsion.pay.paysdk.manager.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Common head of the pay server's replies: a code ("0000" is success) and a message.
 */
public class BaseResponse implements Serializable {
    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;
}
