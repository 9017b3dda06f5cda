package com.tornetra.common.utils;

import com.tornetra.common.bean.TAdNativeInfo;

public class AdUtil {

    /**
     * Frees a native info that is not handed on (e.g. one that failed the filter).
     */
    public static void release(TAdNativeInfo info) {
        if (info != null) {
            info.destroyAd();
        }
    }
}
