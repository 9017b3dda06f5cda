package sdk.pay.core.api.impl.cancel;

/**
 * Reasons a user gives for leaving a payment.
 */
public class CancelReasons {
    public static class CancelReason {
        public int id;
        /** The last reason ("other"). */
        public boolean last;
        /** The user may type a text for this reason. */
        public boolean editAllowed;
        public String text;
        public int hintResId;
        public String hintText;
    }
}
