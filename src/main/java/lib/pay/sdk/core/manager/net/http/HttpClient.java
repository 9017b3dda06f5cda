package lib.pay.sdk.core.manager.net.http;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import lib.pay.common.SdkUtils;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Requests to the pay server. A null body is a GET; a String body is sent as JSON as it is, any
 * other body as its Gson JSON. The reply goes to the callback on OkHttp's thread.
 */
public class HttpClient {
    public static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Gson gson = new Gson();

    /** Returns false (and sends nothing) when the url is not a valid address. */
    public static boolean request(String url, Object body, Callback callback) {
        HttpUrl httpUrl = url != null ? HttpUrl.parse(url) : null;
        if (httpUrl == null) {
            SdkUtils.log("no pay server address for:" + url);
            return false;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (body != null) {
            String json = body instanceof String ? (String) body : gson.toJson(body);
            builder.post(RequestBody.create(json, JSON));
        }
        client.newCall(builder.build()).enqueue(callback);
        return true;
    }
}
