package com.cloud.tmc.miniapp.dialog

import com.cloud.tmc.miniapp.utils.ViewVisibility

/**
 * Runs once the description is laid out: when the text is taller than the view, scrolling is
 * turned on and the bottom line shows that more text follows.
 */
class DescribeDelayedRunnable(private val builder: CommonTipConfirmDialog.Builder) : Runnable {
    override fun run() {
        val describe = builder.txtDescribe ?: return
        val overflows = describe.canScrollVertically(1)
        builder.setScrollable(overflows)
        builder.viewLineBottom?.let { ViewVisibility.setVisible(it, overflows) }
    }
}
