package lib.pay.sdk.core.manager;

/**
 * Endpoints of the pay server. The server address is a setting: the system property
 * "paysdk.server" (read at start) or {@link #setBaseUrl(String)}. With no address set, no request
 * is sent and every call fails as offline.
 */
public class ApiUrls {
    public static final String SERVER_PROPERTY = "paysdk.server";

    public static String baseUrl;
    public static String reasonUrl;
    public static String appConfigUrl;
    public static String cardConfigUrl;
    public static String countryCurrencyUrl;
    public static String statisticsUrl;
    public static String orderQueryUrl;
    public static String commonConfigUrl;
    public static String cancelReportUrl;
    public static String COUNTRY_SP_INFO;
    public static String CREATE_ORDER;
    public static String SUBSCRIBE_ORDER;
    public static String SMS_STATUS_URL;
    public static String smsConfigUrl;
    public static String smsPayUrl;

    static {
        setBaseUrl(System.getProperty(SERVER_PROPERTY, ""));
    }

    public static void setBaseUrl(String url) {
        String base = url == null ? "" : url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        baseUrl = base;
        reasonUrl = base + "/pay/cancelReasons";
        appConfigUrl = base + "/pay/downloadAppConfig";
        cardConfigUrl = base + "/pay/cardConfig";
        countryCurrencyUrl = base + "/pay/countryCurrency";
        statisticsUrl = base + "/pay/statistics";
        orderQueryUrl = base + "/pay/queryOrder";
        commonConfigUrl = base + "/pay/commonConfig";
        cancelReportUrl = base + "/pay/cancelReport";
        COUNTRY_SP_INFO = base + "/pay/countrySpInfo";
        CREATE_ORDER = base + "/pay/createOrder";
        SUBSCRIBE_ORDER = base + "/pay/subscribe";
        SMS_STATUS_URL = base + "/pay/smsStatus";
        smsConfigUrl = base + "/pay/smsConfig";
        smsPayUrl = base + "/pay/smsPay";
    }
}
