package common;

/** The answer to the remove-from-home confirm dialog. */
public interface RemoveConfirmCallback {
    void onCancel();

    void onConfirm();
}
