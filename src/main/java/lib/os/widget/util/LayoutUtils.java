package lib.os.widget.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class LayoutUtils {

    /**
     * True when the current default locale is written right to left. Read on every call.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
