package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.view.CheckListItemView;

/**
 * Given to editable cancel-reason rows; the row writes the typed text into input.
 */
public class CancelReasonTextListener implements CheckListItemView.TextChangeListener {
    public final CancelReasonInput input;

    public CancelReasonTextListener(CancelReasonInput input) {
        this.input = input;
    }
}
