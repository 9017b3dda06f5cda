/*
 * Forwards a click to QuitActions.onReceiveCard and, unlike the other quit-dialog button
 * listeners, dismisses no dialog.
 */
package sdk.pay.core.api.impl.support;

import android.view.View;

import sdk.pay.core.api.impl.QuitActions;

/**
 * The quit dialog's receive-card button.
 */
public class ReceiveCardClickListener implements View.OnClickListener {
    public final QuitActions actions;

    public ReceiveCardClickListener(QuitActions actions) {
        this.actions = actions;
    }

    @Override
    public void onClick(View v) {
        actions.onReceiveCard();
    }
}
