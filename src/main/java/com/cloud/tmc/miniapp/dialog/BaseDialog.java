/*
 * Wraps AppCompatDialog so that several show, cancel and dismiss listeners can be attached, and
 * supplies a fluent Builder that gathers the content, window settings and listeners before the
 * dialog exists. The dialog fills each single platform listener slot with itself and fans every
 * event out to a copy of its lists. The Builder inflates the content on setContentView, which must
 * come before create(). create() builds the dialog once, applies the stored settings and moves the
 * pending listeners onto it. Gravity, animation and dim are read only in create(), while the other
 * setters also reach a live dialog.
 */
package com.cloud.tmc.miniapp.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.cloud.tmc.miniapp.R;

import java.util.ArrayList;
import java.util.List;

import core.cloud.tmc.miniapp.style.DialogStyle;

/**
 * The dialog the mini-app dialogs are built on. It hands its show, cancel and dismiss events to
 * any number of listeners, each of which receives this dialog, and can ignore the back key.
 */
public class BaseDialog extends AppCompatDialog
        implements DialogInterface.OnShowListener, DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

    /**
     * The dialog's own listeners; the Builder moves its pending ones here in create().
     */
    private final List<OnShowListener> showListeners = new ArrayList<>();
    private final List<OnCancelListener> cancelListeners = new ArrayList<>();
    private final List<OnDismissListener> dismissListeners = new ArrayList<>();
    /**
     * While this is false, onBackPressed does nothing, so the back key neither cancels nor closes
     * the dialog.
     */
    private boolean backPressEnabled = true;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The dialog takes each single platform listener slot for itself so events can fan out to
        // the lists; a later call to setOnShowListener or one of its siblings would replace it and
        // stop that fan-out.
        super.setOnShowListener(this);
        super.setOnCancelListener(this);
        super.setOnDismissListener(this);
    }

    public void addOnShowListener(OnShowListener listener) {
        showListeners.add(listener);
    }

    public void addOnCancelListener(OnCancelListener listener) {
        cancelListeners.add(listener);
    }

    public void addOnDismissListener(OnDismissListener listener) {
        dismissListeners.add(listener);
    }

    public void setBackPressEnabled(boolean enabled) {
        backPressEnabled = enabled;
    }

    @Override
    public void onBackPressed() {
        if (backPressEnabled) {
            super.onBackPressed();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Iterates over a copy so a listener may add listeners during the event without a
        // ConcurrentModificationException; each listener receives this dialog rather than the
        // interface argument.
        for (OnShowListener listener : new ArrayList<>(showListeners)) {
            listener.onShow(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        for (OnCancelListener listener : new ArrayList<>(cancelListeners)) {
            listener.onCancel(this);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        for (OnDismissListener listener : new ArrayList<>(dismissListeners)) {
            listener.onDismiss(this);
        }
    }

    public interface OnShowListener {
        void onShow(BaseDialog dialog);
    }

    public interface OnCancelListener {
        void onCancel(BaseDialog dialog);
    }

    public interface OnDismissListener {
        void onDismiss(BaseDialog dialog);
    }

    /** Runs a task the given number of milliseconds after the dialog shows. */
    public static class DelayedShowAction implements OnShowListener {
        private final Runnable runnable;
        private final long delayMillis;

        public DelayedShowAction(Runnable runnable, long delayMillis) {
            this.runnable = runnable;
            this.delayMillis = delayMillis;
        }

        @Override
        public void onShow(BaseDialog dialog) {
            // Uses a new main-looper handler each time, so the task runs on the main thread
            // delayMillis after every show, not only the first.
            new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
        }
    }

    /**
     * Builds a BaseDialog. The content view is inflated as soon as it is set, so a subclass can look
     * up and bind its views before the dialog exists; the dialog itself is made on the first create()
     * or show().
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {
        private final Context context;
        /**
         * Null until the first create() or show(); the setters check it to decide whether to apply
         * a value now or keep it for create().
         */
        private BaseDialog dialog;
        private View contentView;
        private int themeId = R.style.MiniDialogTheme;
        /**
         * DialogStyle.DEFAULT marks that the theme's window animation is kept.
         */
        private int animStyle = DialogStyle.DEFAULT;
        /**
         * 0 keeps the window's own gravity; see create().
         */
        private int gravity;
        /**
         * A negative value keeps the theme's dim; only 0 or more is applied.
         */
        private float dimAmount = -1f;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean backPressEnabled = true;
        /**
         * Listeners added before the dialog exists; create() hands them over and empties these
         * lists.
         */
        private final List<OnShowListener> showListeners = new ArrayList<>();
        private final List<OnCancelListener> cancelListeners = new ArrayList<>();
        private final List<OnDismissListener> dismissListeners = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public B setContentView(@LayoutRes int layoutId) {
            // Inflating against a throwaway FrameLayout without attaching keeps the root's XML
            // layout params, which create() reads for its full-width check; calling this again
            // replaces the content, on a live dialog too.
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            if (dialog != null) {
                dialog.setContentView(contentView);
            }
            // An unchecked cast: a subclass declares itself as B so that chained setters keep its
            // type.
            return (B) this;
        }

        public <V extends View> V findViewById(@IdRes int id) {
            // Null before setContentView, and also when the id is absent from the content.
            return contentView == null ? null : contentView.findViewById(id);
        }

        /** A gravity of 0 or less keeps the window's own (centred). */
        public B setGravity(int gravity) {
            // Read only in create(), so a gravity set after the dialog exists has no effect;
            // setAnimStyle and setDimAmount behave the same way.
            this.gravity = gravity;
            return (B) this;
        }

        /** DialogStyle.DEFAULT keeps the theme's animation, 0 shows and hides without one. */
        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return (B) this;
        }

        /**
         * Unlike gravity, animation and dim, this applies at once to a dialog that already exists,
         * as do the next two setters.
         */
        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        public B setBackPressEnabled(boolean enabled) {
            this.backPressEnabled = enabled;
            if (dialog != null) {
                dialog.setBackPressEnabled(enabled);
            }
            return (B) this;
        }

        /** Routes taps on the given views to {@link #onClick(View)}; null views are skipped. */
        public B setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    // All the registered views share this builder's onClick, which a subclass
                    // overrides to tell them apart.
                    view.setOnClickListener(this);
                }
            }
            return (B) this;
        }

        public B addOnShowListener(OnShowListener listener) {
            // Before create() the listener waits in the pending list; after it, the listener goes
            // straight onto the dialog.
            if (dialog != null) {
                dialog.addOnShowListener(listener);
            } else {
                showListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnCancelListener(OnCancelListener listener) {
            if (dialog != null) {
                dialog.addOnCancelListener(listener);
            } else {
                cancelListeners.add(listener);
            }
            return (B) this;
        }

        public B addOnDismissListener(OnDismissListener listener) {
            if (dialog != null) {
                dialog.addOnDismissListener(listener);
            } else {
                dismissListeners.add(listener);
            }
            return (B) this;
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        public int getColor(@ColorRes int id) {
            return ContextCompat.getColor(context, id);
        }

        /** Makes the dialog; a subclass may return its own kind. */
        public BaseDialog createDialog(Context context, int themeId) {
            return new BaseDialog(context, themeId);
        }

        public BaseDialog create() {
            // Precondition: create() and show() throw IllegalStateException before setContentView.
            if (contentView == null) {
                throw new IllegalStateException("setContentView must be called before create");
            }
            // Only the first call builds the dialog; later calls return that same instance
            // unchanged.
            if (dialog == null) {
                BaseDialog created = createDialog(context, themeId);
                dialog = created != null ? created : new BaseDialog(context, themeId);
                dialog.setContentView(contentView);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                dialog.setBackPressEnabled(backPressEnabled);
                Window window = dialog.getWindow();
                if (window != null) {
                    // For example, Gravity.BOTTOM (80) is applied, while the default 0 leaves the
                    // window's gravity as it is.
                    if (gravity > 0) {
                        window.setGravity(gravity);
                    }
                    if (animStyle != DialogStyle.DEFAULT) {
                        window.setWindowAnimations(animStyle);
                    }
                    // For example, 0.5f is applied, while the default -1 skips the call.
                    if (dimAmount >= 0f) {
                        window.setDimAmount(dimAmount);
                    }
                    // A content view that asks for the full width gets a window as wide as the screen.
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    // Only the width follows the content; the height stays wrap_content even when
                    // the root asks for match_parent.
                    if (params != null && params.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                }
                // The pending listeners are added after the settings, in the order they were
                // given.
                for (OnShowListener listener : showListeners) {
                    dialog.addOnShowListener(listener);
                }
                for (OnCancelListener listener : cancelListeners) {
                    dialog.addOnCancelListener(listener);
                }
                for (OnDismissListener listener : dismissListeners) {
                    dialog.addOnDismissListener(listener);
                }
                // Cleared so the builder holds no stale references; later adds go directly to the
                // dialog.
                showListeners.clear();
                cancelListeners.clear();
                dismissListeners.clear();
            }
            return dialog;
        }

        public BaseDialog show() {
            // Reuses the dialog from an earlier create(), so showing twice shows the same
            // instance.
            BaseDialog shown = create();
            shown.show();
            return shown;
        }

        public void dismiss() {
            // Does nothing before create(); the dialog reference is kept, so a later show() can
            // bring it back.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        /**
         * Empty by default; subclasses override it to handle the views passed to
         * setOnClickListener.
         */
        @Override
        public void onClick(View view) {
        }
    }
}
