/*
 * A checkable list row that pairs a labelled CheckBox with an EditText, and shows the EditText
 * only while the row is checked and editing is allowed. The CheckBox holds the checked state, so
 * isChecked, setChecked and toggle all go through it, and each change recomputes the field's
 * enabled flag and visibility. Child views are looked up in onFinishInflate, so the view must be
 * inflated from a layout with the check and edit ids before any other method runs.
 */
package com.transsion.pay.paysdk.manager.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.CancelReasonTextListener;

public class CheckListItemView extends LinearLayout implements Checkable {
    private CheckBox checkBox;
    /**
     * Starts as false, so the text field stays hidden on check until setEditAllowed(true) is
     * called.
     */
    private boolean editAllowed;
    private EditText editText;
    private TextChangeListener listener;
    private TextWatcher textWatcher;

    public interface TextChangeListener {
    }

    public CheckListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Visibility follows the argument, but enabled always follows the CheckBox, so a field shown
     * on an unchecked row cannot be typed into.
     */
    public void updateEditState(boolean visible) {
        this.editText.setVisibility(visible ? VISIBLE : GONE);
        this.editText.setEnabled(this.checkBox.isChecked());
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    @Override
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.checkBox = findViewById(R.id.check);
        this.editText = findViewById(R.id.edit);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Example: checked true with editAllowed false leaves the field enabled but GONE; with both
     * true the field is VISIBLE and enabled.
     */
    @Override
    public void setChecked(boolean checked) {
        this.checkBox.setChecked(checked);
        this.editText.setEnabled(checked);
        updateEditState(checked && this.editAllowed);
    }

    public void setEditHint(int resId) {
        this.editText.setHint(resId);
    }

    /**
     * Sets the CheckBox label, while getText reads the EditText, so the two do not read and write
     * the same text.
     */
    public void setText(String text) {
        this.checkBox.setText(text);
    }

    /**
     * Passing null detaches the watcher and clears both fields. A non-null listener installs a
     * watcher only the first time, and later calls just swap the listener, so each text change is
     * reported once. afterTextChanged casts the listener to CancelReasonTextListener, so only that
     * type may be passed.
     */
    public void setTextChangedListener(TextChangeListener textChangeListener) {
        if (textChangeListener == null) {
            this.editText.removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
            this.listener = null;
            return;
        }
        if (this.textWatcher == null) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    if (CheckListItemView.this.listener != null) {
                        // Hand the typed text over to the owning screen's holder
                        ((CancelReasonTextListener) CheckListItemView.this.listener).input.inputText = editable.toString();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
            this.textWatcher = textWatcher;
            this.editText.addTextChangedListener(textWatcher);
        }
        this.listener = textChangeListener;
    }

    @Override
    public void toggle() {
        this.checkBox.toggle();
        boolean isChecked = this.checkBox.isChecked();
        this.editText.setEnabled(isChecked);
        updateEditState(isChecked && this.editAllowed);
    }

    /**
     * Disallowing hides the field at once, but allowing does not show it; the field appears on the
     * next setChecked or toggle that leaves the row checked.
     */
    public void setEditAllowed(boolean allowed) {
        this.editAllowed = allowed;
        if (!allowed) {
            this.editText.setVisibility(GONE);
        }
    }

    public void setEditHint(String hint) {
        this.editText.setHint(hint);
    }
}
