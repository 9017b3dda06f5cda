package androidx.room;

import android.os.Bundle;

/**
 * The app's factory of event parameter bundles.
 */
public class e_2 {

    public static Bundle s() {
        return new Bundle();
    }
}
