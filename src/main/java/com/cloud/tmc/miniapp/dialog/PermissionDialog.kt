/*
 * Builds the dialog that asks the user to grant a mini app a scope. Allowing stores the grant with
 * ScopeUtils, sends every call that was waiting on that scope back to the page's bridge, and
 * closes the dialog. Denying, or cancelling the dialog, calls cancel on the callback. Dismissing
 * the dialog in any way drops the callback.
 */
package com.cloud.tmc.miniapp.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cloud.tmc.kernel.log.TmcLogger
import com.cloud.tmc.miniapp.R
import com.cloud.tmc.miniapp.utils.ScopeUtils
import core.cloud.tmc.integration.permission.PermissionCallback
import core.cloud.tmc.miniapp.style.DialogStyle
import logging.LogHelper
import scope.ScopeAuthRequest

class PermissionDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private val logoView: AppCompatImageView? by lazy { findViewById<AppCompatImageView>(R.id.iv_logo) }
        private val allowText: TextView? by lazy { findViewById(R.id.tv_allow) }
        private val titleText: TextView? by lazy { findViewById<TextView>(R.id.tv_title) }
        private val contentText: TextView? by lazy { findViewById(R.id.tv_content) }
        private val denyText: TextView? by lazy { findViewById(R.id.tv_deny) }

        var callback: PermissionCallback?= null

        init {
            //设置布局
            setContentView(R.layout.layout_login_permission)
            setAnimStyle(DialogStyle.DEFAULT)

            // Back can cancel the dialog but a touch outside cannot; a cancel reaches the callback
            // through the listener below.
            setCancelable(true)
            //设置事件监听
            setOnClickListener(allowText, denyText)
            setCanceledOnTouchOutside(false)
            addOnCancelListener(
                object : BaseDialog.OnCancelListener {


                    override fun onCancel(dialog: BaseDialog?) {
                        callback?.cancel()
                    }
                })
            // Because the callback is cleared on dismiss, a click or cancel handled after the
            // dialog closes does nothing.
            addOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog?) {
                    callback = null
                }
            })
        }

        override fun onClick(view: View) {
            if (view == allowText) {
                // The callback must be a ScopeAuthRequest.Callback here, because the cast throws
                // for any other type. Its owner carries the request's context, app, scope and
                // page.
                callback?.run {
                    (this as ScopeAuthRequest.Callback).apply {
                        // Stores the scope in the app's own preferences file as granted and local,
                        // but not synced.
                        ScopeUtils.updateScope(
                            owner.manager.context,
                            owner.scopeName,
                            owner.appId,
                            true,
                            owner.extra1,
                            owner.extra2,
                            true,
                            false
                        )
                        // Deliver the queued results for this scope to the page's bridge
                        val manager = owner.manager
                        val page = owner.page
                        val action = owner.action
                        val scopeName = owner.scopeName
                        // Without a page whose app has an engine, nothing is sent and the queued
                        // calls stay in the manager.
                        if (page != null && page.app != null && page.app.engineProxy != null) {
                            val calls = manager.pendingCalls[scopeName]
                            // The list is removed before sending, so these calls are answered only
                            // once, even if a send fails.
                            manager.pendingCalls.remove(scopeName)
                            if (calls != null) {
                                for (call in calls) {
                                    LogHelper.log("sendResult...action=", action, "Tmcintegration:LocalAuthPermissionManager")
                                    try {
                                        // With keepCallback false, each call is closed with this
                                        // one result. A failing send is logged and the loop goes
                                        // on to the next call.
                                        page.app.engineProxy.bridge.sendToNative(call.callId, call.result.data, false)
                                    } catch (e: Exception) {
                                        TmcLogger.e(
                                            "Tmcintegration:LocalAuthPermissionManager",
                                            "use local permission send result error:\t" + e.message,
                                            null
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                dismiss()
            } else if (view == denyText) {

                // cancel runs before dismiss because dismissing clears the callback.
                callback?.cancel()
                dismiss()
            }
        }
    }
}
