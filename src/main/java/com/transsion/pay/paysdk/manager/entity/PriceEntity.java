/*
 * Price option with a mode, amount, currency and key codes; its two checks decide whether
 * subscription and one-time payment apply.
 */
package com.transsion.pay.paysdk.manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;


public class PriceEntity implements Serializable {
    public int mode;
    public double price;
    public String currency;
    public String cycle;
    public String description;
    public List<String> code;
    public List<PaynicornKeyCode> keyCodes;
    /**
     * Mode 1 always counts as subscription; otherwise any key code of type "sub" qualifies.
     */
    public boolean isSupportSub(){
        if(mode == 1) return true;
        if(keyCodes == null) return false;
        for(PaynicornKeyCode k : keyCodes) {
            if (TextUtils.equals(k.type, "sub")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mode 1 rules out normal payment. Otherwise any key code whose type is not "sub", null
     * included, qualifies, so a mixed list makes both checks true.
     */
    public boolean isSupportNormal() {
        if(mode == 1) return false;
        if(keyCodes == null) return false;
        for(PaynicornKeyCode k : keyCodes) {
            if (!TextUtils.equals(k.type, "sub")) {
                return true;
            }
        }
        return false;
    }
}
