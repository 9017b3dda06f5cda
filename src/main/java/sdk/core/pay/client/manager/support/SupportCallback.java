package sdk.core.pay.client.manager.support;

/**
 * Callback of a config rewrite; the rewrite reports nothing back.
 */
public class SupportCallback implements SupportPayInfoStore.Callback {
}
