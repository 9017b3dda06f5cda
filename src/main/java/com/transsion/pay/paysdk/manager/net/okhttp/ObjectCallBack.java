/*
 * Turns an OkHttp callback into a typed one: onResponse reads the body text, converts it to the
 * subclass's type argument T, and posts onSuccess to the main thread. T gets the raw text when it
 * is String and is converted through SdkUtils.converter otherwise. Transport errors, empty or
 * unconvertible bodies and exceptions thrown by onSuccess go through dispatchFailure to onFailed,
 * also on the main thread. The HTTP status is not checked before conversion; it only picks the
 * failure code when reading or conversion throws.
 */
package com.transsion.pay.paysdk.manager.net.okhttp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.PaynicornSdkSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class ObjectCallBack<T> implements Callback {
    
    /**
     * Logs the failure with the request URL, then posts onFailed to the main thread; an exception
     * from onFailed is only logged, so it never reaches OkHttp's thread or comes back here.
     */
    public final void dispatchFailure(Call call, final int code, final String msg) {
        SdkUtils.logError("ObjectCallBack failure code:" + code + " msg:" + msg + " call:" + call.request().url());
        SdkUtils.runOnMain(()->{
            try {
                onFailed(call,code, msg);
            }catch (Throwable e){
                SdkUtils.logError(Log.getStackTraceString(e));
            }
        });
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Code 9000 marks a transport-level IOException, and its message, which may be null, is
        // passed through.
        dispatchFailure(call, 9000, e.getMessage());
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            ResponseBody body=response.body();
            long len=body.contentLength();
            // contentLength() is -1 when the length is unknown, so Integer.MAX_VALUE serves as the
            // byte cap. peekBody buffers a copy and leaves the body itself unread; the response is
            // closed when this returns.
            String string= response.peekBody(len>0?len:Integer.MAX_VALUE).string();
            SdkUtils.logDebug("onResponse content:" + string + " method:" + call.request().url());
            // type argument T of the concrete subclass
            Type clz = $Gson$Types.canonicalize(((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
            // An empty body fails with 9002, using the localized network message when the session
            // context is set.
            if (TextUtils.isEmpty(string)){
                Context context = PaynicornSdkSession.Holder.INSTANCE.context;
                dispatchFailure(call,9002,context!=null?context.getResources().getString(com.transsion.pay.paysdk.manager.R.string.unable_to_connect_to_the_network):"respone is null");
                return;
            }
            if (String.class.equals(clz)) {
                SdkUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If onSuccess throws, onFailed is posted afterwards, so one response
                            // can reach both callbacks.
                            onSuccess(call, (T) string);
                        }catch (Throwable e){
                            SdkUtils.logError(Log.getStackTraceString(e));
                            dispatchFailure(call,9002,PaynicornSdkSession.Holder.INSTANCE.context!=null?PaynicornSdkSession.Holder.INSTANCE.context.getResources().getString(com.transsion.pay.paysdk.manager.R.string.unable_to_connect_to_the_network):"onSuccess error");
                        }
                    }
                });
            } else {
                Object r = SdkUtils.converter.fromJson(string, clz);
                // A null conversion result is reported the same way as an empty body.
                if (null == r) {
                    Context context = PaynicornSdkSession.Holder.INSTANCE.context;
                    dispatchFailure(call,9002,context!=null?context.getResources().getString(com.transsion.pay.paysdk.manager.R.string.unable_to_connect_to_the_network):"respone is null");
                    return;
                }
                SdkUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onSuccess(call, (T) r);
                        }catch (Throwable e){
                            SdkUtils.logError(Log.getStackTraceString(e));
                            dispatchFailure(call,9002,PaynicornSdkSession.Holder.INSTANCE.context!=null?PaynicornSdkSession.Holder.INSTANCE.context.getResources().getString(com.transsion.pay.paysdk.manager.R.string.unable_to_connect_to_the_network):"onSuccess error");
                        }
                    }
                });
            }
        }catch (Throwable e){
            SdkUtils.logError("ObjectCallBack onResponse:"+Log.getStackTraceString(e));
            String errorStr="parse error:"+e.getMessage();
            Context context = PaynicornSdkSession.Holder.INSTANCE.context;
            String msg = context!=null?context.getResources().getString(com.transsion.pay.paysdk.manager.R.string.unable_to_connect_to_the_network):errorStr;
            // Exceptions while reading or converting give 9001 for status 200 and the HTTP status
            // otherwise; for example, a 500 response whose body fails to convert reaches onFailed
            // with code 500.
            dispatchFailure(call,response==null||response.code()==200?9001:response.code(),msg);
        }finally {
            // The posted Runnables hold the already-read string or converted object, so closing
            // here before they run does not affect them.
            response.close();
        }

    }

    public abstract void onFailed(Call call, int code, String msg);

    /**
     * Runs on the main thread; the cast to T is unchecked, so the value's type comes from the
     * subclass's declared type argument.
     */
    public abstract void onSuccess(Call call, T response);

}
