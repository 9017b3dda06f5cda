package com.tornetra.common.bean;

/**
 * An error code with its message, as the ad objects report it to their TAdListener.
 */
public class TAdErrorCode {
    public static final TAdErrorCode SUCCESS_MESSAGE = new TAdErrorCode(0, "success");
    /** The ad object was destroyed before the call. */
    public static final TAdErrorCode ERROR_CURRENT_OBJECT_IS_DESTROYED = new TAdErrorCode(10001, "current ad object is destroyed");
    /** No cache handler exists for the ad object. */
    public static final TAdErrorCode ERROR_AD_HANDLER_IS_NULL = new TAdErrorCode(10002, "ad handler is null");
    /** No network serves the placement, or its network adapter is missing. */
    public static final TAdErrorCode ERROR_NO_NETWORK = new TAdErrorCode(10003, "no network serves this placement");
    /** The placement's ad type does not match the ad object. */
    public static final TAdErrorCode ERROR_AD_TYPE_MISMATCH = new TAdErrorCode(10004, "ad type of the placement does not match");
    /** The network gave no answer in time. */
    public static final TAdErrorCode ERROR_LOAD_TIMEOUT = new TAdErrorCode(10006, "ad load timeout");
    /** There is no loaded ad to show. */
    public static final TAdErrorCode ERROR_NO_AD = new TAdErrorCode(10007, "no ad or ad is expired");
    /** Native content failed the filter. */
    public static final TAdErrorCode ERROR_AD_FILTER = new TAdErrorCode(10008, "ad filter");
    public static final TAdErrorCode ERROR_SHOW_EXCEPTION = new TAdErrorCode(50002, "show exception");

    private final int errorCode;
    private final String errorMessage;

    public TAdErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "TAdErrorCode{code=" + errorCode + ", message='" + errorMessage + "'}";
    }
}
