package app.mini.sdk.ui.listener

import android.view.View
import com.cloud.tmc.miniapp.dialog.PrivacyAgreementDialog

/** The agree button of the privacy dialog: tells the builder's agree listener, then closes the dialog. */
class AgreeClickListener(private val builder: PrivacyAgreementDialog.Builder) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.agreeListener?.invoke(view)
        builder.dismiss()
    }
}
