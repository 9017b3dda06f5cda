/*
 * Runnable that, only when the stored "preLoadNet" flag is true, builds a request whose URL joins
 * a host chosen by t_2.a with a fixed traffic-dispatch query path, then calls the request's a().
 */
package com.cloud.hisavana.sdk.api.config;

import com.cloud.hisavana.sdk.common.http.c;

import q6.e_2;

import qm.t_2;

/**
 * PreLoadNet
 */
class AdManager$1 implements Runnable {
    public AdManager$1() {
    }

    @Override
    public void run() {
        a_2 holder = b_2.a;
        // The flag read defaults to false, so the request is built only when "preLoadNet" was
        // explicitly stored as true.
        if (w5.a_2.b.b("preLoadNet", false)) {
            c request = new c();
            request.c_3 = new e_2();
            // Pick the server host for the configured environment
            int environment = t_2.a;
            String host;
            // Values 0, 2, 3 and 4 each select their own host; any other value, including 1 or a
            // negative, falls through to the last branch.
            if (environment == 0) {
                host = "https://api.adservice.example";
            } else if (environment == 2) {
                host = "https://api-fat0101.staging.example";
            } else if (environment == 3) {
                host = "https://mock.tools.example/mockurl/66f0d16c89ca3154e5a973ea";
            } else if (environment == 4) {
                host = "https://api.fat1.adservice.example";
            } else {
                host = "https://api.test.adservice.example";
            }
            // The host has no trailing slash, so the path begins with one.
            request.b = host.concat("/adservice/traffic-dispatch/v1/consumer-not-login/addispatch/query/hiTraffic");
            request.a();
        }
    }
}
