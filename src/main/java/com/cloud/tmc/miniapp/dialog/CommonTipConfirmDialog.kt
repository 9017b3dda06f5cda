/*
 * Builds a tip or confirm dialog whose layout, button backgrounds and text colors come from one of
 * two style sets chosen by confirmStyle. Setters return the builder for chaining, and several
 * re-derive the look from the views' current visibility. Showing or hiding the left button updates
 * the right button's background and the halving line, and showing the title or description
 * recolors them. Call order matters, because each setter reads visibility only at the moment it
 * runs.
 */
package com.cloud.tmc.miniapp.dialog

import android.content.Context
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cloud.tmc.miniapp.R

import com.cloud.tmc.miniapp.utils.ViewVisibility

import listener.TipConfirmListener

class CommonTipConfirmDialog {

/**
 * confirmStyle is fixed at construction and selects the layout, drawables and colors used by every
 * method below.
 */
class Builder(context: Context, val confirmStyle: Boolean) : BaseDialog.Builder<CommonTipConfirmDialog.Builder>(context) {
    companion object {
        /**
         * MAX_LENGTH is the right button's limit when the left button is not visible;
         * MAX_LENGTH_LIMIT applies otherwise, and always to the left button.
         */
        const val MAX_LENGTH = 24
        const val MAX_LENGTH_LIMIT = 12
    }

    /**
     * Each view is looked up on first access, and the result, null included, is kept for the
     * builder's lifetime.
     */
    val viewLineTop: View? by lazy { findViewById(R.id.view_line_top) }

    val viewLineBottom: View? by lazy { findViewById(R.id.view_line_bottom) }

    val flTextPanel: FrameLayout? by lazy { findViewById(R.id.fl_text_panel) }

    val flEditPanel: FrameLayout? by lazy { findViewById(R.id.fl_edit_panel) }

    val txtTitle: TextView? by lazy { findViewById(R.id.txt_common_dialog_title) }

    val txtDescribe: TextView? by lazy { findViewById(R.id.txt_common_dialog_describe) }

    val txtEdit: TextView? by lazy { findViewById(R.id.txt_common_dialog_edit) }

    val btnLeft: TextView? by lazy { findViewById(R.id.btn_common_dialog_left) }

    val btnRight: TextView? by lazy { findViewById(R.id.btn_common_dialog_right) }

    val halvingLine: View? by lazy { findViewById(R.id.view_halving_line) }

    /**
     * Stays null until setListener is called; the click listeners made in init receive this
     * builder, so they can reach a listener that is set later.
     */
    internal var listener: TipConfirmListener? = null

    /**
     * The content view is set before any view property is read, because the lazy properties cache
     * their first lookup.
     */
    init {
        setContentView(if (confirmStyle) R.layout.layout_common_tip_confirm_dialog else R.layout.layout_common_tip_confirm_normal_dialog)
        setDimAmount(0.2f)
        btnLeft?.setOnClickListener(LeftButtonClickListener(this))
        btnRight?.setOnClickListener(RightButtonClickListener(this))
        txtDescribe?.setOnScrollChangeListener(DescribeScrollChangeListener(this))
    }

    fun setListener(listener: TipConfirmListener): Builder {
        this.listener = listener
        return this
    }

    fun setTextContent(content: String?): Builder {
        // The text panel is checked first; when neither panel is visible, the content is
        // dropped.
        if (flTextPanel?.let { ViewVisibility.isVisible(it) } == true) {
            txtDescribe?.text = content
            txtDescribe?.let { ViewVisibility.show(it) }
            updateTextColors()
            // DescribeDelayedRunnable runs about 10 ms after being posted, on the description
            // view.
            txtDescribe?.postDelayed(DescribeDelayedRunnable(this), 10)
        } else if (flEditPanel?.let { ViewVisibility.isVisible(it) } == true) {
            txtEdit?.text = content
        }
        return this
    }

    /**
     * Null or empty text becomes an empty string; text whose length reaches widthLimit is cut to
     * widthLimit characters plus "...". With a limit of 12, a 12-character label becomes those 12
     * characters plus "..." (15 in all), while an 11-character label is kept whole.
     */
    fun ellipsize(text: String?, widthLimit: Int): String? {
        var result: String? = text
        if (result.isNullOrEmpty()) {
            result = ""
        } else {
            if (result.length >= widthLimit) {
                result = result.substring(0, widthLimit) + "..."
            }
        }
        return result
    }

    fun setLeftButtonText(text: String?): Builder {
        btnLeft?.text = ellipsize(text, MAX_LENGTH_LIMIT)
        return this
    }

    fun setRightButtonText(text: String?): Builder {
        // The limit follows the left button's visibility right now, so call setLeftButtonVisible
        // first; a 20-character label stays whole with the left button hidden or null (limit 24),
        // but is cut to 12 plus "..." while it shows.
        btnRight?.text = ellipsize(text, if (btnLeft?.let { ViewVisibility.isVisible(it) } == true) MAX_LENGTH_LIMIT else MAX_LENGTH)
        updateRightButtonBackground()
        updateHalvingLineVisibility()
        return this
    }

    /**
     * Showing the title lets an already visible description switch from the title color to its
     * own.
     */
    fun setTitle(text: String?): Builder {
        txtTitle?.text = text
        txtTitle?.let { ViewVisibility.show(it) }
        updateTextColors()
        return this
    }

    fun setScrollable(scrollable: Boolean): Builder {
        // Passing false sets no movement method, so the description no longer scrolls by touch.
        txtDescribe?.movementMethod =
            if (scrollable) ScrollingMovementMethod.getInstance() else null
        return this
    }

    /**
     * Called from both setRightButtonText and setLeftButtonVisible, so the background tracks the
     * latest visibility of both buttons.
     */
    fun updateRightButtonBackground() {
        // The split background is used only when both buttons are visible; otherwise the
        // single-button background is used.
        if (btnLeft?.let { ViewVisibility.isVisible(it) } == true && btnRight?.let { ViewVisibility.isVisible(it) } == true) {
            btnRight?.setBackgroundResource(if (confirmStyle) R.drawable.shape_mini_common_tip_confirm_dialog_right_click else R.drawable.shape_mini_common_tip_confirm_normal_dialog_right_click)
        } else {
            btnRight?.setBackgroundResource(if (confirmStyle) R.drawable.shape_mini_common_tip_confirm_dialog_click else R.drawable.shape_mini_common_tip_confirm_normal_dialog_click)
        }
    }

    /**
     * Only the background and the halving line are re-derived; text already on the right button
     * keeps the length limit it was cut to.
     */
    fun setLeftButtonVisible(visible: Boolean): Builder {
        btnLeft?.let { ViewVisibility.setVisible(it, visible) }
        updateRightButtonBackground()
        updateHalvingLineVisibility()
        return this
    }

    fun updateHalvingLineVisibility() {
        // The line shows only while the left button does, and hides when btnLeft is null.
        halvingLine?.let { ViewVisibility.setVisible(it, btnLeft?.let { left -> ViewVisibility.isVisible(left) } == true) }
    }

    /**
     * With both views visible, each takes its own color; in any other case apart from
     * description-only, such as a visible title with a hidden description, colors stay as they
     * are.
     */
    fun updateTextColors() {
        if (txtTitle?.let { ViewVisibility.isVisible(it) } == true && txtDescribe?.let { ViewVisibility.isVisible(it) } == true) {
            txtTitle?.setTextColor(ContextCompat.getColor(context,
                if (confirmStyle) R.color.mini_confirm_dialog_title_color else R.color.mini_confirm_normal_dialog_title_color))
            txtDescribe?.setTextColor(ContextCompat.getColor(context,
                if (confirmStyle) R.color.mini_confirm_dialog_describe_color else R.color.mini_confirm_normal_dialog_describe_color))
        } else if (txtTitle?.let { !ViewVisibility.isVisible(it) } == true && txtDescribe?.let { ViewVisibility.isVisible(it) } == true) {
            // 只有描述时，描述使用标题颜色
            txtDescribe?.setTextColor(ContextCompat.getColor(context,
                if (confirmStyle) R.color.mini_confirm_dialog_title_color else R.color.mini_confirm_normal_dialog_title_color))
        }
    }
}
}
