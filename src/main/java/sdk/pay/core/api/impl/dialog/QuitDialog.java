package sdk.pay.core.api.impl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog that asks before leaving the payment choice screen.
 */
public class QuitDialog extends Dialog {
    public QuitDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
