/*
 * Keeps the state of one SMS payment at a time in the shared Holder.INSTANCE. It also turns send
 * results posted to mHandler on the main looper into one success or failure call on payCallback.
 * The handler decodes message.what into a result code and a SIM or request index. It passes the
 * result to notifyResult, which clears payCallback on the final result so the listener is notified
 * once. After a successful final result that carries a CodeInfo record, the handler uploads
 * smsInfo's status, queues a statistics task and increments the day and month send counters kept
 * in preferences. The nested runnables and SimPriceCallback load per-SIM support info, from the
 * local store or a server response, and post it to a handler as messages. A usable server response
 * also schedules SupportConfigMergeTask to update the stored config.
 */
package com.transsion.pay.paysdk.manager.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.pay.paysdk.manager.StatisticsSendTask;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.entity.StartPayEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;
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
import lib.pay.sdk.core.manager.net.http.Tracker;
import sdk.core.pay.client.manager.support.AccessMarker;
import sdk.core.pay.client.manager.support.SmsStatusCallback;
import sdk.core.pay.client.manager.support.SupportCache;
import sdk.core.pay.client.manager.support.SupportCallback;
import sdk.core.pay.client.manager.support.SupportPayInfoStore;
import lib.pay.sdk.core.manager.sms.model.CodeInfo;
import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * SMS payment state with one shared instance in Holder. sendResult, smsInfo and
 * payCallback carry over between payments until they are reset here.
 */
public class TranssionPay {

    public interface Listener {
    }

    /**
     * Payload of the messages handled by mHandler: isEnd marks the final result, and record
     * supplies completeCmd, the secondary shortcode and keyword, and the counter keys.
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
        /**
         * Built with a null marker; the constructor ignores its argument.
         */
        public static final TranssionPay INSTANCE = new TranssionPay(null);
    }

    public String channel;
    public Context context;
    /**
     * Aggregated result of the current payment: 0 means success. notifyResult updates it and the
     * handler checks it before uploading.
     */
    public int sendResult;
    public double sendMoney;

    /**
     * Set per payment and cleared by notifyResult on the final result; while it is null,
     * notifyResult reports nothing and returns false.
     */
    public PayResultListener payCallback;

    public String simOperator;
    public String cacheKey;
    public String mcc;
    public String mnc;

    public CodeInfo codeInfo = null;
    public List<SupportPayInfoEntity> supportPayInfos = new ArrayList<>();
    /**
     * Indexes whose result is still awaited; the handler removes an index when its message
     * arrives.
     */
    public ArrayList<Integer> sentRequestIds = new ArrayList<>();
    /**
     * Read by uploadPaymentStatus, which sets it back to null after each attempt.
     */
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
                // A message without a SendResult is treated as a final result with no record, so
                // counters and uploads are skipped for it.
                if (result != null) {
                    record = result.record;
                    isEnd = result.isEnd;
                } else {
                    isEnd = true;
                    record = null;
                }
                // If the bundle lacks statisticsEntity, the upload below throws
                // NullPointerException, which the catch at the end logs.
                StatisticsEntity statisticsEntity = message.getData().getParcelable("statisticsEntity");
                StartPayEntity startPayEntity = message.getData().getParcelable("startPayEntity");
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
                    // Code 200 is mapped to result 0, which notifyResult treats as success; the
                    // index is read from arg1.
                    index = message.arg1;
                    what = 0;
                } else {
                    index = message.arg1;
                }
                SdkUtils.logDebug("SMS handleMessage idx:" + index + " result:" + what);
                // Integer.valueOf makes remove match by value, not by list position. A non-final
                // message for an index that is no longer pending is ignored.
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
                    // notifyResult returns true only when payCallback was still set and the result
                    // is final, so the follow-up work below runs at most once per payment.
                    if (TranssionPay.notifyResult(TranssionPay.this, what, isEnd, completeCmd, secShortcode, secKeyword,
                            startPayEntity, statisticsEntity, isSmsSystem) && record != null) {
                        // The status upload, the statistics and the send counters run only after a
                        // successful final result that carried a record.
                        if (TranssionPay.this.sendResult == 0) {
                            TranssionPay.this.uploadPaymentStatus(statisticsEntity.orderNum, statisticsEntity, startPayEntity);
                            PaySdkManager.Holder.INSTANCE.execute(new StatisticsSendTask(PaySdkManager.Holder.INSTANCE, statisticsEntity.orderNum, statisticsEntity));
                            // The counters use the session's context, not this instance's context
                            // field.
                            TranssionPay.increaseSendCount(TranssionPay.this, PaynicornSdkSession.Holder.INSTANCE.context,
                                    record.counterKey, record.counterSubKey);
                        }
                    }
                }
            } catch (Throwable e) {
                // Any error, including a message obj that is not a SendResult, is only logged and
                // the message is dropped.
                SdkUtils.logError("SMS handleMessage error:" + e.getMessage());
            }
        }
    };

    public TranssionPay(AccessMarker marker) {
    }

    // counts today's and this month's sends when a total limit is stored for them
    public static void increaseSendCount(TranssionPay transsionPay, Context context, String counterKey, String counterSubKey) {
        // The key has the form "d_<yyyy-MM-dd>_<counterKey>_<counterSubKey>0". The 0 is appended
        // as text, so keys "k" and "s" give "d_<day>_k_s0".
        String dayKey = "d_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_" + counterKey + "_"
                + counterSubKey + 0;
        // The day key stored under counterKey_counterSubKey must equal today's key, or still be
        // the default "1". A key stored on an earlier day stops counting.
        String storedDayKey = PayUtils.getPref(context, "aries_date", counterKey + "_" + counterSubKey, "1");
        if (dayKey.equals(storedDayKey) || "1".equals(storedDayKey)) {
            int todayTime = PayUtils.getIntPref(context, dayKey, 0).intValue();
            int todayTotal = PayUtils.getIntPref(context, dayKey + "-total", -1).intValue();
            SdkUtils.logDebug("todayTime:" + todayTime + ",todayTotal:" + todayTotal);
            // A total of -1 is the default, meaning no limit was stored, and then nothing is
            // counted. For example, with todayTime 2 and a total of 5, 3 is stored.
            if (-1 != todayTotal) {
                todayTime++;
                PayUtils.putPref(context, "aries_date", dayKey, todayTime);
            }
        }
        // Same scheme per month: "m_<yyyy-MM>_<counterKey>_<counterSubKey>0", checked against the
        // stored key with the "_month" suffix.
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

    public static void addSupportInfo(TranssionPay transsionPay, List supportPayInfos, SupportPayInfoEntity payInfo, int index) {
        // Locks on the instance so collectors on different threads add to the list one at a time.
        // A null entity is skipped, so the list can hold fewer items than there are SIMs.
        synchronized (transsionPay) {
            if (payInfo != null) {
                payInfo.simIndex = index;
                payInfo.payType = 1;
                supportPayInfos.add(payInfo);
            }
        }
    }

    /**
     * Posts the entity, which may be null, with the SIM index in arg1 and 400 in arg2. The direct
     * posts in SimPriceCallback leave arg2 at 0.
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
            // A success sets sendResult to 0, while a failure code replaces it only when it is
            // already non-zero. Starting from 0, result 115 keeps 0; starting from 5, it becomes
            // 115.
            if (result == 0) {
                transsionPay.sendResult = 0;
            } else if (transsionPay.sendResult != 0) {
                transsionPay.sendResult = result;
            }
            SdkUtils.logDebug("SMS notifyResult mSendResult:" + transsionPay.sendResult + " result:" + result + " isEnd:" + isEnd);
            // Non-final results only update sendResult and return false.
            if (isEnd) {
                PayResultListener payCallback = transsionPay.payCallback;
                // The field is cleared before the listener runs, so any later message finds no
                // callback and reports nothing.
                transsionPay.payCallback = null;
                if (transsionPay.sendResult == 0) {
                    // Only the success path fills in completeCmd, the secondary shortcode and
                    // keyword, and isSmsSystem; the failure path builds a plain order entity.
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

    public final boolean runAsync(Context context, Runnable runnable) {
        // The task runs on the shared session executor after loadConfig, so the stored config is
        // loaded before any local lookup. The method returns true as soon as the task is
        // submitted.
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
        if (smsInfo == null) {
            return;
        }
        try {
            // orderNum comes from the parameter, while reference comes from startPayEntity's order
            // number.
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
            // Uses custid when it is non-empty, otherwise appid.
            jsonObejct.put("apId", TextUtils.isEmpty(statisticsEntity.custid) ? statisticsEntity.appid : statisticsEntity.custid);
            jsonObejct.put("apiKey", statisticsEntity.apikey);
            String json = jsonObejct.toString();
            // Nothing is sent without a network, and the request is not retried later.
            if (SdkUtils.isNetworkAvailable(PaynicornSdkSession.Holder.INSTANCE.context)) {
                HttpClient.request(ApiUrls.SMS_STATUS_URL, json, new SmsStatusCallback());
            }
        } catch (Exception e) {
            SdkUtils.logDebug("uploadPaymentStatus: exception:" + e.getMessage());
            e.printStackTrace();
        }
        // smsInfo is cleared in every case, including no network or an exception, so each smsInfo
        // gets one upload attempt.
        smsInfo = null;
    }

    /**
     * Fills the shared list with locally stored support info for SIM slots 0 to count-1, then
     * posts a completion message.
     */
    public static class StoredInfoCollector implements Runnable {

        public final TranssionPay owner;

        public final long startTime;
        public final int count;
        public final Context context;
        public final List supportPayInfos;
        public final Handler mHandler;

        public StoredInfoCollector(TranssionPay transsionPay,
                                   long startTime,
                                   int count,
                                   Context context,
                                   List supportPayInfoList,
                                   Handler handler) {
            owner = transsionPay;
            this.startTime = startTime;
            this.count = count;
            this.context = context;
            this.supportPayInfos = supportPayInfoList;
            this.mHandler = handler;
        }

        @Override
        public void run() {
            SdkUtils.logDebug("loadLocal DONE past:" + (System.currentTimeMillis() - this.startTime));
            for (int i = 0; i < this.count; i++) {
                // The operator of slot i is used as the key into the local store.
                String simKey = SdkUtils.getSimOperator(this.context, i);
                SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.context, simKey);
                TranssionPay.addSupportInfo(this.owner, this.supportPayInfos, supportPayInfoEntity, i);
            }
            // The empty message has what 0, arg1 0 and a null obj, and it only marks that the loop
            // has finished.
            this.mHandler.sendMessage(new Message());
            SdkUtils.logDebug("supportPayInfoEntity DONE past:" + (System.currentTimeMillis() - this.startTime));
        }
    }

    /**
     * Fallback for one SIM: it reads the locally stored support info under key and posts it with
     * sendSupportInfo.
     */
    public static class StoredInfoPoster implements Runnable {

        public final TranssionPay owner;

        public final Context context;
        public final String key;
        public final int arg1;
        public final Handler handler;

        public StoredInfoPoster(TranssionPay transsionPay,
                                Context context,
                                String key,
                                int index,
                                Handler handler) {
            owner = transsionPay;
            this.context = context;
            this.key = key;
            this.arg1 = index;
            this.handler = handler;
        }

        @Override
        public void run() {
            SupportPayInfoEntity supportPayInfoEntity = SupportPayInfoStore.getLocalSupportInfo(this.context, this.key);
            TranssionPay.sendSupportInfo(this.owner, this.arg1, this.handler, supportPayInfoEntity);
        }
    }

    /**
     * Handles the server's price query for one SIM. When isNotifyFail is set, each failure falls
     * back to StoredInfoPoster, so the handler still gets the locally stored info for that index.
     */
    public static class SimPriceCallback extends ObjectCallBack<String> {

        public final TranssionPay owner;

        public final boolean isNotifyFail;
        public final Context context;
        public final String simKey;
        public final int arg1;
        public final Handler mHandler;

        public SimPriceCallback(TranssionPay transsionPay,
                                boolean isNotifyFail,
                                Context context,
                                String simKey,
                                int index,
                                Handler handler) {
            owner = transsionPay;
            this.isNotifyFail = isNotifyFail;
            this.context = context;
            this.simKey = simKey;
            this.arg1 = index;
            this.mHandler = handler;
        }

        @Override
        public void onFailed(Call call, int errCode, String errMsg) {
            SdkUtils.logDebug("sms getAllSimSupportPrice2 onPostGetFail code:" + errCode + ",msg:" + errMsg);
            if (this.isNotifyFail) {
                this.owner.runAsync(this.context, new StoredInfoPoster(this.owner, this.context, this.simKey, this.arg1, this.mHandler));
            }
        }

        @Override
        public void onSuccess(Call call, String response) {
            SupportPayInfoEntity supportPayInfoEntity;
            try {
                if (TextUtils.isEmpty(response)) {
                    SdkUtils.logDebug("sms getAllSimSupportPrice2 onPostGetFail: ");
                    if (this.isNotifyFail) {
                        this.owner.runAsync(this.context, new StoredInfoPoster(this.owner, this.context, this.simKey, this.arg1, this.mHandler));
                    }
                } else {
                    SdkUtils.logDebug("sms getAllSimSupportPrice2 onPostGet: " + response);
                    String code = PayUtils.getJsonString(response, "code", null);
                    String spList = PayUtils.getJsonString(response, "sp_list", null);
                    String mcc = "";
                    String mnc = "";
                    // The first three characters of simKey become mcc and the rest becomes mnc, so
                    // "12345" gives "123" and "45". A key shorter than three leaves both empty.
                    if (!TextUtils.isEmpty(this.simKey) && this.simKey.length() >= 3) {
                        mcc = this.simKey.substring(0, 3);
                        mnc = this.simKey.substring(3);
                    }
                    // Reporting and caching happen for every non-empty response, before the code
                    // is checked.
                    Tracker.report(response);
                    SupportCache.save(response);
                    // Only code "0000" counts as success. Today's date is then stored under
                    // LAST_NET_DATE_ARIES plus the SIM key.
                    if ("0000".equals(code)) {
                        PayUtils.putPref(this.context, "aries_date", "LAST_NET_DATE_ARIES" + this.simKey, SdkUtils.today());

                        boolean isPutLocal = false;
                        // An empty sp_list, or the literal text "null", is handled like an error
                        // response.
                        if (TextUtils.isEmpty(spList) || "null".equals(spList)) {
                            SdkUtils.logError("URL_QUERY_BILLING error:" + response);
                            if (this.isNotifyFail) {
                                this.owner.runAsync(this.context, new StoredInfoPoster(this.owner, this.context, this.simKey, this.arg1, this.mHandler));
                            }
                        } else {
                            supportPayInfoEntity = SupportPayInfoStore.parseSupportInfo(this.context, this.simKey, spList);
                            if (supportPayInfoEntity != null) {
                                Message message = Message.obtain();
                                message.arg1 = this.arg1;
                                message.obj = supportPayInfoEntity;
                                this.mHandler.sendMessage(message);
                                isPutLocal = true;
                            } else if (spList.equals("{}")) {
                                Message message = Message.obtain();
                                message.arg1 = this.arg1;
                                this.mHandler.sendMessage(message);
                                isPutLocal = true;
                            } else if (this.isNotifyFail) {
                                this.owner.runAsync(this.context, new StoredInfoPoster(this.owner, this.context, this.simKey, this.arg1, this.mHandler));
                            }
                            // The config merge runs only after a message has been posted for this
                            // SIM.
                            if (isPutLocal) {
                                Context context = this.context;
                                SupportCallback supportCallback = new SupportCallback();
                                // The merge task receives the raw spList and the mcc and mnc split
                                // from simKey, so an empty split looks up a group named "".
                                PayUtils.prepareConfig(
                                        context, "default2mnc"
                                        , "confignew"
                                        , new SupportConfigMergeTask(
                                                context
                                                , spList
                                                , supportCallback
                                                , mcc
                                                , mnc)
                                );
                            }
                        }
                    } else {
                        SdkUtils.logError("URL_QUERY_BILLING error:" + response);
                        if (this.isNotifyFail) {
                            this.owner.runAsync(this.context, new StoredInfoPoster(this.owner, this.context, this.simKey, this.arg1, this.mHandler));
                        }
                    }
                }
            } catch (Exception e) {
                SdkUtils.logError("URL_QUERY_BILLING error:" + Log.getStackTraceString(e));
                if (this.isNotifyFail) {
                    this.owner.runAsync(this.context, new StoredInfoPoster(this.owner, this.context, this.simKey, this.arg1, this.mHandler));
                }
            }
        }
    }
}
