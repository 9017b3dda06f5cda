package listener;

import android.view.View;

/** The two buttons of the tip confirm dialog. */
public interface TipConfirmListener {
    void onLeftClick(View view);

    void onRightClick(View view);
}
