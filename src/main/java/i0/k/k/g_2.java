package i0.k.k;

import android.view.View;

/** View visibility helpers. */
public final class g_2 {
    private g_2() {
    }

    /** True when the view is VISIBLE. */
    public static boolean a1(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Makes the view VISIBLE. */
    public static void M2(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /** VISIBLE when visible is true, else GONE. */
    public static void N2(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
