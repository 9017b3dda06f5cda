package lib.pay.sdk.core.manager.helper;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the back key from closing the order query dialog.
 */
public class DialogKeyListener implements DialogInterface.OnKeyListener {
    public static final DialogKeyListener INSTANCE = new DialogKeyListener();

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
