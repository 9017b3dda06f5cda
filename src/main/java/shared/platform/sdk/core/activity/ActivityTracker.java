package shared.platform.sdk.core.activity;

import android.app.Activity;

import shared.runtime.context.CurrentActivity;

/**
 * The current Activity, as CurrentActivity tracks it.
 */
public class ActivityTracker {

    public static Activity getCurrentActivity() {
        return CurrentActivity.getCurrent();
    }
}
