package com.cloud.tmc.miniapp.dialog

import android.view.View

/** The right button of the tip confirm dialog: tells the listener, then closes the dialog. */
class RightButtonClickListener(private val builder: CommonTipConfirmDialog.Builder) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.listener?.onRightClick(view)
        builder.dismiss()
    }
}
