/*
 * Builds the order query dialog from paysdk_dialog_loading with its message set, and later
 * replaces that message. createDialog does not show the dialog, so the caller shows it.
 */
package lib.pay.sdk.core.manager.helper;

import android.app.Activity;
import android.view.Window;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;

import lib.pay.sdk.core.manager.widget.LoadingDialog;

/**
 * Builds and updates the order query dialog (layout paysdk_dialog_loading: a message, close,
 * cancel and ok).
 */
public class DialogHelper {
    public static LoadingDialog createDialog(Activity activity, String text) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.paysdk_dialog_loading);
        // With cancel off and no outside-touch cancel, the dialog stays up until code or one of
        // its buttons dismisses it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(text);
        return dialog;
    }

    public static void updateDialog(LoadingDialog dialog, String text, Activity activity) {
        // The activity must be non-null. No text is set when there is no dialog or its activity is
        // finishing or destroyed.
        if (dialog == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ((TextView) dialog.findViewById(R.id.tv_message)).setText(text);
    }
}
