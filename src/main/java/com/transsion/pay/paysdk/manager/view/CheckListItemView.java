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
    private boolean editAllowed;
    private EditText editText;
    private TextChangeListener listener;
    private TextWatcher textWatcher;

    public interface TextChangeListener {
    }

    public CheckListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void updateEditState(boolean z) {
        this.editText.setVisibility(z ? 0 : 8);
        this.editText.setEnabled(this.checkBox.isChecked());
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    @Override // android.view.View
    public void onFinishInflate() {
        super.onFinishInflate();
        this.checkBox = (CheckBox) findViewById(R.id.check);
        this.editText = (EditText) findViewById(R.id.edit);
    }

    @Override // android.view.View
    public void onMeasure(int i, int i2) {
        super.onMeasure(i, i2);
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean z) {
        this.checkBox.setChecked(z);
        this.editText.setEnabled(z);
        updateEditState(z && this.editAllowed);
    }

    public void setEditHint(int i) {
        this.editText.setHint(i);
    }

    public void setText(String str) {
        this.checkBox.setText(str);
    }

    public void setTextChangedListener(TextChangeListener textChangeListener) {
        if (textChangeListener == null) {
            this.editText.removeTextChangedListener(this.textWatcher);
            this.textWatcher = null;
            this.listener = null;
            return;
        }
        if (this.textWatcher == null) {
            TextWatcher textWatcher = new TextWatcher() {
                @Override // android.text.TextWatcher
                public void afterTextChanged(Editable editable) {
                    if (CheckListItemView.this.listener != null) {
                        // Hand the typed text over to the owning screen's holder
                        ((CancelReasonTextListener) CheckListItemView.this.listener).input.inputText = editable.toString();
                    }
                }

                @Override // android.text.TextWatcher
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override // android.text.TextWatcher
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            };
            this.textWatcher = textWatcher;
            this.editText.addTextChangedListener(textWatcher);
        }
        this.listener = textChangeListener;
    }

    @Override // android.widget.Checkable
    public void toggle() {
        this.checkBox.toggle();
        boolean isChecked = this.checkBox.isChecked();
        this.editText.setEnabled(isChecked);
        updateEditState(isChecked && this.editAllowed);
    }

    public void setEditAllowed(boolean z) {
        this.editAllowed = z;
        if (!z) {
            this.editText.setVisibility(8);
        }
    }

    public void setEditHint(String str) {
        this.editText.setHint(str);
    }
}
