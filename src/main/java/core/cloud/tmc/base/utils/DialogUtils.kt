package core.cloud.tmc.base.utils

import android.content.res.Resources
import com.cloud.tmc.miniapp.dialog.BaseDialog

/** Screen facts and delayed tasks for the mini-app dialogs. */
class DialogUtils {
    companion object {
        /** The system's navigation bar height in pixels, 0 when the system names none. */
        fun getNavigationBarHeight(): Int {
            val resources = Resources.getSystem()
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }

        /** Runs the task on the dialog's window after the delay, or on the main thread when it has none. */
        fun postDelayed(dialog: BaseDialog, runnable: Runnable, delayMillis: Long) {
            val decorView = dialog.window?.decorView
            if (decorView != null) {
                decorView.postDelayed(runnable, delayMillis)
            } else {
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(runnable, delayMillis)
            }
        }
    }
}
