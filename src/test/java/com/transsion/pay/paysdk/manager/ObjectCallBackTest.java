package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.transsion.pay.paysdk.manager.entity.BaseResponse;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import lib.pay.sdk.core.manager.PayServerStandIn;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import okhttp3.Call;

@RunWith(RobolectricTestRunner.class)
public class ObjectCallBackTest {
    private final List<String> results = new ArrayList<>();

    private ObjectCallBack<BaseResponse> callBack() {
        return new ObjectCallBack<BaseResponse>() {
            @Override
            public void onFailed(Call call, int code, String msg) {
                results.add("failed " + code);
            }

            @Override
            public void onSuccess(Call call, BaseResponse response) {
                results.add("ok " + response.code);
            }
        };
    }

    private void request(String url) throws Exception {
        int before = results.size();
        HttpClient.request(url, "{}", callBack());
        waitFor(() -> results.size() > before);
    }

    @Test
    public void repliesAreParsedAndFailuresGetTheirCodes() throws Exception {
        PaynicornSdkSession.Holder.INSTANCE.context = RuntimeEnvironment.getApplication();
        PayServerStandIn server = PayServerStandIn.start();
        server.route("/test/ok", (path, query, body) -> "{\"code\":\"0000\"}");
        server.route("/test/broken", (path, query, body) -> "{\"code\":");
        server.route("/test/empty", (path, query, body) -> "");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        request(server.baseUrl() + "/test/ok");
        request(server.baseUrl() + "/test/broken");
        request(server.baseUrl() + "/test/empty");
        request("http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/");
        assertEquals("ok 0000,failed 9001,failed 9002,failed 9000", String.join(",", results));
    }
}
