/*
 * Collects a snapshot of the device's network and locale environment into public string fields,
 * all in the constructor. The wlan0 interface supplies the IPv4 address and the encoded MAC,
 * WifiManager supplies the DHCP server address, and the SIM operator code is split into MCC and
 * MNC. Each source sits in its own try block, so one failing leaves its field at the default ""
 * without stopping the others. The time zone and language come from the JVM defaults.
 */
package com.transsion.sdk.oneid.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.Serializable;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

import internal.sdk.id.util.CodeUtils;

/**
 * 环境数据实体类
 */
public class EnvironInfo extends OneBaseInfo implements Serializable {
    /**
     * 私有IP
     */
    public String ipaddrv4 = "";//私有IP
    /**
     * 路由器内网地址
     */
    public String dhcp = "";
    /**
     * wlan0的MAC地址（编码后）
     */
    public String wifi_ap_mac = "";
    /**
     * SIM运营商代码的前三位(MCC)
     */
    public String mcc = "";
    /**
     * 运营商
     */
    public String mnc = "";
    /**
     * 时区：GMT+08:00
     */
    public String tz = "";
    /**
     * 语言
     */
    public String lang = "";

    public String device_name = "";


    /**
     * Needs a Context to reach the Wi-Fi and telephony services. The application context is used
     * for WifiManager.
     */
    @SuppressLint("DefaultLocale")
    public EnvironInfo(Context context) {
        super();

        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                //获取wifi地址
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                    while (addresses.hasMoreElements()) {
                        InetAddress address = addresses.nextElement();
                        //取非回环的IPv4地址
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            // Every non-loopback IPv4 address on wlan0 overwrites the previous
                            // one, so the last address enumerated is kept.
                            ipaddrv4 = address.getHostAddress();
                        }

                    }
                }
            }
        } catch (Exception e) {
        }


        try {
            //获取DhcpInfo对象
            WifiManager wifiManager = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
            if (null != wifiManager) {
                DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                if (dhcpInfo != null) {
                    int serverAddress = dhcpInfo.serverAddress;
                    //路由器内网地址
                    dhcp = String.format("%d.%d.%d.%d",
                            (serverAddress & 0xff),
                            (serverAddress >> 8 & 0xff),
                            (serverAddress >> 16 & 0xff),
                            (serverAddress >> 24 & 0xff)
                    );
                }
            }
        } catch (Exception e) {
        }
        try {
            Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();
            while (enumeration.hasMoreElements()) {
                NetworkInterface networkInterface = enumeration.nextElement();
                if ("wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    StringBuilder builder = new StringBuilder();
                    byte[] buffer = networkInterface.getHardwareAddress();
                    if (buffer != null && buffer.length > 0) {
                        for (byte aBuffer : buffer) {
                            // Each byte prints as two uppercase hex digits, with negative bytes
                            // shown unsigned (for example, -1 becomes "FF"). The trailing colon is
                            // removed below.
                            builder.append(String.format("%02X:", aBuffer));
                        }
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        // Only the encoded form of the MAC is stored, never the raw colon string.
                        wifi_ap_mac = CodeUtils.encode(builder.toString());
                    }
                    // Stops at the first wlan0 interface, even if it reported no hardware address.
                    break;
                }
            }
        } catch (Exception e) {
        }

        //读取手机国
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = mTelephonyManager == null ? "" : mTelephonyManager.getSimOperator();
            // The operator code is MCC followed by MNC, so "310260" gives mcc "310". Codes shorter
            // than three characters give an empty mcc.
            if (TextUtils.isEmpty(op) || op.length() < 3) {
                mcc = "";
            } else {
                mcc = op.substring(0, 3);
            }
        } catch (Exception e) {
        }

        //读取运营商
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = mTelephonyManager == null ? "" : mTelephonyManager.getSimOperator();
            // Takes everything after the first three characters, so "310260" gives mnc "260"; an
            // exactly three-character code gives "".
            if (!TextUtils.isEmpty(op) && op.length() >= 3) {
                mnc = op.substring(3);
            }
        } catch (Exception e) {
        }



        //获取时区
        try {
            // The short non-daylight name, for example "GMT+08:00". An AssertionError from the
            // zone lookup falls back to the zero offset.
            tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        } catch (AssertionError ae) {
            tz = "GMT+00:00";
        }

        // Normalizes a bare "GMT" to the same "GMT+00:00" form as other offsets.
        if ("GMT".equals(tz))
            tz = "GMT+00:00";
        //获取语言
        lang = Locale.getDefault().getLanguage();
    }
}
