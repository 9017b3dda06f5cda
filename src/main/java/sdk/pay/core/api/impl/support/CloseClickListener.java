package sdk.pay.core.api.impl.support;

import android.view.View;

import sdk.pay.core.api.impl.QuitActions;
import sdk.pay.core.api.impl.dialog.QuitDialog;

/**
 * The quit dialog's close button: closes the dialog, then runs the action.
 */
public class CloseClickListener implements View.OnClickListener {
    public final QuitDialog dialog;
    public final QuitActions actions;

    public CloseClickListener(QuitDialog dialog, QuitActions actions) {
        this.dialog = dialog;
        this.actions = actions;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        actions.onClose();
    }
}
