/*
 * Holds the statistics fields for one payment (order number, app and cp ids, amount, carrier code,
 * timestamp, SDK and Android versions, network class) and passes them between components as a
 * Parcelable. createEntity fills a new instance from its arguments and from the current device
 * state. writeToParcel and the Parcel constructor move the fields in one fixed order, with the
 * double money in seventh place, so the two must always change together. getMcc and getMnc re-read
 * the SIM slot 0 operator string on every call and overwrite mccMnc as a side effect.
 */
package com.transsion.pay.paysdk.manager.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import lib.pay.common.SdkUtils;
import lib.pay.sdk.core.manager.PaynicornSdkSession;
import lib.pay.common.PayUtils;

public class StatisticsEntity implements Parcelable {

    /**
     * Stays "-1" only for instances built with the empty constructor; createEntity always replaces
     * it.
     */
    public String orderNum = "-1";
    public String appid;
    public String cpid;
    public String apikey;
    public String billingPoint;
    public String custid;
    public String mccMnc;
    public String timeTemp;
    public String sdkVersion;
    public String deviceId;
    public String simIndex;
    public String netWork;
    public String androidVersion;
    public String statisticsAmount;

    public double money;

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side only shifts every later value into the wrong field.
     */
    public StatisticsEntity(Parcel in) {
        orderNum = in.readString();
        appid = in.readString();
        cpid = in.readString();
        apikey = in.readString();
        billingPoint = in.readString();
        custid = in.readString();
        money = in.readDouble();
        mccMnc = in.readString();
        timeTemp = in.readString();
        sdkVersion = in.readString();
        deviceId = in.readString();
        simIndex = in.readString();
        netWork = in.readString();
        androidVersion = in.readString();
        statisticsAmount = in.readString();
    }

    public StatisticsEntity() {
    }

    /**
     * Required by Parcelable so the platform can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StatisticsEntity> CREATOR = new Creator<StatisticsEntity>() {
        @Override
        public StatisticsEntity createFromParcel(Parcel in) {
            return new StatisticsEntity(in);
        }

        @Override
        public StatisticsEntity[] newArray(int size) {
            return new StatisticsEntity[size];
        }
    };

    /**
     * The first three characters of the operator string are returned, e.g. "62130" gives "621"; a
     * null, empty or shorter string gives "".
     */
    public String getMcc() {
        mccMnc = SdkUtils.getSimOperator(PaynicornSdkSession.Holder.INSTANCE.context, 0);
        if (!TextUtils.isEmpty(mccMnc) && mccMnc.length() >= 3) {
            return mccMnc.substring(0, 3);
        }
        return "";
    }

    public String getMnc() {
        mccMnc = SdkUtils.getSimOperator(PaynicornSdkSession.Holder.INSTANCE.context, 0);
        // Needs more than three characters, so "62130" gives "30" while "621" gives "" because
        // nothing follows the first three.
        if (!(!TextUtils.isEmpty(mccMnc) && mccMnc.length() > 3)) {
            return "";
        }
        return mccMnc.substring(3);
    }

    /**
     * Pads the MNC on the right with 'x' up to three characters: "30" becomes "30x", "" becomes
     * "xxx", and a three-digit MNC is returned unchanged.
     */
    public String getMncWithx() {
        String mnc = getMnc();

        if (mnc.length() < 3) {
            int padding = 3 - mnc.length();
            for (int i = 0; i < padding; i++) {
                mnc += "x";
            }
        }
        return mnc;
    }

    /**
     * custid is never set here and stays null, which writeToParcel then writes as a null string.
     */
    public static StatisticsEntity createEntity(String appid, String cpid,
                                                String apikey, double money, String billingPoint, String deviceId) {

        SdkUtils.logDebug("deviceId:" + deviceId);

        StatisticsEntity entity = new StatisticsEntity();
        entity.appid = appid;
        entity.cpid = cpid;
        entity.apikey = apikey;
        entity.money = money;
        entity.billingPoint = billingPoint;
        Context context = PaynicornSdkSession.Holder.INSTANCE.context;
        // Filled from PayUtils.getMccMnc here, but a later getMcc or getMnc call replaces it with
        // the SdkUtils.getSimOperator value.
        entity.mccMnc = PayUtils.getMccMnc(context);

        entity.timeTemp = "" + System.currentTimeMillis();
        entity.sdkVersion = SdkUtils.sdkVersion;

        entity.simIndex = "sim1";

        // 0: 2G, 1: 3G, 2: 4G, 3: other mobile, 4: wifi, 5: no network, 6: 5G, 7: error
        int netType;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Starts at 5 and is raised only when an active network exists and reports itself
            // available.
            netType = 5;
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                    // 1 is the default mobile class; the 3G cases in the switch below leave it
                    // unchanged.
                    netType = 1;
                    NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;
                    // Wi-Fi is checked first, so a connected or connecting Wi-Fi reports 4 even
                    // when mobile data is also up.
                    if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                        netType = 4;
                    } else {
                        // Any exception from the system services, here or above, is caught below
                        // and turns the class into 7.
                        int networkType = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
                        // NR is reported as 6 and LTE as 2. Unlisted types fall to 3.
                        if (networkType != TelephonyManager.NETWORK_TYPE_NR) {
                            switch (networkType) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    netType = 0;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    // 3G types keep the value 1 set earlier.
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    netType = 2;
                                    break;
                                default:
                                    netType = 3;
                                    break;
                            }
                        } else {
                            netType = 6;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            netType = 7;
        }
        entity.netWork = "" + netType;

        // Epoch seconds followed by an eight-digit random number: (random*9+1) lies in [1,10), so
        // times 10^7 gives 10000000 to 99999999; e.g. random 0.5 gives 55000000, appended as text
        // after the seconds.
        entity.orderNum = "" + System.currentTimeMillis() / 1000L + (int) ((Math.random() * 9 + 1) * 10000000);


        entity.deviceId = deviceId;
        entity.androidVersion = android.os.Build.VERSION.RELEASE;
        // Keeps the amount as formatted text next to the raw double in money.
        entity.statisticsAmount = PayUtils.formatAmount(money);
        return entity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the wire format read back by the Parcel constructor.
        parcel.writeString(orderNum);
        parcel.writeString(appid);
        parcel.writeString(cpid);
        parcel.writeString(apikey);
        parcel.writeString(billingPoint);
        parcel.writeString(custid);
        parcel.writeDouble(money);
        parcel.writeString(mccMnc);
        parcel.writeString(timeTemp);
        parcel.writeString(sdkVersion);
        parcel.writeString(deviceId);
        parcel.writeString(simIndex);
        parcel.writeString(netWork);
        parcel.writeString(androidVersion);
        parcel.writeString(statisticsAmount);
    }
}
