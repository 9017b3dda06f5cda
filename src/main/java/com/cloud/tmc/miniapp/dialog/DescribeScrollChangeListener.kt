package com.cloud.tmc.miniapp.dialog

import android.view.View
import com.cloud.tmc.miniapp.utils.ViewVisibility

/**
 * Shows the top line while the description is scrolled away from its start and the bottom line
 * while more of it lies below.
 */
class DescribeScrollChangeListener(private val builder: CommonTipConfirmDialog.Builder) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        builder.viewLineTop?.let { ViewVisibility.setVisible(it, v.canScrollVertically(-1)) }
        builder.viewLineBottom?.let { ViewVisibility.setVisible(it, v.canScrollVertically(1)) }
    }
}
