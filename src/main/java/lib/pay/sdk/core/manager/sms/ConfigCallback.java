package lib.pay.sdk.core.manager.sms;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.sms.TranssionPay;

import java.util.List;

import lib.pay.sdk.core.manager.method.BasePayMethod;

/**
 * End of one SMS price load: takes the SIMs' stored prices into TranssionPay and gives the pay
 * method's callback its one result.
 */
public class ConfigCallback {
    public final TranssionPay transsionPay;
    public final BasePayMethod.PayMethodCallback callback;
    private boolean reported;

    public ConfigCallback(TranssionPay transsionPay, BasePayMethod.PayMethodCallback callback) {
        this.transsionPay = transsionPay;
        this.callback = callback;
    }

    /**
     * Stored prices fill only the SIM slots the server has not answered yet.
     */
    public void onConfig(List<SupportPayInfoEntity> simInfos) {
        if (simInfos != null) {
            synchronized (transsionPay) {
                for (SupportPayInfoEntity info : simInfos) {
                    boolean known = false;
                    for (SupportPayInfoEntity old : transsionPay.supportPayInfos) {
                        if (old.simIndex == info.simIndex) {
                            known = true;
                            break;
                        }
                    }
                    if (!known) {
                        transsionPay.supportPayInfos.add(info);
                    }
                }
            }
        }
        report();
    }

    public void report() {
        if (reported) {
            return;
        }
        reported = true;
        callback.onResult(0);
    }
}
