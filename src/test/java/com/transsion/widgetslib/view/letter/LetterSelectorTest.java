/*
 * Drives LetterSelectorLayout's side index by touch and records each listener call as "letter
 * position action enabled". Row k of the 26 is hit at its centre, top + (k + 0.5) × row, so 2.5
 * hits C, 4.5 hits E and 16.5 hits Q. Q is left out of the enabled list. Native graphics mode lets
 * the bubble actually be drawn during the press.
 */
package com.transsion.widgetslib.view.letter;

import static com.transsion.widgetslib.WidgetTestKit.host;
import static com.transsion.widgetslib.WidgetTestKit.touch;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LetterSelectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void touchReportsLettersAndShowsTheBubble() {
        LetterSelectorLayout layout = new LetterSelectorLayout(context);
        host(layout);
        List<String> all = new ArrayList<>();
        for (char c = 'A'; c <= 'Z'; c++) {
            all.add(String.valueOf(c));
        }
        List<String> enabled = new ArrayList<>(all);
        enabled.remove("Q");
        List<String> touches = new ArrayList<>();
        layout.getLetterSelectorConfig(true, false)
                .setLetters(all, enabled)
                .setColors(0xFF000000, 0xFF9E9E9E)
                .setLetterSelectorListener(new LetterSelectorLayout.SearchConfig.LetterSelectorListener() {
                    @Override
                    public void onLetterTouch(String letter, int position, int touchAction, boolean enabled) {
                        touches.add(letter + " " + position + " " + touchAction + " " + enabled);
                    }

                    @Override
                    public boolean isSelectorEnabled() {
                        return true;
                    }
                });

        // The 26 rows of 14dp are centred vertically at the right edge.
        float row = 14 * context.getResources().getDisplayMetrics().density;
        // The vertical offset is truncated to whole pixels before the row centres are added to it.
        float top = (int) ((layout.getHeight() - 26 * row) / 2f);
        // 10 px in from the right edge, so every touch lands in the index column.
        float x = layout.getWidth() - 10;
        touch(layout, MotionEvent.ACTION_DOWN, x, top + row * 2.5f);
        // The bubble with the touched letter is drawn.
        layout.draw(new Canvas(Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888)));
        touch(layout, MotionEvent.ACTION_MOVE, x, top + row * 4.5f);
        touch(layout, MotionEvent.ACTION_UP, x, top + row * 4.5f);
        touch(layout, MotionEvent.ACTION_DOWN, x, top + row * 16.5f);
        touch(layout, MotionEvent.ACTION_UP, x, top + row * 16.5f);

        // The listener numbers its actions itself: press 1, move 3, release 2. A release reports a
        // null letter at position 0, disabled. A press on the disabled Q also reports null instead
        // of the letter.
        assertEquals(Arrays.asList("C 2 1 true", "E 4 3 true", "null 0 2 false",
                "null 0 1 false", "null 0 2 false"), touches);
    }
}
