/*
 * Shows any content view inside a full-window bottom sheet built from a CoordinatorLayout. Under
 * the sheet sits a full-size touch catcher, and the sheet's BottomSheetBehavior cancels the dialog
 * once it reaches the hidden state. setContentView swaps the view inside the sheet and onCreate
 * stretches the window so the catcher covers the screen. The cancel setters keep the catcher's
 * flags and the sheet's hideability in step with the dialog's own settings.
 */
package common;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cloud.tmc.miniapp.dialog.BaseDialog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A BaseDialog whose content sits in a bottom sheet: it fills the window, the content slides up
 * from the bottom, a tap above it or swiping it down cancels the dialog (when it may be cancelled).
 */
public class BottomDialog extends BaseDialog {
    private final BottomSheetBehavior<FrameLayout> behavior = new BottomSheetBehavior<>();
    private final CoordinatorLayout container;
    private final FrameLayout sheet;
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public BottomDialog(Context context, int themeId) {
        super(context, themeId);
        container = new CoordinatorLayout(getContext());
        View outside = new View(getContext());
        outside.setOnClickListener(v -> {
            // Both flags must hold, so setCancelable(false) also stops taps above the sheet from
            // cancelling; isShowing skips a cancel on a dialog already gone.
            if (cancelable && canceledOnTouchOutside && isShowing()) {
                cancel();
            }
        });
        // Added before the sheet, so the sheet draws above it and only taps outside the sheet
        // reach this view.
        container.addView(outside, new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sheet = new FrameLayout(getContext());
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setBehavior(behavior);
        container.addView(sheet, params);
        behavior.setHideable(true);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Reaching hidden by a swipe or by a state set through getBehavior cancels the
                // dialog.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    cancel();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    public BottomSheetBehavior<FrameLayout> getBehavior() {
        return behavior;
    }

    @Override
    public void setContentView(@NonNull View view) {
        // Only the latest view stays in the sheet; the container is handed to the base class on
        // every call.
        sheet.removeAllViews();
        sheet.addView(view);
        super.setContentView(container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
        // A dialog that can't be cancelled also can't be swiped away.
        behavior.setHideable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside cancel on also makes the dialog cancelable, as the platform Dialog does;
        // turning it off leaves cancelable as it was.
        if (cancel) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
    }
}
