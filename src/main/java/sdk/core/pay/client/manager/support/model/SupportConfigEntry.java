package sdk.core.pay.client.manager.support.model;

/**
 * The prices of one mnc (key): value is the JSON list of prices the server sent for it.
 */
public class SupportConfigEntry {
    public String key;
    public String value;
}
