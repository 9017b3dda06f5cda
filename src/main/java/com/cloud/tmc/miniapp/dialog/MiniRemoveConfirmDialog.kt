/*
 * Builds the dialog that asks the user to confirm a removal. The builder inflates its layout, dims
 * the screen behind it lightly, and labels the buttons with the platform's cancel and OK strings.
 * It hands both button clicks to listeners that receive this builder.
 */
package com.cloud.tmc.miniapp.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cloud.tmc.kernel.log.TmcLogger
import com.cloud.tmc.miniapp.R
import common.RemoveConfirmCallback
import core.cloud.tmc.base.utils.DialogUtils
import core.cloud.tmc.miniapp.dialog.RemoveCancelClickListener
import core.cloud.tmc.miniapp.dialog.RemoveConfirmClickListener

class MiniRemoveConfirmDialog {
    class Builder(context: Context, show: Boolean)
        : BaseDialog.Builder<Builder>(context) {
        private val titleText: TextView? by lazy { findViewById(R.id.txt_common_dialog_title) }
        private val describeText: TextView? by lazy { findViewById(R.id.txt_common_dialog_describe) }
        private val leftButton: TextView? by lazy { findViewById(R.id.btn_common_dialog_left) }
        val rightButton: TextView? by lazy { findViewById(R.id.btn_common_dialog_right) }
        private val bottomView: View? by lazy { findViewById(R.id.view_bottom) }

        var confirmCallback: RemoveConfirmCallback? = null

        init {
            //设置布局
            setContentView(R.layout.mini_dialog_remove_confirm_layout)

            setDimAmount(0.2f)

            setAnimStyle(0x00)

            leftButton?.setOnClickListener(RemoveCancelClickListener(this))
            rightButton?.setOnClickListener(RemoveConfirmClickListener(this))
            leftButton?.text = getString(android.R.string.cancel)
            rightButton?.text = getString(android.R.string.ok)
            describeText?.text = getString(R.string.mini_remove_confirm_content)
            // The OK color follows the host package: each of the two listed package names picks
            // its own color resource, and any other package gets the first one.
            val colorId = when(context.packageName){
                "com.transsion.XOSLauncher" ->{R.color.mini_color_remove_confirm_X_OK}
                "com.transsion.hilauncher" ->{R.color.mini_color_remove_confirm_HI_OK}
                else ->{R.color.mini_color_remove_confirm_X_OK}
            }
            rightButton?.setTextColor(getColor(colorId))
            TmcLogger.d("MiniRemoveConfirmDialog",DialogUtils.getNavigationBarHeight().toString())
            try {
                // When the reported navigation bar height is under 20, the bottom spacer view is
                // shown. An error from the height lookup is only logged, so the dialog is still
                // built.
                if (DialogUtils.getNavigationBarHeight() < 20){
                    bottomView?.visibility = View.VISIBLE
                }
            } catch (e:Throwable){
               TmcLogger.e("TmcLogger", "MiniRemoveConfirmDialog", e)
            }
        }
    }
}
