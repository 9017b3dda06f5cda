/*
 * An EditText that keeps its own list of the text watchers added through it, so they can all be
 * removed in one call, and that routes focus changes through itself so two focus listeners can be
 * attached side by side. Both focus setters share one flag that records whether this view is
 * registered with the base class as its own focus listener. The view stays registered while either
 * listener is set and unregisters only when both are null.
 */
package com.transsion.widgetslib.widget.editext;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class ExtendedEditText extends EditText implements View.OnFocusChangeListener {
    /**
     * True while this view is installed as the base class focus listener; it lets either setter
     * skip a repeated registration.
     */
    private boolean mHasRegisterFocusChangeListener;
    private ArrayList<TextWatcher> mListeners = null;
    private View.OnFocusChangeListener mOnFocusChangeListener = null;
    private View.OnFocusChangeListener mSelfOnFocusChangeListener = null;

    public ExtendedEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ExtendedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedEditText(Context context) {
        super(context);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The self listener is called before the outside listener for the same focus event.
        if (this.mSelfOnFocusChangeListener != null) {
            this.mSelfOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
        if (this.mOnFocusChangeListener != null) {
            this.mOnFocusChangeListener.onFocusChange(view, hasFocus);
        }
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        if (this.mListeners == null) {
            this.mListeners = new ArrayList<>();
        }
        this.mListeners.add(watcher);
        super.addTextChangedListener(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        if (this.mListeners != null) {
            // Only the first matching entry is removed, so a watcher added twice needs two
            // removals to leave the list.
            int index = this.mListeners.indexOf(watcher);
            if (index >= 0) {
                this.mListeners.remove(index);
            }
        }
        // The base call runs even when the watcher was never tracked here.
        super.removeTextChangedListener(watcher);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        if (!this.mHasRegisterFocusChangeListener && onFocusChangeListener != null) {
            this.mHasRegisterFocusChangeListener = true;
            super.setOnFocusChangeListener(this);
        } else if (onFocusChangeListener == null && this.mSelfOnFocusChangeListener == null && this.mHasRegisterFocusChangeListener) {
            this.mHasRegisterFocusChangeListener = false;
            super.setOnFocusChangeListener(null);
        }
        this.mOnFocusChangeListener = onFocusChangeListener;
    }

    public void setSelfOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        if (!this.mHasRegisterFocusChangeListener && onFocusChangeListener != null) {
            this.mHasRegisterFocusChangeListener = true;
            super.setOnFocusChangeListener(this);
        } else if (onFocusChangeListener == null && this.mOnFocusChangeListener == null && this.mHasRegisterFocusChangeListener) {
            this.mHasRegisterFocusChangeListener = false;
            super.setOnFocusChangeListener(null);
        }
        this.mSelfOnFocusChangeListener = onFocusChangeListener;
    }

    public void clearTextChangedListeners() {
        if (this.mListeners != null) {
            // Calls super rather than this class's remove, so the tracking list is not changed
            // while it is being iterated; the list is then dropped and rebuilt by the next add.
            for (TextWatcher watcher : this.mListeners) {
                super.removeTextChangedListener(watcher);
            }
            this.mListeners.clear();
            this.mListeners = null;
        }
    }
}
