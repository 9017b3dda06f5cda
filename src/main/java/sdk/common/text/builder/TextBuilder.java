package sdk.common.text.builder;

/**
 * String building helpers.
 */
public class TextBuilder {
    /** The parts' texts in a row ("null" for a null part). */
    public static String join(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder withPrefix(String prefix) {
        return new StringBuilder(prefix);
    }
}
