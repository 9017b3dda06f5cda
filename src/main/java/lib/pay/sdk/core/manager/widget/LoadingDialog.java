package lib.pay.sdk.core.manager.widget;

import android.app.Activity;
import android.app.Dialog;

/**
 * The order query's dialog, bound to the activity it was made for.
 */
public class LoadingDialog extends Dialog {
    public final Activity activity;

    public LoadingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }
}
