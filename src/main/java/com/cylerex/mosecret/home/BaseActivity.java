package com.cylerex.mosecret.home;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.cylerex.mosecret.lock.GestureLockActivity;
import com.cylerex.mosecret.lock.MainMgr;

/** Base of the app's screens: a locked vault shows the lock screen first. */
public class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_PERMISSIONS = 100;

    @Override
    protected void onResume() {
        super.onResume();
        if (isLockScreenAllowed() && !MainMgr.getInstance().isUnlocked()) {
            startActivity(new Intent(this, GestureLockActivity.class));
            finish();
        }
    }

    /** Whether this screen is covered by the lock screen while the vault is locked. */
    protected boolean isLockScreenAllowed() {
        return true;
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions(String[] permissions) {
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }
}
