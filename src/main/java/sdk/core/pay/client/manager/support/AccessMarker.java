package sdk.core.pay.client.manager.support;

/**
 * Marks TranssionPay's constructor as the holder's own.
 */
public class AccessMarker {
}
