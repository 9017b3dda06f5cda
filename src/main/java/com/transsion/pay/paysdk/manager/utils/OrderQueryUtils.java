/*
 * Shows the payment result dialog and polls the order status behind it. showResultDialog shows or
 * reuses a LoadingDialog, wires its close and cancel views to a CancelAction, builds a
 * ResultDialogCallback and calls startQuery, which sends message 0 to a QueryHandler on the main
 * looper. The callback rewrites the dialog text for each outcome and reports to PayResultListener,
 * after a one-second delay for success and failure. loadingDialog, handler, querying and
 * resultCallback are shared by all of these, and the cancel action clears the handler so the next
 * query builds a new one.
 */
package com.transsion.pay.paysdk.manager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.transsion.pay.paysdk.manager.R;
import com.transsion.pay.paysdk.manager.entity.OrderEntity;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.callback.PayResultListener;
import lib.pay.sdk.core.manager.callback.QueryCallback;
import lib.pay.sdk.core.manager.helper.CancelClickListener;
import lib.pay.sdk.core.manager.helper.CloseClickListener;
import lib.pay.sdk.core.manager.helper.DialogDismissListener;
import lib.pay.sdk.core.manager.helper.DialogHelper;
import lib.pay.sdk.core.manager.helper.DialogKeyListener;
import lib.pay.sdk.core.manager.helper.QueryHandler;
import lib.pay.sdk.core.manager.widget.LoadingDialog;

public class OrderQueryUtils {
    /**
     * Kept so the confirm button can restart polling with the same callback.
     */
    public QueryCallback resultCallback;

    public static class SingletonHolder {
        /**
         * One shared instance, so dialog and handler state carry over between payments.
         */
        public static final OrderQueryUtils INSTANCE = new OrderQueryUtils();
    }

    /**
     * Created lazily and kept across calls, so later startQuery calls reuse the QueryHandler built
     * with the first call's order, dialog, listener and flag until cancel sets it back to null.
     */
    public Handler handler = null;
    public LoadingDialog loadingDialog;
    public boolean querying;

    public interface CancelAction {
        void onCancel();
    }

    /**
     * The reference is cleared even when dismiss throws, so the next showResultDialog builds a new
     * dialog.
     */
    public void dismissDialog() {
        try {
            if (loadingDialog == null) {
                return;
            }
            loadingDialog.dismiss();
            loadingDialog = null;
        } catch (Exception e) {
            loadingDialog = null;
        }
    }


    public void startQuery(final boolean isFromApp, final Dialog dialog, final OrderEntity orderEntity, final QueryCallback listener) {
        // Set here and cleared only by the cancel action.
        querying = true;
        if (handler == null) {
            handler = new QueryHandler(this, Looper.getMainLooper(), orderEntity, dialog, listener, isFromApp);
        }
        SdkUtils.logDebug("ChannelPaymentImplPaynicornH5-startHand:");
        handler.sendEmptyMessage(0);

    }

    public void showResultDialog(final Activity ext, final boolean isFromApp, final OrderEntity orderEntity, final PayResultListener resultListener) {
        String confrim = ext.getResources().getString(R.string.paysdk_pay_result_confirm);
        CancelAction cancelAction = new CancelAction() {
            public void onCancel() {
                // Does nothing once the dialog is already gone, so a second tap cannot report a
                // cancel twice.
                if (loadingDialog == null) {
                    return;
                }

                dismissDialog();
                querying = false;
                if (handler != null) {
                    // Drops pending query messages and the delayed success or failure reports, so
                    // no result arrives after onCancel.
                    handler.removeCallbacksAndMessages(null);
                }
                handler = null;


                resultListener.onCancel(orderEntity);
            }
        };
        LoadingDialog shownDialog = null;
        if (!ext.isFinishing() && !ext.isDestroyed()) {
            try {
                // A dialog is reused only when it belongs to the same activity; otherwise a new
                // one is built for this activity.
                if (loadingDialog == null || loadingDialog.activity != ext) {

                    loadingDialog = DialogHelper.createDialog(ext, confrim);
                    loadingDialog.setOnKeyListener(DialogKeyListener.INSTANCE);
                    loadingDialog.setOnDismissListener(new DialogDismissListener(OrderQueryUtils.this));
                }
                loadingDialog.show();

                View close = loadingDialog.getWindow().findViewById(R.id.close);

                TextView tv_cancel = (TextView) loadingDialog.getWindow().findViewById(R.id.tv_cancel);
                close.setVisibility(View.VISIBLE);

                close.setOnClickListener(new CloseClickListener(cancelAction));

                tv_cancel.setOnClickListener(new CancelClickListener(cancelAction));
            } catch (Exception e) {
                // Any failure while building, showing or wiring the dialog leaves it null, which
                // leads to the cancel report below.
                loadingDialog = null;
            }
            shownDialog = loadingDialog;
        }
        // A finishing or destroyed activity, or a failed dialog, is reported as a cancel at once
        // and no query starts.
        if (shownDialog == null) {
            resultListener.onCancel(orderEntity);
            return;
        }

        resultCallback = new ResultDialogCallback(this, ext, resultListener, orderEntity, isFromApp, shownDialog);

        startQuery(isFromApp, shownDialog, orderEntity, resultCallback);
    }

    public static class ResultDialogCallback implements QueryCallback {

        public final Activity activity;
        public final Dialog dialog;
        /**
         * Holds isFromApp so a restart from the confirm button passes the same flag back to
         * startQuery.
         */
        public final boolean keepLoading;
        public final OrderEntity orderEntity;
        public final OrderQueryUtils utils;
        public final PayResultListener resultListener;

        public ResultDialogCallback(OrderQueryUtils u, Activity ext,
                                    PayResultListener listener, OrderEntity orderEntity, boolean isFromApp, Dialog loadingDialog) {
            utils = u;
            activity = ext;
            resultListener = listener;
            this.orderEntity = orderEntity;
            keepLoading = isFromApp;
            dialog = loadingDialog;
        }

        @Override
        public void onProcessing(OrderEntity orderEntity) {
            // For a processing result the OK view becomes a retry that queries the order again.
            DialogHelper.updateDialog(utils.loadingDialog, activity.getString(R.string.payapp_pay_result_processing), activity);
            TextView tv_ok = (TextView) utils.loadingDialog.getWindow().findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(new ConfirmClickListener(this));
        }

        @Override
        public void onFailure(final OrderEntity orderEntity) {
            DialogHelper.updateDialog(utils.loadingDialog, activity.getString(R.string.payapp_pay_result_failure), activity);
            // The failure text stays visible for one second before FailureReport closes the dialog
            // and reports.
            utils.handler.postDelayed(new FailureReport(this), 1000L);
        }

        @Override
        public void onSuccess(final OrderEntity orderEntity) {
            DialogHelper.updateDialog(utils.loadingDialog, activity.getString(R.string.payapp_pay_result_success), activity);
            utils.handler.postDelayed(new SuccessReport(this, orderEntity), 1000L);
        }

        @Override
        public void onUnknown(final OrderEntity orderEntity) {
            // Closes the dialog at once and reports code 404, marking the entity held by this
            // callback rather than the argument.
            utils.dismissDialog();

            this.orderEntity.netErrorMsg = "payfail";
            resultListener.onFail(404, this.orderEntity);
        }

        @Override
        public void onException() {
            // Closes the dialog and reports code 114 with the stored entity.
            utils.dismissDialog();

            orderEntity.netErrorMsg = "payfail";
            resultListener.onFail(114, orderEntity);
        }
    }

    public static class ConfirmClickListener implements View.OnClickListener {
        public final ResultDialogCallback outer;

        public ConfirmClickListener(ResultDialogCallback callback) {
            outer = callback;
        }

        @Override
        public void onClick(View view) {
            // Puts the confirm prompt back before polling again with the stored callback.
            DialogHelper.updateDialog(outer.utils.loadingDialog,
                    outer.activity.getString(R.string.paysdk_pay_result_confirm), outer.activity);
            outer.utils.startQuery(outer.keepLoading, outer.dialog, outer.orderEntity, outer.utils.resultCallback);
        }
    }

    public static class SuccessReport implements Runnable {
        public final ResultDialogCallback outer;
        public final OrderEntity orderEntity;

        public SuccessReport(ResultDialogCallback callback, OrderEntity orderEntity) {
            outer = callback;
            this.orderEntity = orderEntity;
        }

        @Override
        public void run() {
            // The dialog is closed before the listener hears the result.
            outer.utils.dismissDialog();
            outer.resultListener.onSuccess(orderEntity);
        }
    }

    public static class FailureReport implements Runnable {
        public final ResultDialogCallback outer;

        public FailureReport(ResultDialogCallback callback) {
            outer = callback;
        }

        @Override
        public void run() {
            outer.utils.dismissDialog();
            SdkUtils.logDebug("queryOrder   fail");
            outer.orderEntity.netErrorMsg = "payfail";
            // Reports code 112 after marking the stored entity's error message.
            outer.resultListener.onFail(112, outer.orderEntity);
        }
    }
}
