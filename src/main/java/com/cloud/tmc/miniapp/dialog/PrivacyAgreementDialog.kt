/*
 * Builds a dialog whose body sentence contains two tappable links, one to a privacy policy page
 * and one to a user agreement page, each opened in WebViewActivity. The sentence comes from a
 * template string resource, and the marked parts of it are replaced by separate link strings. The
 * agree and cancel buttons get listener objects that are built with this builder.
 */
package com.cloud.tmc.miniapp.dialog

import android.content.Context
import android.graphics.Color
import android.text.BidiFormatter
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.cloud.tmc.miniapp.R
import com.cloud.tmc.miniapp.ui.WebViewActivity
import support.view.ext.appendClickableSpan
import app.mini.sdk.common.util.LocaleUtils
import app.mini.sdk.ui.listener.AgreeClickListener
import app.mini.sdk.ui.listener.CancelClickListener

class PrivacyAgreementDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        var agreeListener: ((view: View) -> Unit)? = null
        var cancelListener: ((view: View) -> Unit)? = null

        /**
         * These lookups are lazy so that they run after setContentView in init; property
         * initializers run in declaration order, before the init block, so an eager lookup would
         * have no layout to search.
         */
        private val pleaseReadView: TextView? by lazy {
            findViewById(R.id.tv_privacy_agreement_please_read)
        }
        private val cancelView: TextView? by lazy {
            findViewById(R.id.tv_cancel)
        }
        private val agreeView: TextView? by lazy {
            findViewById(R.id.tv_agree)
        }

        init {
            setContentView(R.layout.mini_layout_privacy_agreement_dialog)
            setCancelable(true)
            // Back can cancel the dialog, but a tap outside it does not.
            setCanceledOnTouchOutside(false)

            val pleaseReadStr = getString(R.string.mini_privacy_agreement_please_read)
            val privacyPolicyStr =
                getString(R.string.mini_privacy_agreement_please_read_privacy_policy)
            val userAgreementStr = getString(R.string.mini_privacy_agreement_please_read_user_agreement)

            // Only the first and last '#' and the first and last '*' are used, so the template is
            // expected to hold a #...# pair before a *...* pair. The words inside each pair are
            // dropped. For "Read #P# and *U* now" the result is "Read ", the privacy link, " and
            // ", the agreement link, " now".
            if (pleaseReadStr != null) {
                // #隐私政策# *用户协议* 标记
                val firstIdx = pleaseReadStr.indexOf("#")
                val secondIdx = pleaseReadStr.lastIndexOf("#")
                val thirdIdx = pleaseReadStr.indexOf("*")
                val fourthIdx = pleaseReadStr.lastIndexOf("*")
                pleaseReadView?.apply {
                    // Each link text is wrapped by BidiFormatter so that its text direction stays
                    // separate from the sentence around it. It is shown in color mini_color_0081ff
                    // with no underline.
                    val clickable = SpannableStringBuilder()
                    clickable.append(pleaseReadStr.subSequence(0, firstIdx))
                    //隐私政策
                    getColor(R.color.mini_color_0081ff).let { color ->
                        clickable.appendClickableSpan(
                            BidiFormatter.getInstance().unicodeWrap(privacyPolicyStr),
                            color, underlineText = false
                        ) {
                            context.apply {
                                // The lang parameter uses the current language code, or the
                                // default language when that code is empty.
                                WebViewActivity.open(this, "https://web.example/outside/privacy-policy?lang=" +
                                        LocaleUtils.getLanguageCode(this).ifEmpty { LocaleUtils.getDefaultLanguage(this) })
                            }
                        }
                    }
                    // This is the text between the closing '#' and the opening '*'.
                    clickable.append(pleaseReadStr.subSequence(secondIdx + 1, thirdIdx))
                    //用户协议
                    getColor(R.color.mini_color_0081ff).let { color ->
                        clickable.appendClickableSpan(
                            BidiFormatter.getInstance().unicodeWrap(userAgreementStr),
                            color, underlineText = false
                        ) {
                            context.apply {
                                WebViewActivity.open(this, "https://web.example/outside/user-agreement?lang=" +
                                        LocaleUtils.getLanguageCode(this).ifEmpty { LocaleUtils.getDefaultLanguage(this) })
                            }
                        }
                    }
                    // This is the tail after the last '*', up to the end of the template.
                    clickable.append(pleaseReadStr.subSequence(fourthIdx + 1, pleaseReadStr.length))

                    text = SpannedString(clickable)
                }
                pleaseReadView?.let {
                    // LinkMovementMethod passes taps on to the clickable spans; without it the
                    // links would not respond. The transparent highlight color hides the flash on
                    // tap.
                    it.movementMethod = LinkMovementMethod.getInstance()
                }
                pleaseReadView?.let {
                    it.highlightColor = Color.TRANSPARENT
                }
            }

            agreeView?.setOnClickListener(AgreeClickListener(this))
            cancelView?.setOnClickListener(CancelClickListener(this))
        }
    }
}
