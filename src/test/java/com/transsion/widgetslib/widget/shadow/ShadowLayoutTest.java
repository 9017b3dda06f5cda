/*
 * A native-graphics Robolectric test of ShadowLayout. It checks that the padding is the shadow
 * radius plus the distance, and that a drawn layout shows the shadow's tint at its centre. It also
 * checks that setShadowColor, setShadowRadius and setShadowDistance update the colour and the
 * padding, including after the layout has been removed from an activity's content view and added
 * back.
 */
package com.transsion.widgetslib.widget.shadow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.widgetslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShadowLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void paddingMakesRoomForTheTintedShadow() {
        ShadowLayout layout = new ShadowLayout(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.os_shadow_radius, "20px")
                .addAttribute(R.attr.os_shadow_distance, "6px")
                .addAttribute(R.attr.os_shadow_color, "#FFFF0000").build());
        // A radius of 20px plus a distance of 6px gives 26px of padding on the left and on the
        // bottom.
        assertEquals(26, layout.getPaddingLeft());
        assertEquals(26, layout.getPaddingBottom());

        // The side is 26px of padding at each end plus os_fab_default_size, so the centre pixel
        // lies well inside the padding.
        int side = 2 * 26 + context.getResources().getDimensionPixelSize(R.dimen.os_fab_default_size);
        layout.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, side, side);
        Bitmap bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        int centre = bitmap.getPixel(side / 2, side / 2);
        // The shadow goes through a lossy WEBP round trip, so its colour may be off by a little.
        assertEquals(255, Color.red(centre), 8);
        assertEquals(0, Color.green(centre), 8);

        // removed and added back: setShadowColor brings the shadow back in the new colour
        ViewGroup root = Robolectric.buildActivity(Activity.class).setup().get().findViewById(android.R.id.content);
        root.addView(layout);
        root.removeView(layout);
        root.addView(layout);
        layout.setShadowColor(Color.BLUE);
        bitmap.eraseColor(Color.TRANSPARENT);
        layout.draw(new Canvas(bitmap));
        assertEquals(255, Color.blue(bitmap.getPixel(side / 2, side / 2)), 8);

        // a larger radius grows the shadow with the padding: its lower edge moves down too
        layout.setShadowRadius(40);
        // A radius of 40 plus the distance of 6 gives 46 on top, so the layout is remeasured 40px
        // larger to keep its inner area about the same.
        assertEquals(46, layout.getPaddingTop());
        int grown = side + 40;
        layout.measure(View.MeasureSpec.makeMeasureSpec(grown, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grown, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, grown, grown);
        bitmap = Bitmap.createBitmap(grown, grown, Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // The sample point is 10px above the new bottom edge, which lies outside the old 26px
        // padding band at the old side length.
        assertEquals(255, Color.blue(bitmap.getPixel(grown / 2, grown - 10)), 8);

        layout.setShadowRadius(0);
        layout.setShadowDistance(4.5f);
        // A radius of 0 plus a distance of 4.5 gives 4, so the half pixel is dropped rather than
        // rounded up.
        assertEquals(4, layout.getPaddingTop());
    }
}
