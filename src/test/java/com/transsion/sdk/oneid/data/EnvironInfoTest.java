/*
 * Checks that EnvironInfo reads operator codes, the DHCP server address, the time zone and the
 * language from Robolectric's telephony and wifi shadows and the JVM defaults. restore puts back
 * the default zone and locale because the tests change these process-wide values.
 */
package com.transsion.sdk.oneid.data;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class EnvironInfoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();
    private final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void snapshotReadsOperatorDhcpZoneAndLanguage() {
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("46001");
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.serverAddress = 192 | 168 << 8 | 1 << 16 | 254 << 24;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        Locale.setDefault(Locale.FRANCE);

        EnvironInfo info = new EnvironInfo(context);
        // The operator "46001" splits into its first three digits "460" as mcc and the rest "01"
        // as mnc.
        assertEquals("460", info.mcc);
        assertEquals("01", info.mnc);
        assertEquals("192.168.1.254", info.dhcp);
        assertEquals("GMT+08:00", info.tz);
        assertEquals("fr", info.lang);
    }

    @Test
    public void shortOperatorAndGmtZoneFallBack() {
        // A two-digit operator is too short to split, so mcc and mnc both stay empty.
        shadowOf(context.getSystemService(TelephonyManager.class)).setSimOperator("46");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

        EnvironInfo info = new EnvironInfo(context);
        assertEquals("", info.mcc);
        assertEquals("", info.mnc);
        // The plain "GMT" zone is written out with an explicit offset as GMT+00:00.
        assertEquals("GMT+00:00", info.tz);
    }
}
