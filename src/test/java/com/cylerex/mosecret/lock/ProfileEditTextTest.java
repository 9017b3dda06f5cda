/*
 * Renders a ProfileEditText into a 200 x 60 bitmap and reads single pixels to check the line it
 * draws along its bottom edge.
 */
package com.cylerex.mosecret.lock;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTextTest {

    private static Bitmap draw(ProfileEditText text) {
        // Exact measure and layout give the view a 200 x 60 size without any parent.
        text.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 200, 60);
        Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void drawsTheBottomLineInItsColourAndStroke() {
        ProfileEditText text = new ProfileEditText(RuntimeEnvironment.getApplication());
        // With the background removed, the bottom line is all that can colour the sampled pixels.
        text.setBackground(null);
        // A hairline by default, white.
        assertEquals(0xFFFFFF, draw(text).getPixel(100, 58) & 0xFFFFFF);

        text.setBottomLine(Color.RED);
        // A 6 px stroke covers rows 56 and 58 near the bottom, while row 50 stays fully
        // transparent, i.e. 0.
        text.setLineStrokeWidth(6);
        Bitmap bitmap = draw(text);
        assertEquals(Color.RED, bitmap.getPixel(100, 58));
        assertEquals(Color.RED, bitmap.getPixel(100, 56));
        assertEquals(0, bitmap.getPixel(100, 50));
    }
}
