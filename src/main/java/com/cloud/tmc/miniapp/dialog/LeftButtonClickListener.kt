package com.cloud.tmc.miniapp.dialog

import android.view.View

/** The left button of the tip confirm dialog: tells the listener, then closes the dialog. */
class LeftButtonClickListener(private val builder: CommonTipConfirmDialog.Builder) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.listener?.onLeftClick(view)
        builder.dismiss()
    }
}
