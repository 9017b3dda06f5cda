package lib.pay.sdk.core.manager.sms.model;

/**
 * One short code chosen for an SMS payment (made by PayUtils.createCodeInfo from a key code). It is
 * also the record TranssionPay's handler reads: the send counters are kept per shortcode (counterKey)
 * and keyword (counterSubKey), and the secondary code goes into the order.
 */
public class CodeInfo {
    public String shortcode;
    public String keyword;
    public String price;
    public String contentTemplate;
    public String smsContent;
    public String extraValue;
    public boolean dailyLimited;
    public boolean monthlyLimited;
    public boolean needPhoneState;
    public int completeCmd;
    public String secShortcode;
    public String secKeyword;
    public String counterKey;
    public String counterSubKey;

    public int getCompleteCmd() {
        return completeCmd;
    }
}
