package core.cloud.tmc.miniapp.dialog;

import android.view.View;

import com.cloud.tmc.miniapp.dialog.MiniRemoveConfirmDialog.Builder;

import common.RemoveConfirmCallback;

/** The cancel button of the remove confirm dialog: tells the callback, then closes the dialog. */
public final class RemoveCancelClickListener implements View.OnClickListener {
    private final Builder builder;

    public RemoveCancelClickListener(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View view) {
        RemoveConfirmCallback callback = builder.getConfirmCallback();
        if (callback != null) {
            callback.onCancel();
        }
        builder.dismiss();
    }
}
