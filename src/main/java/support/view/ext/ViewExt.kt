package support.view.ext

import android.content.Context
import android.os.SystemClock
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.View

/** Appends text that runs onClick when tapped, drawn in the colour, underlined or not. */
fun SpannableStringBuilder.appendClickableSpan(
    text: CharSequence,
    color: Int,
    underlineText: Boolean,
    onClick: (View) -> Unit
): SpannableStringBuilder {
    val start = length
    append(text)
    setSpan(object : ClickableSpan() {
        override fun onClick(widget: View) = onClick(widget)

        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = underlineText
        }
    }, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return this
}

fun Context.dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

private const val FAST_CLICK_INTERVAL = 500L
private var lastClickTime = 0L

/** True when the previous tap came less than half a second ago. */
fun isFastClick(): Boolean {
    val now = SystemClock.elapsedRealtime()
    val last = lastClickTime
    lastClickTime = now
    return last != 0L && now - last in 0 until FAST_CLICK_INTERVAL
}
