/*
 * Reads and writes the last channel answer for a country and currency in a preferences file and
 * parses it into a CountrySpInfo. The Context comes from the session holder's singleton; without
 * one, nothing is saved and loading yields null. loadLocal always calls its listener, with null
 * when nothing usable is stored.
 */
package lib.pay.sdk.core.impl.support;

import android.content.Context;

import com.transsion.pay.paysdk.manager.entity.CountryCurrencyData;
import com.transsion.pay.paysdk.manager.entity.CountrySpInfo;
import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lib.pay.common.PayUtils;
import lib.pay.sdk.core.manager.PaynicornSdkSession;

/**
 * The online channels of the country: the server's last answer is kept per country and currency
 * (file "paysdk_country_sp", key "<country>_<currency>") for offline use. supportPayInfos holds the
 * subscription prices per SIM.
 */
public class PaynicornSupportInfoLoader {
    public static final String PREF_FILE = "paysdk_country_sp";

    public interface CountrySpInfoCallback {
        void onCountrySpInfo(CountrySpInfo countrySpInfo);
    }

    public final List<SupportPayInfoEntity> supportPayInfos = new ArrayList<>();

    public void loadLocal(CountryCurrencyData countryCurrencyData, LocalSpInfoListener listener) {
        Context context = PaynicornSdkSession.Holder.INSTANCE.context;
        // With no context, or nothing stored under the key, the text does not parse and the
        // listener receives null.
        String json = context == null ? "" : PayUtils.getPref(context, PREF_FILE, key(countryCurrencyData), "");
        listener.onCountrySpInfo(parse(json));
    }

    public void saveLocal(CountryCurrencyData countryCurrencyData, String json) {
        Context context = PaynicornSdkSession.Holder.INSTANCE.context;
        // Without a context, the answer is dropped silently.
        if (context != null) {
            PayUtils.putPref(context, PREF_FILE, key(countryCurrencyData), json);
        }
    }

    /**
     * {"currency":..,"spInfos":[..]} as a CountrySpInfo; null when it is none.
     */
    public static CountrySpInfo parse(String json) {
        try {
            JSONObject object = new JSONObject(json);
            CountrySpInfo info = new CountrySpInfo();
            // currency is null when absent, while spInfos is always a fresh list that stays empty
            // when the array is missing.
            info.currency = object.optString("currency", null);
            info.spInfos = new ArrayList<>();
            JSONArray array = object.optJSONArray("spInfos");
            for (int i = 0; array != null && i < array.length(); i++) {
                // Entries that jsonToEntity turns into null are skipped; an element that is not an
                // object throws, so the whole parse returns null.
                PaynicornSpInfo spInfo = PaynicornSpInfo.jsonToEntity(array.getJSONObject(i));
                if (spInfo != null) {
                    info.spInfos.add(spInfo);
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    private static String key(CountryCurrencyData data) {
        // Country "NG" with currency "NGN" gives "NG_NGN"; a null field becomes the text "null".
        return data.countryCode + "_" + data.currency;
    }
}
