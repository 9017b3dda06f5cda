/*
 * Checks how ObjectCallBack reports HTTP outcomes. Requests to a local test server and to a closed
 * port go through HttpClient, and each callback is recorded as a string. The recorded strings are
 * then compared, in order, against the expected codes. A second test passes a hand-built Response
 * straight to onResponse to see that the body's source gets closed.
 */
package com.transsion.pay.paysdk.manager;

import static com.transsion.pay.paysdk.manager.PayTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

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

    /**
     * Returns only after one new entry appears, so the next request starts after this one's result
     * and results stay in request order; waitFor fails after 30 seconds.
     */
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
        // Binding port 0 takes a free loopback port, and try-with-resources closes it at once, so
        // the last request targets a port with nothing listening and cannot connect.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        request(server.baseUrl() + "/test/ok");
        request(server.baseUrl() + "/test/broken");
        request(server.baseUrl() + "/test/empty");
        request("http://" + java.net.InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort + "/");
        // A parsed reply reports its code, while a cut-off JSON body, an empty body and a refused
        // connection each expect their own failure code.
        assertEquals("ok 0000,failed 9001,failed 9002,failed 9000", String.join(",", results));
    }

    @Test
    public void theResponseBodyIsClosed() throws Exception {
        boolean[] closed = {false};
        Buffer content = new Buffer().writeUtf8("{\"code\":\"0000\"}");
        Request request = new Request.Builder().url("http://127.0.0.1/").build();
        // The body's source sets closed[0] when closed, so the test can see whether the callback
        // closes what it has read.
        Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(Okio.buffer(new ForwardingSource(content) {
                    @Override
                    public void close() throws java.io.IOException {
                        closed[0] = true;
                        super.close();
                    }
                }), null, content.size())).build();
        // The Call is only created and never executed; onResponse is driven directly with the
        // hand-made response.
        callBack().onResponse(HttpClient.client.newCall(request), response);
        // waitFor idles the main looper, so a result posted there is delivered before the checks.
        waitFor(() -> !results.isEmpty());
        assertEquals("ok 0000", results.get(0));
        assertTrue(closed[0]);
    }
}
