/*
 * Hands a click on the order query dialog's close button to the given CancelAction, which does the
 * cancelling; the clicked view is not read.
 */
package lib.pay.sdk.core.manager.helper;

import android.view.View;

import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;

/**
 * The query dialog's close button: cancels the query.
 */
public class CloseClickListener implements View.OnClickListener {
    public final OrderQueryUtils.CancelAction action;

    public CloseClickListener(OrderQueryUtils.CancelAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.onCancel();
    }
}
