package lib.pay.sdk.core.manager.net;

/**
 * Models of the pay server's cancel-reason list.
 */
public class StatsModels {
    /** One cancel reason as the server sends it. */
    public static class StatsItem {
        public int id;
        public String text;
        public boolean editAllowed;
        public String hint;
    }
}
