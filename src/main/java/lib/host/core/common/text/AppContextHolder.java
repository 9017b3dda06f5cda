package lib.host.core.common.text;

/** Holds the factory of the StringBuilders log messages are made with. */
public final class AppContextHolder {
    public static final Builder builder = new Builder();

    private AppContextHolder() {
    }

    public static final class Builder {
        public StringBuilder newBuilder(String start) {
            return new StringBuilder(start);
        }
    }
}
