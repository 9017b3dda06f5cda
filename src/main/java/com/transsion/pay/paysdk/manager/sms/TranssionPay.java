package com.transsion.pay.paysdk.manager.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.transsion.pay.paysdk.manager.StatisticsSendTask;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.sms.bean.PaySmsInfo;
import com.transsion.pay.paysdk.manager.statistics.StatisticsEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PaySdkManager;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayResultListener;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import sdk.core.pay.client.manager.support.AccessMarker;
import sdk.core.pay.client.manager.support.SmsStatusCallback;
import sdk.core.pay.client.manager.support.SupportPayInfoStore;
import lib.pay.sdk.core.manager.sms.model.CodeInfo;
import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;

import org.json.JSONObject;

/**
 * SMS payment state with one shared instance in Holder. sendResult, smsInfo and
 * payCallback carry over between payments until they are reset here.
 */
public class TranssionPay {

    public interface Listener {
    }

    /**
     * Handler payload. isEnd marks the last result of a payment, and record supplies the counter
     * keys and secondary codes.
     */
    public static class SendResult {
        public boolean isEnd;
        public CodeInfo record;

        public SendResult(boolean end, CodeInfo rec) {
            isEnd = end;
            record = rec;
        }
    }

    public static class Holder {
        public static final TranssionPay INSTANCE = new TranssionPay(null);
    }

    public String channel;
    public Context context;
    public int sendResult;
    public double sendMoney;

    public PayResultListener payCallback;

    public String simOperator;
    public String cacheKey;
    public String mcc;
    public String mnc;

    public CodeInfo codeInfo = null;
    public List<SupportPayInfoEntity> supportPayInfos = new ArrayList<>();
    public ArrayList<Integer> sentRequestIds = new ArrayList<>();
    public PaySmsInfo smsInfo = null;
    public int requestId = 0;
    public int retryCount = 0;
    /**
     * Runs on the main looper, so sentRequestIds and sendResult are changed from one thread here.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            try {
                SendResult result = (SendResult) message.obj;
                CodeInfo record;
                boolean isEnd;
                // A message without a SendResult counts as final.
                if (result != null) {
                    record = result.record;
                    isEnd = result.isEnd;
                } else {
                    isEnd = true;
                    record = null;
                }
                StatisticsEntity statisticsEntity = (StatisticsEntity) message.getData().getParcelable("statisticsEntity");
                StartPayEntity startPayEntity = (StartPayEntity) message.getData().getParcelable("startPayEntity");
                boolean isSmsSystem = message.getData().getBoolean("smsSystem", false);
                int what = message.what;
                int index;
                // values above 0x40000000 carry the index and mean a final 115 result
                if (what > 1073741824) {
                    // For example, what 1073741827 gives index 3 and result 115.
                    index = what - 1073741824;
                    what = 115;
                    isEnd = true;
                } else if (200 == what) {
                    index = message.arg1;
                    what = 0;
                } else {
                    index = message.arg1;
                }
                SdkUtils.logDebug("SMS handleMessage idx:" + index + " result:" + what);
                // The index is boxed so it is removed by value, not by position. Each pending
                // index is handled once, but a final result is always handled.
                if (sentRequestIds.remove(Integer.valueOf(index)) || isEnd) {
                    int completeCmd;
                    String secShortcode;
                    String secKeyword;
                    if (record != null) {
                        completeCmd = record.getCompleteCmd();
                        secKeyword = record.secKeyword;
                        secShortcode = record.secShortcode;
                    } else {
                        secShortcode = null;
                        secKeyword = null;
                        completeCmd = 0;
                    }
                    if (TranssionPay.notifyResult(TranssionPay.this, what, isEnd, completeCmd, secShortcode, secKeyword,
                            startPayEntity, statisticsEntity, isSmsSystem) && record != null) {
                        // The status upload, the statistics and the send counters run only after a
                        // successful final result that carried a record.
                        if (TranssionPay.this.sendResult == 0) {
                            TranssionPay.this.uploadPaymentStatus(statisticsEntity.orderNum, statisticsEntity, startPayEntity);
                            PaySdkManager.Holder.INSTANCE.execute(new StatisticsSendTask(PaySdkManager.Holder.INSTANCE, statisticsEntity.orderNum, statisticsEntity));
                            TranssionPay.increaseSendCount(TranssionPay.this, PaynicornSdkSession.Holder.INSTANCE.context,
                                    record.counterKey, record.counterSubKey);
                        }
                    }
                }
            } catch (Throwable e) {
                SdkUtils.logError("SMS handleMessage error:" + e.getMessage());
            }
        }
    };

    public TranssionPay(AccessMarker marker) {
    }

    // counts today's and this month's sends when a total limit is stored for them
    public static void increaseSendCount(TranssionPay transsionPay, Context context, String counterKey, String counterSubKey) {
        // Keys look like d_<yyyy-MM-dd>_<counterKey>_<counterSubKey>0, with the trailing 0
        // appended as text. A stored value of "1" means no day key has been recorded yet.
        String dayKey = "d_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + counterKey + "_"
                + counterSubKey + 0;
        String storedDayKey = PayUtils.getPref(context, "aries_date", counterKey + "_" + counterSubKey, "1");
        if (dayKey.equals(storedDayKey) || "1".equals(storedDayKey)) {
            int todayTime = PayUtils.getIntPref(context, dayKey, 0).intValue();
            int todayTotal = PayUtils.getIntPref(context, dayKey + "-total", -1).intValue();
            SdkUtils.logDebug("todayTime:" + todayTime + ",todayTotal:" + todayTotal);
            // A total of -1 means no total is stored, so the send is not counted.
            if (-1 != todayTotal) {
                todayTime++;
                PayUtils.putPref(context, "aries_date", dayKey, todayTime);
            }
        }
        String monthKey = "m_" + new SimpleDateFormat("yyyy-MM").format(new Date()) + "_" + counterKey + "_"
                + counterSubKey + 0;
        String storedMonthKey = PayUtils.getPref(context, "aries_date",
                counterKey + "_" + counterSubKey + "_month", "1");
        if (monthKey.equals(storedMonthKey) || "1".equals(storedMonthKey)) {
            int monthTime = PayUtils.getIntPref(context, monthKey, 0).intValue();
            int monthTotal = PayUtils.getIntPref(context, monthKey + "-total", -1).intValue();
            SdkUtils.logDebug("monthTime:" + monthTime + ",monthTotal:" + monthTotal);
            if (-1 != monthTotal) {
                monthTime++;
                PayUtils.putPref(context, "aries_date", monthKey, monthTime);
            }
        }
    }

    /**
     * Synchronized on the instance so concurrent adders do not interleave. Null entries are
     * skipped, and each added entry is tagged with its SIM slot and payType 1.
     */
    public static void addSupportInfo(TranssionPay transsionPay, List supportPayInfos, SupportPayInfoEntity payInfo, int index) {
        synchronized (transsionPay) {
            if (payInfo != null) {
                payInfo.simIndex = index;
                payInfo.payType = 1;
                supportPayInfos.add(payInfo);
            }
        }
    }

    /**
     * Posts the support info for one SIM index. obj may be null when nothing is stored, and arg2
     * 400 marks messages from this path.
     */
    public static void sendSupportInfo(TranssionPay transsionPay, int index, Handler handler, SupportPayInfoEntity payInfo) {
        Message message = Message.obtain();
        message.obj = payInfo;
        message.arg1 = index;
        message.arg2 = 400;
        handler.sendMessage(message);
    }

    public static boolean notifyResult( TranssionPay transsionPay,
                                         int result,
                                         boolean useTheEnd,
                                         int cmd,
                                         String shortCode,
                                         String keyWord,
                                         StartPayEntity startPayEntity,
                                         StatisticsEntity statisticsEntity,
                                         boolean isSmsSystem) {
        boolean isEnd = useTheEnd;
        if (transsionPay.payCallback != null) {
            // Success is sticky: once a 0 arrives, later failures leave sendResult at 0. Otherwise
            // the latest failure code is kept.
            if (result == 0) {
                transsionPay.sendResult = 0;
            } else if (transsionPay.sendResult != 0) {
                transsionPay.sendResult = result;
            }
            SdkUtils.logDebug("SMS notifyResult mSendResult:" + transsionPay.sendResult + " result:" + result + " isEnd:" + isEnd);
            if (isEnd) {
                PayResultListener payCallback = transsionPay.payCallback;
                // The callback is cleared before it is called, so a payment ends with exactly one
                // success or failure callback. Later results return false.
                transsionPay.payCallback = null;
                if (transsionPay.sendResult == 0) {
                    OrderEntity orderEntity = PaynicornSdkSession.createOrderEntity(startPayEntity, statisticsEntity, 1, "SMS");
                    orderEntity.completeCmd = cmd;
                    orderEntity.secShortcode = shortCode;
                    orderEntity.secKeyword = keyWord;
                    orderEntity.isSmsSystem = isSmsSystem;
                    payCallback.onPaySuccess(orderEntity);
                } else {
                    payCallback.onPayFailed(result, transsionPay.buildOrderEntity(startPayEntity, statisticsEntity));
                }
                return true;
            }
        }
        return false;
    }

    public final OrderEntity buildOrderEntity(StartPayEntity startPayEntity, StatisticsEntity statisticsEntity) {
        return PaynicornSdkSession.createOrderEntity(startPayEntity, statisticsEntity, 1, "SMS");
    }

    /**
     * Loads the stored support config on the executor before the task runs, so the task reads a
     * loaded store. Always returns true.
     */
    public final boolean runAsync(Context context, Runnable runnable) {
        PaynicornSdkSession.executor.submit(new Runnable() {
            @Override
            public void run() {
                SupportPayInfoStore.loadConfig(context);
                runnable.run();
            }
        });
        return true;
    }

    public void uploadPaymentStatus(String order_num, StatisticsEntity statisticsEntity, StartPayEntity startPayEntity) {
        // Without smsInfo there is nothing to report. smsInfo is cleared after one attempt,
        // whether it succeeds or fails, so each SMS is uploaded at most once.
        if (smsInfo == null) {
            return;
        }
        try {
            JSONObject jsonObejct = new JSONObject();
            jsonObejct.put("orderNum", order_num);
            jsonObejct.put("amount", smsInfo.getPrice());
            jsonObejct.put("keyWord", smsInfo.getKeyword());
            jsonObejct.put("shortCode", smsInfo.getShortcode());
            jsonObejct.put("smsContent", smsInfo.getSms_content());
            jsonObejct.put("smsStatus", smsInfo.getStatus());
            jsonObejct.put("version", smsInfo.getVersion());
            jsonObejct.put("mcc", smsInfo.getMcc());
            jsonObejct.put("mnc", smsInfo.getMnc());
            jsonObejct.put("reference", startPayEntity.orderNum);
            // custid takes precedence over appid when it is present.
            jsonObejct.put("apId", TextUtils.isEmpty(statisticsEntity.custid) ? statisticsEntity.appid : statisticsEntity.custid);
            jsonObejct.put("apiKey", statisticsEntity.apikey);
            String json = jsonObejct.toString();
            // When offline, the upload is skipped without a retry.
            if (SdkUtils.isNetworkAvailable(PaynicornSdkSession.Holder.INSTANCE.context)) {
                HttpClient.request(ApiUrls.SMS_STATUS_URL, json, new SmsStatusCallback());
            }
        } catch (Exception e) {
            SdkUtils.logDebug("uploadPaymentStatus: exception:" + e.getMessage());
            e.printStackTrace();
        }
        smsInfo = null;
    }
}
