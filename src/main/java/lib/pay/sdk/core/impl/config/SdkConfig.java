package lib.pay.sdk.core.impl.config;

/**
 * Fixed values sent with online orders.
 */
public class SdkConfig {
    public static String integrator = "paysdk";
}
