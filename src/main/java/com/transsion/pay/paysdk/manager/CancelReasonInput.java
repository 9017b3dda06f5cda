package com.transsion.pay.paysdk.manager;

/**
 * The text the user typed for an editable cancel reason.
 */
public class CancelReasonInput {
    public String inputText;
}
