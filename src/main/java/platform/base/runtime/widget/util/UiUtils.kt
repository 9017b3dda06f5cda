package platform.base.runtime.widget.util

import android.content.res.Resources

object UiUtils {
    /** How far popups are moved down: the system's status bar height in pixels. */
    fun getTranslationOffset(): Float {
        val resources = Resources.getSystem()
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id).toFloat() else 0f
    }
}
