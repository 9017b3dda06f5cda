/*
 * Carries out the quit dialog's choices for the payment choice screen. onCancel picks a reason
 * list, the activity's cached reasons first and otherwise its static list, then either quits at
 * once or shows a single-choice list whose submit button leads to quit. quit builds the order from
 * the activity's pay and statistics entities and sends any chosen reason to the cancel-report URL
 * without waiting for the answer. It then finishes the activity and gives the session's result
 * callback a failure.
 */
package sdk.pay.core.api.impl;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.transsion.pay.paysdk.R;
import com.transsion.pay.paysdk.manager.LocalStoreActivity;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;
import com.transsion.pay.paysdk.manager.net.okhttp.ObjectCallBack;

import org.json.JSONObject;

import java.util.ArrayList;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.ApiUrls;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.sdk.core.manager.method.PayResultListener;
import lib.pay.sdk.core.manager.net.http.HttpClient;
import okhttp3.Call;
import sdk.pay.core.api.impl.cancel.CancelReasons;
import sdk.pay.core.api.impl.support.PaynicornIntegratorConfig;

/**
 * The quit dialog's actions. Continue and close keep the payment choice screen; cancel asks for a
 * reason (when reasons are shown), reports it and ends the screen with 114 (user cancelled);
 * receive card opens the Paynicorn app.
 */
public class QuitActions {
    public final LocalStoreActivity activity;

    public QuitActions(LocalStoreActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing to do: the choice screen stays as it is.
     */
    public void onContinue() {
    }

    public void onClose() {
    }

    public void onReceiveCard() {
        // The prompt is recorded before the app opens, the same order GiftCardClickListener uses.
        PaynicornIntegratorConfig.markCardPrompted(activity);
        AddClickListener.openPaynicorn(activity);
    }

    public void onCancel() {
        ArrayList<CancelReasons.CancelReason> reasons = LocalStoreActivity.cachedCancelReasons != null
                ? LocalStoreActivity.cachedCancelReasons : LocalStoreActivity.cancelReasons;
        // With reasons turned off or no reasons to show, the user quits straight away and no
        // report is sent, because quit reports only a non-null reason.
        if (!LocalStoreActivity.showReason || reasons == null || reasons.isEmpty()) {
            quit(null, null);
            return;
        }
        showCancelReasons(reasons);
    }

    /** The list of reasons with a submit button; a reason must be chosen to submit. */
    public Dialog showCancelReasons(final ArrayList<CancelReasons.CancelReason> reasons) {
        final Dialog dialog = new Dialog(activity, R.style.payapp_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.paysdk_dialog_cancel_reasons);
        final ListView listView = dialog.findViewById(R.id.reason_list);
        // The adapter is an inner class of the activity and owns inputHolder, which the submit
        // handler reads for free text.
        final LocalStoreActivity.CancelReasonAdapter adapter = activity.new CancelReasonAdapter(reasons);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row checks it; single-choice mode unchecks the row chosen before.
                listView.setItemChecked(position, true);
            }
        });
        dialog.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = listView.getCheckedItemPosition();
                // Submit does nothing and the dialog stays open until a row is checked.
                if (position == ListView.INVALID_POSITION) {
                    return;
                }
                // The position indexes the same list the adapter shows, so it picks the reason the
                // user saw.
                CancelReasons.CancelReason reason = reasons.get(position);
                String input = adapter.inputHolder.inputText;
                dialog.dismiss();
                // Typed text is used only when the reason allows editing and the text is not
                // blank, and it is trimmed first; otherwise the reason's own text is sent. For
                // example, "  too slow " on an editable reason is reported as "too slow".
                quit(reason, reason.editAllowed && input != null && !input.trim().isEmpty() ? input.trim() : reason.text);
            }
        });
        // Back closes only the reason list; the choice screen stays open and nothing is reported.
        dialog.setCancelable(true);
        dialog.show();
        return dialog;
    }

    /** Reports the reason (if any), ends the screen and tells the result callback 114. */
    public void quit(CancelReasons.CancelReason reason, String text) {
        // The order is built once, so the report and the callback carry the same order number.
        OrderEntity order = activity.buildOrderEntity(activity.startPayEntity, activity.statisticsEntity);
        if (reason != null) {
            JSONObject object = new JSONObject();
            // A failed put is only logged, and the report still goes out with the fields set so
            // far.
            try {
                object.put("orderNum", order.orderNum);
                object.put("apiKey", PaynicornSdkSession.Holder.INSTANCE.apiKey);
                object.put("reasonId", reason.id);
                object.put("reason", text);
            } catch (Exception e) {
                SdkUtils.log("cancel reason:" + e.getMessage());
            }
            // finish and the callback do not wait for this request, and its outcome is only
            // logged.
            HttpClient.request(ApiUrls.cancelReportUrl, object.toString(), new ObjectCallBack<String>() {
                @Override
                public void onFailed(Call call, int code, String msg) {
                    SdkUtils.log("cancel reason report failed:" + code);
                }

                @Override
                public void onSuccess(Call call, String response) {
                    SdkUtils.log("cancel reason reported");
                }
            });
        }
        // The screen ends before the result callback runs, whether or not a reason was given.
        activity.finish();
        PayResultListener callback = PaynicornSdkSession.Holder.INSTANCE.resultCallback;
        if (callback != null) {
            callback.onPayFailed(114, order);
        }
    }
}
