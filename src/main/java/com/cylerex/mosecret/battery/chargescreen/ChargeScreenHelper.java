package com.cylerex.mosecret.battery.chargescreen;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.cylerex.mosecret.R;

/** The charging animation of the charging page: the level column and the bubbles rising in it. */
public class ChargeScreenHelper {
    private static final int BUBBLE_RISE_DP = 100;

    private final View levelView;
    final ChargingBubbleController bubbleController;

    public ChargeScreenHelper(View root) {
        levelView = root.findViewById(R.id.csp_level_fill_v);
        float rise = BUBBLE_RISE_DP * root.getResources().getDisplayMetrics().density;
        bubbleController = new ChargingBubbleController(root.findViewById(R.id.csp_bubble_1),
                root.findViewById(R.id.csp_bubble_2), root.findViewById(R.id.csp_bubble_3),
                root.findViewById(R.id.csp_bubble_4), rise);
    }

    /** Fills the column to the level in percent (its background is a vertical clip drawable). */
    public void setLevel(int level) {
        Drawable fill = levelView.getBackground();
        if (fill != null) {
            fill.setLevel(level * 100);
        }
    }

    public void start() {
        bubbleController.start();
    }

    public void stop() {
        bubbleController.stop();
    }
}
