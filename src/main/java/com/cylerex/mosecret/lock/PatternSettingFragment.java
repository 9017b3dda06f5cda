/*
 * Runs the first-run set-up of the unlock pattern. Each pattern drawn on the LockPatternView is
 * handled 300 ms later on the view's message queue, then checked for length and compared with the
 * first drawing. The first valid drawing waits in firstPattern while the title asks for it again.
 * A different second drawing starts over. An equal one is stored as its MD5 and the host
 * GestureLockActivity moves on to its pattern fragment.
 */
package com.cylerex.mosecret.lock;

import android.widget.TextView;

import com.cylerex.mosecret.R;
import com.cylerex.mosecret.fragment.BaseFragment;
import com.cylerex.mosecret.mgr.PrefsManager;
import com.cylerex.mosecret.utils.Md5Util;

import java.util.List;

/** First run: the user draws a new pattern twice; it is stored as MD5. */
public class PatternSettingFragment extends BaseFragment implements LockPatternView.OnPatternListener {

    private LockPatternView lockView;
    private TextView titleView;
    /**
     * Null while the first drawing is awaited, the first drawing's digit string while its
     * confirmation is awaited.
     */
    private String firstPattern;

    @Override
    protected int getLayoutId() {
        return R.layout.pm_lock_pattern_fragment_layout;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.lock_title_tv);
        titleView.setText(R.string.lock_set_draw_tip);
        lockView = (LockPatternView) findViewById(R.id.lock_view);
        lockView.setOnPatternListener(this);
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // The list goes to handlePattern through the view's queue rather than being handled inside
        // this callback.
        lockView.postDelayed(new HandlePatternTask(this, pattern), 300);
    }

    void handlePattern(List<LockPatternView.Cell> list) {
        GestureLockActivity activity = (GestureLockActivity) getActivity();
        // Null once the fragment is detached, and then the delayed drawing is dropped.
        if (activity == null) {
            return;
        }
        lockView.clearPattern();
        // Fewer than four cells are rejected without touching firstPattern, so a short
        // confirmation keeps the first drawing.
        if (list.size() < 4) {
            activity.showTip(R.string.lock_set_too_short_tip);
            return;
        }
        // For example, cells (0,0), (0,1), (1,1), (2,2) give "0148".
        String pattern = PatternUtils.patternToString(list);
        if (firstPattern == null) {
            firstPattern = pattern;
            titleView.setText(R.string.lock_set_confirm_tip);
        } else if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            titleView.setText(R.string.lock_set_draw_tip);
            activity.showTip(R.string.lock_set_mismatch_tip);
        } else {
            try {
                // If hashing throws, no tip is shown and firstPattern stays set, so the next
                // drawing is compared again.
                PrefsManager.putString("key_lock_password_md5", Md5Util.md5(pattern));
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            activity.showTip(R.string.lock_set_success_tip);
            activity.showPatternFragment();
        }
    }

    @Override
    public void onPatternStart() {
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    /**
     * Carries the fragment and the drawn cells into the delayed call.
     */
    static class HandlePatternTask implements Runnable {
        final PatternSettingFragment fragment;
        final List pattern;


        HandlePatternTask(PatternSettingFragment fragment, List pattern)
        {
            this.fragment = fragment;
            this.pattern = pattern;
        }

        public void run()
        {
            this.fragment.handlePattern(this.pattern);
            return;
        }
    }
}
