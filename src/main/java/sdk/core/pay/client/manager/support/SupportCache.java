package sdk.core.pay.client.manager.support;

/**
 * Keeps the last raw SMS price reply of the server.
 */
public class SupportCache {
    public static volatile String lastResponse;

    public static void save(String response) {
        lastResponse = response;
    }
}
