package com.transsion.pay.paysdk.manager;

import com.transsion.pay.paysdk.manager.view.CheckListItemView;

/**
 * Given to editable cancel-reason rows; the row writes the typed text into this$1.
 */
public class LocalStoreActivity$InputHolder$TextListener implements CheckListItemView.TextChangeListener {
    public final LocalStoreActivity$InputHolder this$1;

    public LocalStoreActivity$InputHolder$TextListener(LocalStoreActivity$InputHolder holder) {
        this$1 = holder;
    }
}
