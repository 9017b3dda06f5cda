/*
 * Shows a loading dialog that the user cannot cancel, with a spinning icon. The dialog's show and
 * dismiss listeners start and stop one shared AnimatorSet, so the spinning runs only while the
 * dialog is visible.
 */
package com.cloud.tmc.miniapp.dialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.animation.Animation
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cloud.tmc.kernel.log.TmcLogger
import com.cloud.tmc.miniapp.R

/**
 * 自定义等待/加载弹窗
 */
class WaitDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        private val loadingView: AppCompatImageView? by lazy { findViewById(R.id.iv_loading) }
        private val messageView: TextView? by lazy { findViewById(R.id.tv_wait_message) }

        /**
         * A single set is kept for the builder's whole life, so the dismiss listener can cancel
         * what the show listener started.
         */
        private val loadingAnimator: AnimatorSet = AnimatorSet()

        init {
            setContentView(R.layout.layout_waiting_dialog)
            setGravity(-1)
            // Neither back nor an outside tap closes the dialog, so it stays up until code
            // dismisses it.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            addOnShowListener(object : BaseDialog.OnShowListener {
                override fun onShow(dialog: BaseDialog) {
                    try {
                        loadingView?.apply {
                            // The icon turns a full 0 to 360 degrees every 800 ms and repeats
                            // without end, until the set is cancelled on dismiss.
                            val objectAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f)
                            objectAnimator.duration = 800
                            objectAnimator.repeatCount = Animation.INFINITE
                            loadingAnimator.play(objectAnimator)
                            loadingAnimator.start()
                        }
                    } catch (e: Exception) {
                        // Animation errors are only logged at debug level, so the dialog still
                        // shows without the spinner.
                        TmcLogger.d(e.message)
                    }
                }
            })
            addOnDismissListener(object : BaseDialog.OnDismissListener {
                override fun onDismiss(dialog: BaseDialog) {
                    try {
                        loadingAnimator.cancel()
                    } catch (e: Exception) {
                        TmcLogger.d(e.message)
                    }
                }
            })
        }
    }
}
