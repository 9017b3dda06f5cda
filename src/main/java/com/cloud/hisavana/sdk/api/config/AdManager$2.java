/*
 * Runnable that Base64-decodes q_2.d() into q_2.b only while q_2.b is empty, then calls
 * v5.a_2.A().
 */
package com.cloud.hisavana.sdk.api.config;

import android.util.Base64;

import com.cloud.sdk.commonutil.util.q_2;

/**
 * Decode
 */
class AdManager$2 implements Runnable {
    public AdManager$2() {
    }

    @Override
    public void run() {
        if (q_2.b.length == 0) {
            // Flag 0 is Base64.DEFAULT.
            q_2.b = Base64.decode(q_2.d(), 0);
        }
        v5.a_2.A();
    }
}
