/*
 * Tracks the most recently created or resumed Activity in a static weak reference, which does not
 * keep that Activity alive, and clears the reference when the same Activity is destroyed.
 */
package shared.runtime.context;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The app's current (last resumed) Activity, held weakly. The Application registers it once.
 */
public class CurrentActivity implements Application.ActivityLifecycleCallbacks {
    private static final CurrentActivity INSTANCE = new CurrentActivity();
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static void register(Application application) {
        // Unregistering first means repeated register calls leave a single registration, so each
        // lifecycle event is not seen twice.
        application.unregisterActivityLifecycleCallbacks(INSTANCE);
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    /**
     * Returns null before any Activity was tracked, after it was destroyed or after it was
     * collected.
     */
    public static Activity getCurrent() {
        return current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only the tracked Activity clears the reference; destroying an older one after another
        // has resumed leaves the current one in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
