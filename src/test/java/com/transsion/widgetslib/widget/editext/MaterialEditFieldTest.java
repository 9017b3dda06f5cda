/*
 * Robolectric tests for OSMaterialEditField. Each test builds a field from an attribute set
 * carrying a label and an error flag, hosts it in a FrameLayout through WidgetTestKit.host, and
 * then drives the field's inner ExtendedEditText. The tests check the character counter and its
 * input cap with the toast shown at the cap, the error hint's visibility as errors are set and
 * cleared, and the order in which the two focus listeners run.
 */
package com.transsion.widgetslib.widget.editext;

import static com.transsion.widgetslib.WidgetTestKit.host;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.transsion.widgetslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaterialEditFieldTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a field labelled "Name" whose os_ef_show_error attribute is the given flag; the
     * second test shows that the flag decides whether a cleared error leaves the hint INVISIBLE or
     * GONE.
     */
    private OSMaterialEditField field(boolean showError) {
        OSMaterialEditField field = new OSMaterialEditField(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.os_ef_field_label, "Name")
                .addAttribute(R.attr.os_ef_show_error, String.valueOf(showError)).build());
        FrameLayout root = new FrameLayout(context);
        root.addView(field);
        host(root);
        return field;
    }

    @Test
    public void counterCountsTypingAndToastsAtTheMaximum() {
        OSMaterialEditField field = field(false);
        assertEquals("Name", field.getEditTextLabel().getText().toString());
        List<String> counts = new ArrayList<>();
        // Caps input at 5 characters. The callback records every counter text, so the update that
        // follows truncation can be checked at the end.
        field.setInputNum(5, (editable, numText) -> counts.add(numText.getText().toString()));
        assertEquals("0/5", field.getNumText().getText().toString());

        field.getEditText().setText("abc");
        assertEquals("3/5", field.getNumText().getText().toString());
        assertNull(ShadowToast.getLatestToast());

        // Eight characters exceed the cap of 5. The text is cut to its first five, the counter
        // reads 5/5, the maximum-input toast appears, and the callback's last entry is also 5/5.
        field.getEditText().setText("abcdefgh");
        assertEquals("abcde", field.getEditText().getText().toString());
        assertEquals("5/5", field.getNumText().getText().toString());
        assertEquals(context.getString(R.string.os_dialog_input_tip_max), ShadowToast.getTextOfLatestToast());
        assertEquals("5/5", counts.get(counts.size() - 1));
    }

    @Test
    public void errorShowsAndClearsKeepingItsSpaceWhenAsked() {
        OSMaterialEditField field = field(true);
        View error = field.findViewById(R.id.os_ef_edit_text_error_hint);
        assertEquals(View.INVISIBLE, error.getVisibility());
        field.setError("Too short");
        assertEquals(View.VISIBLE, error.getVisibility());
        field.setError(null);
        assertEquals(View.INVISIBLE, error.getVisibility());

        // Without os_ef_show_error, clearing with an empty string leaves the hint GONE rather than
        // INVISIBLE, so it takes no space in the layout.
        OSMaterialEditField plain = field(false);
        plain.setError("Too short");
        plain.setError("");
        assertEquals(View.GONE, plain.findViewById(R.id.os_ef_edit_text_error_hint).getVisibility());
    }

    @Test
    public void bothFocusListenersRunSelfFirst() {
        OSMaterialEditField field = field(false);
        ExtendedEditText edit = field.getEditText();
        List<String> calls = new ArrayList<>();
        edit.setOnFocusChangeListener((v, hasFocus) -> calls.add("outer " + hasFocus));
        edit.setSelfOnFocusChangeListener((v, hasFocus) -> calls.add("self " + hasFocus));
        // Both listeners are set on the same edit text, and the self listener is set after the
        // outer one. Focus must still reach the self listener first.
        edit.requestFocus();
        assertEquals(List.of("self true", "outer true"), calls);
    }
}
