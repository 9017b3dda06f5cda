package lib.pay.sdk.core.manager.helper;

/**
 * Result of copying an asset into the files dir.
 */
public interface CopyCallback {
    void onSuccess();

    void onFail(String msg);
}
