package app.mini.sdk.ui.listener

import android.view.View
import com.cloud.tmc.miniapp.dialog.PrivacyAgreementDialog

/** The cancel button of the privacy dialog: tells the builder's cancel listener, then closes the dialog. */
class CancelClickListener(private val builder: PrivacyAgreementDialog.Builder) : View.OnClickListener {
    override fun onClick(view: View) {
        builder.cancelListener?.invoke(view)
        builder.dismiss()
    }
}
