package lib.pay.sdk.core.manager.helper;

import android.content.DialogInterface;

import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;

/**
 * When the query dialog goes away the query ends, so the next query starts with a new handler.
 */
public class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final OrderQueryUtils utils;

    public DialogDismissListener(OrderQueryUtils utils) {
        this.utils = utils;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        utils.querying = false;
        utils.handler = null;
    }
}
