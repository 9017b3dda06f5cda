/*
 * Reads the host app's label and icon from the package manager; the label falls back to the
 * package name and the icon to null.
 */
package sdk.pay.core.api.impl.appinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Label and icon of the app that integrates the pay SDK.
 */
public class AppInfoUtils {
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    public static Drawable getAppIcon(Context context) {
        try {
            return context.getPackageManager().getApplicationIcon(context.getPackageName());
        } catch (Exception e) {
            // Any lookup failure gives null, so callers must handle a missing icon.
            return null;
        }
    }
}
