/*
 * Hands a click on the order query dialog's cancel button to the given CancelAction, which does
 * the cancelling; the clicked view is not read.
 */
package lib.pay.sdk.core.manager.helper;

import android.view.View;

import com.transsion.pay.paysdk.manager.utils.OrderQueryUtils;

/**
 * The query dialog's cancel button: cancels the query.
 */
public class CancelClickListener implements View.OnClickListener {
    public final OrderQueryUtils.CancelAction action;

    public CancelClickListener(OrderQueryUtils.CancelAction action) {
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        action.onCancel();
    }
}
