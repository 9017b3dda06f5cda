package lib.pay.sdk.core.manager.settings;

/**
 * Display settings of the SDK. maxDecimals limits the decimals of shown amounts; -1 is no limit.
 */
public class SdkSettings {
    public int maxDecimals = -1;

    public static final class Holder {
        public static final SdkSettings INSTANCE = new SdkSettings();
    }
}
