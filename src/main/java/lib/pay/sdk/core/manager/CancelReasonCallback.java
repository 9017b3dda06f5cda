/*
 * Handles the cancel-reason reply. It updates the static reason list and flag read by
 * LocalStoreActivity, stores the reply text in file "paysdk_reason_content" when it differs from
 * what was cached, and records the update time in the default preferences. Failures, non-success
 * codes and parse errors are only logged. In those cases the update time is not written, and the
 * earlier cache and flags stay as they were.
 */
package lib.pay.sdk.core.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.net.StatsModels;
import okhttp3.Call;

/**
 * Reply of the cancel-reason request: the reasons are cached for a day (REASON_CONTENT, "empty"
 * when the server has none) and shown by the payment choice screen.
 */
public class CancelReasonCallback extends ObjectCallBack<String> {
    public final Context context;
    /**
     * The previously cached reason text, compared with the new text so that an unchanged answer is
     * not rewritten.
     */
    public final String oldReasonContent;

    public CancelReasonCallback(Context context, String oldReasonContent) {
        this.context = context;
        this.oldReasonContent = oldReasonContent;
    }

    @Override
    public void onFailed(Call call, int code, String msg) {
        SdkUtils.log("cancel reasons failed:" + code);
    }

    @Override
    public void onSuccess(Call call, String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Returning here skips the update time, so the cached reasons keep their old age.
            if (!"0000".equals(object.optString("code"))) {
                SdkUtils.log("cancel reasons code:" + object.optString("code"));
                return;
            }
            JSONArray data = object.optJSONArray("data");
            // A missing or empty array is stored as the text "empty", and the reason screen is
            // told to show no reasons.
            String content = data == null || data.length() == 0 ? "empty" : data.toString();
            if ("empty".equals(content)) {
                LocalStoreActivity.showReason = false;
            } else {
                // Gson reads each array element into a StatsItem; a malformed element throws and
                // is caught below before anything is stored.
                ArrayList<StatsModels.StatsItem> list = SdkUtils.converter.fromJson(content,
                        new TypeToken<ArrayList<StatsModels.StatsItem>>() {
                        }.getType());
                LocalStoreActivity.reasonList = list;
                LocalStoreActivity.showReason = true;
            }
            if (!TextUtils.equals(content, oldReasonContent)) {
                SdkUtils.putSharedString(context, "paysdk_reason_content", "REASON_CONTENT", content);
            }
            // Stored as a Long in milliseconds through putPreference, on every success reply,
            // changed or not.
            SdkUtils.putPreference(context, "REASON_UPDATE_TIME", System.currentTimeMillis());
        } catch (Exception e) {
            SdkUtils.log("cancel reasons:" + e.getMessage());
        }
    }
}
