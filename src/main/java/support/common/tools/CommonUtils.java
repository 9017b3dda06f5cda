package support.common.tools;

import android.app.Application;

import com.google.gson.Gson;

public final class CommonUtils {
    private static final Gson GSON = new Gson();

    private CommonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** The name of the process this code runs in. */
    public static String currentProcessName() {
        return Application.getProcessName();
    }
}
