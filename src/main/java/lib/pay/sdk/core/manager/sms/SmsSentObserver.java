/*
 * Made for one SMS payment request, it queries the SMS provider on each change for the newest
 * message to the short code with this payment's body. The first sent or failed type ends the wait
 * once: it records the type in smsInfo, opens the day and month counters for a sent message and
 * posts the result with the payment's entities to TranssionPay.mHandler. Any other outcome leaves
 * it registered.
 */
package lib.pay.sdk.core.manager.sms;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.sms.TranssionPay;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.text.SimpleDateFormat;
import java.util.Date;

import lib.pay.common.PayUtils;
import lib.pay.sdk.core.manager.sms.model.CodeInfo;

/**
 * Watches the SMS store for the payment's message to the short code. When the SMS app has sent it
 * (type 2) or failed it (type 5), the result goes to TranssionPay's handler in place of the
 * timeout, and the observer stops. A sent message also opens the shortcode's day and month count.
 */
public class SmsSentObserver extends ContentObserver {
    public static final int TYPE_SENT = 2;
    public static final int TYPE_FAILED = 5;

    public final TranssionPay transsionPay;
    public final int requestId;
    public final CodeInfo codeInfo;
    public final StartPayEntity startPayEntity;
    public final StatisticsEntity statisticsEntity;
    public final Activity activity;
    private boolean done;

    public SmsSentObserver(TranssionPay transsionPay, Handler handler, int requestId, CodeInfo codeInfo,
                           StartPayEntity startPayEntity, StatisticsEntity statisticsEntity, Activity activity) {
        super(handler);
        this.transsionPay = transsionPay;
        this.requestId = requestId;
        this.codeInfo = codeInfo;
        this.startPayEntity = startPayEntity;
        this.statisticsEntity = statisticsEntity;
        this.activity = activity;
    }

    @Override
    public void onChange(boolean selfChange) {
        // Notifications already queued can still arrive after unregistering, so the flag keeps the
        // result from being posted twice.
        if (done) {
            return;
        }
        int type = findType();
        // Intermediate states, such as a message still in the outbox, and the -1 of no match or a
        // query error, keep the observer waiting.
        if (type != TYPE_SENT && type != TYPE_FAILED) {
            return;
        }
        done = true;
        activity.getContentResolver().unregisterContentObserver(this);
        // Drops the handler's pending message keyed by requestId plus this fixed offset, so only
        // this result reaches the handler for the request.
        transsionPay.mHandler.removeMessages(requestId + 1073741824);
        if (transsionPay.smsInfo != null) {
            transsionPay.smsInfo.setStatus(type);
        }
        if (type == TYPE_SENT) {
            // For shortcode 1234 and keyword PAY the key is 1234_PAY and the value is d_, today's
            // yyyy-MM-dd, an underscore, 1234_PAY and a trailing 0; the month entry uses key
            // 1234_PAY_month with m_ and yyyy-MM. Earlier values under these keys are replaced.
            String counter = codeInfo.shortcode + "_" + codeInfo.keyword;
            PayUtils.putPref(activity, "aries_date", counter, "d_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())
                    + "_" + counter + 0);
            PayUtils.putPref(activity, "aries_date", counter + "_month", "m_" + new SimpleDateFormat("yyyy-MM").format(new Date())
                    + "_" + counter + 0);
        }
        // 200 is a sent message, 1 a send error
        Message message = transsionPay.mHandler.obtainMessage(type == TYPE_SENT ? 200 : 1);
        message.arg1 = requestId;
        message.obj = new TranssionPay.SendResult(true, codeInfo);
        Bundle bundle = new Bundle();
        bundle.putParcelable("statisticsEntity", statisticsEntity);
        bundle.putParcelable("startPayEntity", startPayEntity);
        bundle.putBoolean("smsSystem", true);
        message.setData(bundle);
        transsionPay.mHandler.sendMessage(message);
    }

    /**
     * The type of the newest message to the short code with this payment's body, or -1.
     */
    private int findType() {
        // The expected body is the keyword, a space, then smsContent; both sides are trimmed
        // before comparing.
        String body = codeInfo.keyword + " " + codeInfo.smsContent;
        try (Cursor cursor = activity.getContentResolver().query(Uri.parse("content://sms/"),
                new String[]{"address", "body", "type"}, null, null, "date desc")) {
            if (cursor == null) {
                return -1;
            }
            while (cursor.moveToNext()) {
                String address = cursor.getString(cursor.getColumnIndexOrThrow("address"));
                // endsWith lets a stored address carry a prefix before the short code;
                // String.valueOf turns a null body into "null" instead of throwing.
                if (address != null && address.endsWith(codeInfo.shortcode)
                        && TextUtils.equals(body.trim(), String.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("body"))).trim())) {
                    return cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                }
            }
        } catch (Exception e) {
            PayUtils.logWarning("sms query error:" + e.getMessage());
        }
        return -1;
    }
}
