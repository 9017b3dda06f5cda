package lib.pay.sdk.core.manager.sms.model;

/**
 * Body of the SMS code request: the amount and order, the caller's ids and the operator of each SIM.
 */
public class SmsRequestParams {
    public double amount;
    public String custId;
    public String apiKey;
    public String currency;
    public String statisticsOrderNum;
    public String orderNum;
    public String cpId;
    public Object clientInfo;
    public int payCode;
    public MccMnc[] mccMncs;

    public static class MccMnc {
        public String mcc;
        public String mnc;

        public MccMnc(String mcc, String mnc) {
            this.mcc = mcc;
            this.mnc = mnc;
        }
    }
}
