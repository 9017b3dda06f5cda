package lib.widget.util.common;

import android.content.Context;

import lib.os.widget.util.OsUtils;

public class WidgetUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the device runs the XOS flavour of the OS.
     */
    public static boolean isXos() {
        return OsUtils.OS_VERSION_NAMES[1].equalsIgnoreCase(OsUtils.getOsVersionName());
    }
}
