package com.cloud.tmc.miniapp.dialog

import android.view.View
import i0.k.k.g_2

/**
 * Shows the top line while the description is scrolled away from its start and the bottom line
 * while more of it lies below.
 */
class DescribeScrollChangeListener(private val builder: CommonTipConfirmDialog.Builder) : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        builder.viewLineTop?.let { g_2.N2(it, v.canScrollVertically(-1)) }
        builder.viewLineBottom?.let { g_2.N2(it, v.canScrollVertically(1)) }
    }
}
