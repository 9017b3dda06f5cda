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

/**
 * Process-wide query state shared by the dialog, the handler and the callbacks; use
 * SingletonHolder.INSTANCE.
 */
public class OrderQueryUtils {
    public QueryCallback resultCallback;

    public static class SingletonHolder {
        public static final OrderQueryUtils INSTANCE = new OrderQueryUtils();
    }

    public Handler handler = null;
    public LoadingDialog loadingDialog;
    public boolean querying;

    public interface CancelAction {
        void onCancel();
    }

    /**
     * Always clears loadingDialog, even if dismiss throws, so the next showResultDialog creates a
     * fresh dialog.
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


    /**
     * The handler is created only once. Later calls reuse the order, dialog, listener and flag
     * captured by the first QueryHandler until a cancel sets handler back to null.
     */
    public void startQuery(final boolean isFromApp, final Dialog dialog, final OrderEntity orderEntity, final QueryCallback listener) {
        querying = true;
        if (handler == null) {
            handler = new QueryHandler(this, Looper.getMainLooper(), orderEntity, dialog, listener, isFromApp);
        }
        SdkUtils.logDebug("ChannelPaymentImplPaynicornH5-startHand:");
        // Message 0 starts the query on the main looper.
        handler.sendEmptyMessage(0);

    }

    public void showResultDialog(final Activity ext, final boolean isFromApp, final OrderEntity orderEntity, final PayResultListener resultListener) {
        String confrim = ext.getResources().getString(R.string.paysdk_pay_result_confirm);
        CancelAction cancelAction = new CancelAction() {
            public void onCancel() {
                // Returning when loadingDialog is null keeps a second cancel click from reporting
                // onCancel twice.
                if (loadingDialog == null) {
                    return;
                }

                dismissDialog();
                querying = false;
                if (handler != null) {
                    // Drops pending delayed success or failure runnables so they cannot report
                    // after a cancel.
                    handler.removeCallbacksAndMessages(null);
                }
                handler = null;


                resultListener.onCancel(orderEntity);
            }
        };
        LoadingDialog shownDialog = null;
        // A finishing or destroyed activity cannot show a dialog. That case falls through to
        // onCancel below.
        if (!ext.isFinishing() && !ext.isDestroyed()) {
            try {
                // A dialog is reused only if it belongs to this same activity.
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
                // Any failure while showing or wiring the dialog is treated as no dialog, and the
                // caller gets onCancel.
                loadingDialog = null;
            }
            shownDialog = loadingDialog;
        }
        if (shownDialog == null) {
            resultListener.onCancel(orderEntity);
            return;
        }

        // Kept in a field so the confirm button can restart the query with the same callback.
        resultCallback = new OrderQueryUtils$2(this, ext, resultListener, orderEntity, isFromApp, shownDialog);

        startQuery(isFromApp, shownDialog, orderEntity, resultCallback);
    }
}
