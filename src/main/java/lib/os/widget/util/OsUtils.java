package lib.os.widget.util;

import android.content.Context;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListAdapter;

import com.transsion.widgetslib.R;

import java.lang.reflect.Method;

public class OsUtils {
    /**
     * The OS flavours the widgets know; the first gets the full look (background, top line, blur).
     */
    public static final String[] OS_VERSION_NAMES = {"hios", "xos", "itel"};

    /**
     * When set, no dynamic blur is applied anywhere.
     */
    public static boolean disableBlur;

    private static final String OS_TYPE_PROPERTY = "ro.os.flavour";
    private static final String CURVED_SCREEN_PROPERTY = "ro.os.curved_screen";

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The OS flavour from the system property; "" when the device has none.
     */
    public static String getOsVersionName() {
        String name = getSystemProperty(OS_TYPE_PROPERTY);
        return name == null ? "" : name;
    }

    public static boolean isCurvedScreen(Context context) {
        return "1".equals(getSystemProperty(CURVED_SCREEN_PROPERTY));
    }

    /**
     * True when the navigation bar is set to gestures (navigation_mode 2).
     */
    public static boolean isGestureNavigation(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == 2;
    }

    /**
     * The theme's accent colour, or the platform colour when the theme has none.
     */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            if (value.resourceId != 0) {
                return context.getColor(value.resourceId);
            }
            return value.data;
        }
        return context.getColor(R.color.os_platform_basic_color_hios);
    }

    /**
     * The width of the widest row of the adapter, each measured unbounded.
     */
    public static int measureContentWidth(Context context, ListAdapter adapter) {
        int maxWidth = 0;
        View itemView = null;
        int itemType = 0;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < adapter.getCount(); i++) {
            int type = adapter.getItemViewType(i);
            if (type != itemType) {
                itemType = type;
                itemView = null;
            }
            itemView = adapter.getView(i, itemView, null);
            itemView.measure(spec, spec);
            maxWidth = Math.max(maxWidth, itemView.getMeasuredWidth());
        }
        return maxWidth;
    }
}
