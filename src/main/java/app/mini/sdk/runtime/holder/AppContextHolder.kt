/*
 * Returns the Application stored by ByteAppManager.init, throwing IllegalStateException before
 * that call, and reads string resources through it; JvmStatic lets Java call both statically.
 */
package app.mini.sdk.runtime.holder

import android.content.Context
import androidx.annotation.StringRes
import com.cloud.tmc.miniapp.ByteAppManager

/** Reads the mini-app host application's resources. */
object AppContextHolder {
    @JvmStatic
    fun getContext(): Context = ByteAppManager.getSApplication()
        ?: throw IllegalStateException("ByteAppManager.init has not been called")

    @JvmStatic
    fun getString(@StringRes resId: Int): String = getContext().getString(resId)
}
