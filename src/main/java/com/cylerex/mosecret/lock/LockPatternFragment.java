/*
 * Verifies a drawn unlock pattern and, on a match, opens the main screen in either real or decoy
 * mode. The pattern view reports each finished gesture to onPatternDetected, which waits 300 ms
 * and then hands the cells to checkPattern. checkPattern rejects short gestures, then compares the
 * pattern string with the passwords stored in preferences, either in plain form or as MD5 hashes.
 * A match sets the shared folder name and SafeApp.realMode. jumpToHome then marks the app unlocked
 * and replaces the host activity with MainActivity.
 */
package com.cylerex.mosecret.lock;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cylerex.mosecret.PermissionConstants;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.fragment.BaseFragment;
import com.cylerex.mosecret.home.MainActivity;
import com.cylerex.mosecret.mgr.PrefsManager;
import com.cylerex.mosecret.utils.Md5Util;

import java.util.List;

public class LockPatternFragment extends BaseFragment implements LockPatternView.OnPatternListener {

    private LockPatternView lockView;
    private boolean startHomeUnlocked;
    private String pattern;

    @Override
    protected void initViews() {
        lockView = (LockPatternView) findViewById(R.id.lock_view);
        // Registers this fragment so the view's gesture callbacks reach onPatternDetected.
        lockView.setOnPatternListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() != null) {
            // Read from the host activity's launch intent; false when the extra is absent.
            startHomeUnlocked = getActivity().getIntent().getBooleanExtra("startHomeUnlocked", false);
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> list) {
        // Defers checkPattern by 300 ms by posting it to the view's message queue, so it runs
        // later on the UI thread.
        lockView.postDelayed(new Runnable() {
            public void run() {
                checkPattern(list);
            }
        }, 300);
    }


    final void checkPattern(List<LockPatternView.Cell> list) {
        // Gestures of fewer than four cells are rejected before any stored password is read.
        if (list.size() < 4) {
            if (getActivity() != null) {
                ((GestureLockActivity)getActivity()).showTip(R.string.lock_input_pass_error_tip);
            }
            lockView.clearPattern();
            return;
        }

        String password = PrefsManager.getString("key_lock_password", "");
        String fakePassword = PrefsManager.getString( "key_lock_fake_password", "");
        // Whether the plain real password is empty also decides how the fake password is read, so
        // both are compared in the same form as pattern.
        if (TextUtils.isEmpty(password)) {
            // No plain password stored: compare against the MD5-hashed patterns
            password = PrefsManager.getString("key_lock_password_md5", "");
            fakePassword = PrefsManager.getString( "key_lock_fake_password_md5", "");
            try {
                pattern = Md5Util.md5(PatternUtils.patternToString(list));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            pattern = PatternUtils.patternToString(list);
        }
        // The real password is tested first, so if the real and fake patterns are equal, real mode
        // wins; an empty stored value never matches.
        if (!TextUtils.isEmpty(password) && password.equals(pattern)) {
            PermissionConstants.folderName = ".MoSecret(donot_delete!)";
            SafeApp.realMode = true;
            jumpToHome();
        } else if (SafeApp.fakeModeSupported && SafeApp.fakeModeEnabled && !TextUtils.isEmpty(fakePassword) && fakePassword.equals(pattern)) {
            PermissionConstants.folderName = ".MoSecretFake(donot_delete!)";
            SafeApp.realMode = false;
            jumpToHome();
        } else {
            if (getActivity() != null) {
                ((GestureLockActivity)getActivity()).showTip(R.string.lock_input_pass_error_tip);
            }
            lockView.clearPattern();
            return;
        }
    }

    private void jumpToHome() {
        // The unlock flag is set before the activity check, so it is recorded even when the
        // fragment is detached.
        MainMgr.getInstance().setUnlocked(true);
        if (getActivity() != null) {
            // Password entry was correct.
            Intent intent = new Intent(getActivity(), MainActivity.class);

            getActivity().startActivity(intent);
            // Called right after startActivity so the transition applies to this switch; finish
            // then removes the lock screen from the back stack.
            getActivity().overridePendingTransition(R.anim.activity_lock_open_enter, R.anim.activity_lock_close_exit);
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pm_lock_pattern_fragment_layout;
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

}
