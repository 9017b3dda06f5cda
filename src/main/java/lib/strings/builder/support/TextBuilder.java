package lib.strings.builder.support;

import android.util.Log;

public final class TextBuilder {
    private TextBuilder() {
    }

    /** Appends the tail to the message and logs it under the tag. */
    public static void log(StringBuilder message, String tail, String tag) {
        Log.i(tag, message.append(tail).toString());
    }
}
