package lib.pay.sdk.core.manager.sms;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.sms.TranssionPay;

import java.util.Iterator;

/**
 * Takes the prices of one SIM (arg1 = slot, obj = prices or null, arg2 400 = from the stored
 * config) into TranssionPay in place of the slot's old ones. A server answer without prices clears
 * the slot; a stored config without them leaves it. On a cached run every SIM sends one message,
 * and the load ends with the last.
 */
public class SimRequestHandler extends Handler {
    public final TranssionPay transsionPay;
    public final boolean cacheOnly;
    public final int simCount;
    public final ConfigCallback callback;
    private int received;

    public SimRequestHandler(TranssionPay transsionPay, Looper looper, boolean cacheOnly, int simCount, ConfigCallback callback) {
        super(looper);
        this.transsionPay = transsionPay;
        this.cacheOnly = cacheOnly;
        this.simCount = simCount;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        SupportPayInfoEntity info = (SupportPayInfoEntity) message.obj;
        int slot = message.arg1;
        if (info != null || message.arg2 != 400) {
            synchronized (transsionPay) {
                Iterator<SupportPayInfoEntity> iterator = transsionPay.supportPayInfos.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().simIndex == slot) {
                        iterator.remove();
                    }
                }
                TranssionPay.addSupportInfo(transsionPay, transsionPay.supportPayInfos, info, slot);
            }
        }
        if (cacheOnly && ++received >= simCount) {
            callback.report();
        }
    }
}
