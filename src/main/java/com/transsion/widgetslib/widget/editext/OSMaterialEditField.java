/*
 * A form field that inflates a layout holding an ExtendedEditText, an optional label, an error
 * line and a character counter over a rounded background whose stroke turns red on error. Styled
 * attributes set the label, the corner radius and whether an empty error line keeps its space, and
 * they are read before init builds the views. The field listens to its own edit text only while
 * attached to a window. Each text change updates the counter, shows a tip toast when the limit is
 * reached and forwards the text to an optional listener. The counter appears only after
 * setInputNum is called.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.transsion.widgetslib.R;

import lib.widget.util.common.WidgetUtils;

public class OSMaterialEditField extends RelativeLayout implements TextWatcher {
    private View mBGLayout;
    private int mBGRadius;
    private Context mContext;
    private ExtendedEditText mEditText;
    private int mErrorColor;
    private TextView mErrorText;
    private GradientDrawable mGradientDrawable;
    private TextView mLabel;
    private String mLabelText;
    private int mNormalColor;
    private TextView mNumText;
    private OnInputNumListener mOnInputNumListener;
    private View mRootLayout;
    private boolean mShowError;
    private int mTextNum;
    private String mTipInputMax;
    private Toast mToast;

    public interface OnInputNumListener {
        void onInputNumChanged(Editable editable, TextView textView);
    }

    public OSMaterialEditField(Context context) {
        this(context, null);
    }

    public OSMaterialEditField(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSMaterialEditField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        // Only attributes set on the view are visited, so when no radius is given mBGRadius stays
        // 0 and the corners are square; the 6dp fallback is used only if a given value cannot be
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.OSMaterialEditField);
        int count = ta.getIndexCount();
        for (int i = 0; i < count; i++) {
            int attr = ta.getIndex(i);
            if (attr == R.styleable.OSMaterialEditField_os_ef_field_label) {
                this.mLabelText = ta.getString(attr);
            } else if (attr == R.styleable.OSMaterialEditField_os_ef_show_error) {
                this.mShowError = ta.getBoolean(attr, false);
            } else if (attr == R.styleable.OSMaterialEditField_os_ef_field_radius) {
                this.mBGRadius = ta.getDimensionPixelSize(attr, WidgetUtils.dp2px(context, 6));
            }
        }
        ta.recycle();
        // init must run after the loop, since it reads mLabelText, mShowError and mBGRadius.
        init();
    }

    private void init() {
        RelativeLayout.inflate(this.mContext, R.layout.os_view_materal_edit_field_layout_base, this);
        this.mTipInputMax = this.mContext.getString(R.string.os_dialog_input_tip_max);
        this.mEditText = findViewById(R.id.os_ef_edit_field);
        this.mErrorText = findViewById(R.id.os_ef_edit_text_error_hint);
        // With mShowError the empty error line is INVISIBLE and keeps its height; otherwise it
        // keeps the visibility set in the layout.
        if (this.mShowError) {
            this.mErrorText.setVisibility(View.INVISIBLE);
        }
        this.mRootLayout = findViewById(R.id.os_ef_second_root_layout);
        this.mBGLayout = findViewById(R.id.os_ef_edit_field_bg);
        this.mErrorColor = ContextCompat.getColor(this.mContext, R.color.os_red_basic_color);
        this.mNormalColor = ContextCompat.getColor(this.mContext, R.color.os_gray_quaternary_color);
        // One drawable is kept so updateUnderlineView can change its stroke later without
        // rebuilding the background.
        this.mGradientDrawable = new GradientDrawable();
        this.mGradientDrawable.setColor(this.mNormalColor);
        this.mGradientDrawable.setCornerRadius(this.mBGRadius);
        this.mBGLayout.setBackground(this.mGradientDrawable);
        // The label view is looked up only when label text is set, so getEditTextLabel returns
        // null otherwise.
        if (!TextUtils.isEmpty(this.mLabelText)) {
            this.mLabel = findViewById(R.id.os_ef_edit_text_label);
            this.mLabel.setText(this.mLabelText);
            this.mLabel.setVisibility(View.VISIBLE);
        }
        // When isXos is true, the inner root gets equal start and end padding and the label, if
        // any, a 2dp margin on each side.
        if (WidgetUtils.isXos()) {
            setRootPaddingRelative(getResources().getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos), 0, getResources().getDimensionPixelSize(R.dimen.os_text_field_big_icon_magin_xos), 0);
            if (this.mLabel != null) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.mLabel.getLayoutParams();
                layoutParams.setMarginStart(WidgetUtils.dp2px(this.mContext, 2));
                layoutParams.setMarginEnd(WidgetUtils.dp2px(this.mContext, 2));
                this.mLabel.setLayoutParams(layoutParams);
            }
        }
    }

    public void setRootPaddingRelative(int start, int top, int end, int bottom) {
        this.mRootLayout.setPaddingRelative(start, top, end, bottom);
    }

    public void updateUnderlineView(boolean isError) {
        if (isError) {
            // A 2px stroke in the error color marks the error; width 0 removes the stroke while
            // the fill color is kept.
            this.mGradientDrawable.setStroke(2, this.mErrorColor);
        } else {
            this.mGradientDrawable.setStroke(0, 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter is updated only after setInputNum has made it visible; the listener below is
        // called either way and may receive a null TextView.
        if (this.mNumText != null && this.mNumText.getVisibility() == View.VISIBLE) {
            int inputLength = editable.length();
            // Example: with a limit of 10 and 4 characters the counter reads 4/10; at 10
            // characters it reads 10/10 and the tip toast is shown.
            if (inputLength < this.mTextNum) {
                this.mNumText.setText(String.format("%d", inputLength) + "/" + String.format("%d", this.mTextNum));
            } else if (inputLength == this.mTextNum) {
                this.mNumText.setText(String.format("%d", this.mTextNum) + "/" + String.format("%d", this.mTextNum));
                if (!TextUtils.isEmpty(this.mTipInputMax)) {
                    // The toast is created once and reused, so a later setTipInputMax does not
                    // change the text of a toast that already exists.
                    if (this.mToast == null) {
                        this.mToast = Toast.makeText(this.mContext, this.mTipInputMax, Toast.LENGTH_LONG);
                    }
                    this.mToast.show();
                }
            }
            if (inputLength > 0) {
                this.mNumText.setTextColor(this.mContext.getColor(R.color.os_text_secondary_color));
            } else if (inputLength == 0) {
                this.mNumText.setTextColor(this.mContext.getColor(R.color.os_text_quaternary_color));
            }
        }
        if (this.mOnInputNumListener != null) {
            this.mOnInputNumListener.onInputNumChanged(editable, this.mNumText);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach adds this watcher once and each detach removes it once; the direct call then
        // syncs the counter with any text set before attach.
        this.mEditText.addTextChangedListener(this);
        afterTextChanged(this.mEditText.getText());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mEditText.removeTextChangedListener(this);
    }

    public ExtendedEditText getEditText() {
        return this.mEditText;
    }

    public TextView getEditTextLabel() {
        return this.mLabel;
    }

    public TextView getNumText() {
        return this.mNumText;
    }

    public OSMaterialEditField setInputNum(int num, OnInputNumListener listener) {
        // The counter view is looked up here rather than in init, so afterTextChanged skips
        // counting until this method is called.
        this.mNumText = findViewById(R.id.os_ef_num_text);
        // A limit of zero or below stores -1 and hides the counter; the input filters already on
        // the edit text are left as they are.
        if (num <= 0) {
            this.mTextNum = -1;
            this.mNumText.setVisibility(View.GONE);
        } else {
            this.mTextNum = num;
            this.mNumText.setVisibility(View.VISIBLE);
            // Replaces any filters already on the edit text with a single length filter, which
            // stops input beyond num characters.
            this.mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
            this.mNumText.setText(String.format("%d", this.mEditText.getText().length()) + "/" + String.format("%d", num));
        }
        this.mOnInputNumListener = listener;
        return this;
    }

    public OSMaterialEditField setTipInputMax(int resId) {
        return setTipInputMax(this.mContext.getString(resId));
    }

    public OSMaterialEditField setTipInputMax(String tip) {
        this.mTipInputMax = tip;
        return this;
    }

    public OSMaterialEditField setError(CharSequence error) {
        // An empty or null error clears the text, removes the stroke and hides the error line,
        // which keeps its space only when mShowError is set.
        if (!TextUtils.isEmpty(error)) {
            this.mErrorText.setText(error);
            this.mErrorText.setVisibility(View.VISIBLE);
            updateUnderlineView(true);
        } else {
            this.mErrorText.setText(error);
            this.mErrorText.setVisibility(this.mShowError ? View.INVISIBLE : View.GONE);
            updateUnderlineView(false);
        }
        return this;
    }
}
