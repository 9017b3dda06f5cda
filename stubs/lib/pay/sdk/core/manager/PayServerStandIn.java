// Stand-in for the pay SDK's billing servers (not available): a small loopback HTTP server, see the class comment.
package lib.pay.sdk.core.manager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * STAND-IN for the pay SDK's billing servers (the pay server behind ApiUrls), which are not
 * available. A small HTTP server on a free loopback port of this machine; {@link #start()} points
 * ApiUrls at it. It serves the endpoints the SDK calls from its own state: countries with their
 * currency and rate, cancel reasons, the download-app list, the gift-card and common config, the
 * online channels of a country, SMS prices and short codes per operator, orders and order status.
 * Every order it knows is unpaid: it has no way to take a payment. Other endpoints can be added with
 * {@link #route(String, Handler)}.
 */
public class PayServerStandIn {

    /** Answers one request: the request body (JSON, or empty for GET), returns the reply JSON. */
    public interface Handler {
        String handle(String path, String query, String body);
    }

    private static PayServerStandIn running;

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonObject> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, JsonObject> countries = new LinkedHashMap<>();
    private final Map<String, String> mccCountries = new LinkedHashMap<>();
    /** SMS prices per operator (mcc + mnc), each with the short codes that charge it. */
    private final Map<String, JsonArray> smsPrices = new LinkedHashMap<>();
    private final AtomicLong orderIds = new AtomicLong(1000);
    /** Everything posted to the report endpoints (statistics, cancel reasons, SMS status), in order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String baseUrl;

    /** Starts one server for the process (or returns the running one) and points ApiUrls at it. */
    public static synchronized PayServerStandIn start() throws IOException {
        if (running == null) {
            PayServerStandIn standIn = new PayServerStandIn();
            standIn.open();
            running = standIn;
        }
        ApiUrls.setBaseUrl(running.baseUrl);
        return running;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Serves path with the handler; returns the handler it replaces. */
    public Handler route(String path, Handler handler) {
        return routes.put(path, handler);
    }

    public PayServerStandIn() {
        country("NG", "NGN", 100, 500000, 1500, "621");
        country("KE", "KES", 10, 150000, 130, "639");
        country("GH", "GHS", 1, 10000, 15, "620");
        country("US", "USD", 0.5, 1000, 1, "310");
        route("/pay/countryCurrency", (path, query, body) -> countryCurrency(json(body)));
        route("/pay/cancelReasons", (path, query, body) -> ok(reasons()));
        route("/pay/downloadAppConfig", (path, query, body) -> ok(downloadApps()));
        route("/pay/cardConfig", (path, query, body) -> ok(cards()));
        route("/pay/commonConfig", (path, query, body) -> ok(commonConfig()));
        route("/pay/countrySpInfo", (path, query, body) -> countrySpInfo(json(body)));
        route("/pay/createOrder", (path, query, body) -> createOrder(json(body), false));
        route("/pay/subscribe", (path, query, body) -> createOrder(json(body), true));
        route("/pay/queryOrder", (path, query, body) -> queryOrder(json(body)));
        route("/pay/statistics", (path, query, body) -> report(path, body));
        route("/pay/cancelReport", (path, query, body) -> report(path, body));
        route("/pay/smsStatus", (path, query, body) -> report(path, body));
        smsPrice("62101", 100, "NGN", "20001", "PAY100", 3, false);
        smsPrice("62101", 200, "NGN", "20002", "PAY200", 0, true);
        route("/pay/smsConfig", (path, query, body) -> smsConfig(json(body)));
        route("/pay/smsPay", (path, query, body) -> smsPay(json(body)));
    }

    private void smsPrice(String mccmnc, double price, String currency, String shortcode, String keyword, int dayLimit, boolean needPhoneState) {
        JsonObject code = new JsonObject();
        code.addProperty("mcc", mccmnc.substring(0, 3));
        code.addProperty("mnc", mccmnc.substring(3));
        code.addProperty("type", "normal");
        code.addProperty("shortcode", shortcode);
        code.addProperty("keyword", keyword);
        code.addProperty("dayLimit", dayLimit);
        code.addProperty("needPhoneState", needPhoneState);
        JsonObject entry = new JsonObject();
        entry.addProperty("price", price);
        entry.addProperty("currency", currency);
        entry.add("keyCodes", new JsonArray());
        entry.getAsJsonArray("keyCodes").add(code);
        smsPrices.computeIfAbsent(mccmnc, k -> new JsonArray()).add(entry);
    }

    /** The SMS prices of the request's operator: {"code":"0000","sp_list":{mcc:{mnc:[prices]}}}, "{}" for none. */
    private String smsConfig(JsonObject request) {
        String mcc = request.has("mcc") ? request.get("mcc").getAsString() : "";
        String mnc = request.has("mnc") ? request.get("mnc").getAsString() : "";
        JsonObject spList = new JsonObject();
        if (smsPrices.containsKey(mcc + mnc)) {
            spList.add(mcc, new JsonObject());
            spList.getAsJsonObject(mcc).add(mnc, smsPrices.get(mcc + mnc));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.add("sp_list", spList);
        return gson.toJson(reply);
    }

    /** The short codes that charge the amount on the SIMs' operators: {"code":"0000","keyCodes":[..]}. */
    private String smsPay(JsonObject request) {
        JsonArray codes = new JsonArray();
        JsonArray sims = request.has("mccMncs") ? request.getAsJsonArray("mccMncs") : new JsonArray();
        for (JsonElement sim : sims) {
            JsonArray prices = sim.isJsonObject() ? smsPrices.get(sim.getAsJsonObject().get("mcc").getAsString() + sim.getAsJsonObject().get("mnc").getAsString()) : null;
            for (JsonElement price : prices != null ? prices : new JsonArray()) {
                if (price.getAsJsonObject().get("price").getAsDouble() == request.get("amount").getAsDouble()
                        && price.getAsJsonObject().get("currency").getAsString().equals(request.get("currency").getAsString())) {
                    codes.addAll(price.getAsJsonObject().getAsJsonArray("keyCodes"));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.add("keyCodes", codes);
        return gson.toJson(reply);
    }

    private void open() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "pay-server-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body = read(exchange.getRequestBody());
        Handler handler = routes.get(path);
        int status = 200;
        String reply;
        try {
            reply = handler != null ? handler.handle(path, query, body) : null;
            if (reply == null) {
                status = 404;
                reply = "{\"code\":\"404\",\"message\":\"not found\"}";
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = "{\"code\":\"500\",\"message\":\"" + e.getClass().getSimpleName() + "\"}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static JsonObject json(String body) {
        try {
            JsonElement element = JsonParser.parseString(body == null || body.isEmpty() ? "{}" : body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private String ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0000");
        reply.addProperty("message", "success");
        reply.add("data", data);
        return gson.toJson(reply);
    }

    private static String fail(String code, String message) {
        return "{\"code\":\"" + code + "\",\"message\":\"" + message + "\"}";
    }

    private void country(String code, String currency, double min, double max, double rate, String mcc) {
        JsonObject object = new JsonObject();
        object.addProperty("countryCode", code);
        object.addProperty("currency", currency);
        object.addProperty("minAmount", min);
        object.addProperty("maxAmount", max);
        object.addProperty("rate", rate);
        countries.put(code, object);
        mccCountries.put(mcc, code);
    }

    /** The country of the first SIM's mcc, else of the request's locale country. */
    private String countryOf(JsonObject request) {
        JsonArray mccmncs = request.has("mccmncList") && request.get("mccmncList").isJsonArray()
                ? request.getAsJsonArray("mccmncList") : new JsonArray();
        for (JsonElement element : mccmncs) {
            String mccmnc = element.isJsonPrimitive() ? element.getAsString() : "";
            if (mccmnc.length() >= 3 && mccCountries.containsKey(mccmnc.substring(0, 3))) {
                return mccCountries.get(mccmnc.substring(0, 3));
            }
        }
        String country = request.has("country") ? request.get("country").getAsString().toUpperCase(Locale.US) : "";
        if (request.has("countryCode")) {
            country = request.get("countryCode").getAsString().toUpperCase(Locale.US);
        }
        return countries.containsKey(country) ? country : null;
    }

    private String countryCurrency(JsonObject request) {
        String country = countryOf(request);
        return country == null ? fail("888", "no country") : ok(countries.get(country));
    }

    private JsonArray reasons() {
        JsonArray list = new JsonArray();
        String[] texts = {"The price is too high", "I do not have enough money", "My payment method is not listed", "Other"};
        for (int i = 0; i < texts.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("id", i == texts.length - 1 ? 100 : i + 1);
            item.addProperty("text", texts[i]);
            item.addProperty("editAllowed", i == texts.length - 1);
            list.add(item);
        }
        return list;
    }

    private JsonArray downloadApps() {
        JsonObject info = new JsonObject();
        info.addProperty("name", "Paynicorn Pay");
        info.addProperty("packageName", "com.paynicorn.pay");
        info.addProperty("description", "Pay with AHA coins");
        info.addProperty("sizeInMB", "12 MB");
        info.addProperty("versionNumber", "2.1");
        info.addProperty("category", "Finance");
        info.addProperty("iconUrl", baseUrl + "/pay/image/icon.png");
        info.addProperty("graphic", baseUrl + "/pay/image/graphic.png");
        JsonObject url = new JsonObject();
        url.addProperty("name", "Download");
        url.addProperty("url", baseUrl + "/pay/download/paynicorn?version=");
        JsonArray urls = new JsonArray();
        urls.add(url);
        JsonObject app = new JsonObject();
        app.add("downloadAppInfo", info);
        app.add("downloadUrlVoList", urls);
        JsonArray list = new JsonArray();
        list.add(app);
        return list;
    }

    private JsonArray cards() {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponType", "GIFT_CARD");
        coupon.addProperty("activityId", "gift-1");
        coupon.addProperty("referCode", "STANDIN");
        JsonArray list = new JsonArray();
        list.add(coupon);
        return list;
    }

    private JsonObject commonConfig() {
        JsonObject discount = new JsonObject();
        discount.addProperty("discount", 0.9);
        discount.addProperty("mediumCode", "AHA");
        JsonArray discounts = new JsonArray();
        discounts.add(discount);
        JsonObject data = new JsonObject();
        data.add("discountDetailList", discounts);
        data.add("alternativeList", new JsonArray());
        return data;
    }

    /** The online channels of the request's country (two wallets and a card), in its currency. */
    private String countrySpInfo(JsonObject request) {
        String country = countryOf(request);
        if (country == null) {
            return fail("106", "no channel");
        }
        JsonObject data = countries.get(country);
        double min = data.get("minAmount").getAsDouble();
        double max = data.get("maxAmount").getAsDouble();
        JsonArray list = new JsonArray();
        list.add(channel("PAYNICORNPAY", "Paynicorn Pay", "WALLET", min, max));
        list.add(channel("MOBILEWALLET", "Mobile wallet", "WALLET", min, max / 10));
        list.add(channel("CARD", "Bank card", "CARD", min * 10, max));
        JsonObject reply = new JsonObject();
        reply.addProperty("currency", data.get("currency").getAsString());
        reply.add("spInfos", list);
        return ok(reply);
    }

    private JsonObject channel(String code, String name, String type, double min, double max) {
        JsonObject sp = new JsonObject();
        sp.addProperty("code", code);
        sp.addProperty("name", name);
        sp.addProperty("methodType", type);
        sp.addProperty("minAmount", min);
        sp.addProperty("maxAmount", max);
        sp.addProperty("icon", baseUrl + "/pay/image/" + code.toLowerCase(Locale.US) + ".png");
        return sp;
    }

    /** Records an unpaid order under its number and the SDK's; the reply asks the SDK to open the web pay page (completeCmd bit 2). */
    private String createOrder(JsonObject request, boolean subscription) {
        String orderNum = "SI" + orderIds.incrementAndGet();
        JsonObject order = new JsonObject();
        order.addProperty("orderNum", orderNum);
        order.addProperty("cpOrderNum", request.has("cpOrderNum") ? request.get("cpOrderNum").getAsString() : "");
        order.addProperty("subscription", subscription);
        order.addProperty("status", "UNPAID");
        order.addProperty("completeCmd", 2);
        order.addProperty("webUrl", baseUrl + "/pay/page?orderNum=" + orderNum);
        orders.put(orderNum, order);
        orders.put(request.has("orderNum") ? request.get("orderNum").getAsString() : orderNum, order);
        return ok(order);
    }

    /** Every order is unpaid: known orders (by either number) and orders this server never saw alike. */
    private String queryOrder(JsonObject request) {
        String orderNum = request.has("orderNum") && !request.get("orderNum").isJsonNull() ? request.get("orderNum").getAsString() : "";
        JsonObject known = orders.get(orderNum);
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", orderNum);
        data.addProperty("status", known != null ? known.get("status").getAsString() : "UNPAID");
        return ok(data);
    }

    private String report(String path, String body) {
        reports.add(path + " " + body);
        return ok(new JsonObject());
    }
}
