package com.cylerex.mosecret.lock;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.cylerex.mosecret.R;
import com.cylerex.mosecret.home.BaseActivity;
import com.cylerex.mosecret.mgr.PrefsManager;

/** The lock screen and the launcher: unlocks with the stored pattern, or sets one on the first run. */
public class GestureLockActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        if (savedInstanceState == null) {
            showPatternFragment();
        }
    }

    @Override
    protected boolean isLockScreenAllowed() {
        return false;
    }

    /** The unlock pattern when one is stored, else the pattern setting. */
    void showPatternFragment() {
        boolean hasPattern = !TextUtils.isEmpty(PrefsManager.getString("key_lock_password", ""))
                || !TextUtils.isEmpty(PrefsManager.getString("key_lock_password_md5", ""));
        Fragment fragment = hasPattern ? new LockPatternFragment() : new PatternSettingFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.lock_fragment_container, fragment).commitNow();
    }

    public void showTip(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
