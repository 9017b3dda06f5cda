package internal.sdk.id.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodeUtils {

    /**
     * Encodes a value for upload: Base64 (no wrap) of its UTF-8 bytes. Null or empty gives "".
     */
    public static String encode(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
