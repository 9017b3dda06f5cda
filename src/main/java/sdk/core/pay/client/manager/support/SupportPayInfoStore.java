/*
 * Finds the SMS prices of one operator code (mcc then mnc) either in the stored config file or in
 * an sp_list string just received, and both paths end in the same group-then-entry search.
 * loadConfig keeps the parsed file in static fields and parses it again only when the file's
 * last-modified time or length differs from the values it saw last. A repeated lookup therefore
 * costs two file stats rather than a read and a JSON parse.
 */
package sdk.core.pay.client.manager.support;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.pay.paysdk.manager.entity.PriceEntity;
import com.transsion.pay.paysdk.manager.entity.SupportPayInfoEntity;

import java.io.File;
import java.util.List;

import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;
import sdk.core.pay.client.manager.support.model.SupportConfig;
import sdk.core.pay.client.manager.support.model.SupportConfigEntry;
import sdk.core.pay.client.manager.support.model.SupportConfigGroup;

/**
 * The SMS prices per operator. The server's sp_list is {"mcc":{"mnc":[prices]}}; the stored file
 * "confignew" keeps the same data as a SupportConfig (groups by mcc, entries by mnc).
 */
public class SupportPayInfoStore {

    public interface Callback {
    }

    /**
     * One Gson parses both the whole file and each entry's price list; a Gson instance can be
     * shared between threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * These three fields are read and written only inside the synchronized loadConfig, so the
     * class lock guards them.
     */
    private static SupportConfig cachedConfig;
    private static long cachedModified;
    private static long cachedLength;

    /**
     * The stored config, read again when the file's time or size has changed; null when there is none.
     */
    public static synchronized SupportConfig loadConfig(Context context) {
        File file = new File(PayUtils.getConfigDir(context), "confignew");
        // Dropping the cache here means a file that reappears is always parsed again, even if its
        // time and size match the old ones.
        if (!file.exists()) {
            cachedConfig = null;
            return null;
        }
        if (cachedConfig == null || cachedModified != file.lastModified() || cachedLength != file.length()) {
            try {
                cachedConfig = GSON.fromJson(PayUtils.readFile(file.getAbsolutePath()), SupportConfig.class);
                cachedModified = file.lastModified();
                cachedLength = file.length();
            } catch (Exception e) {
                SdkUtils.logError("loadConfig error:" + e.getMessage());
                // A failed parse leaves no cache, so the next call tries again even when the file
                // has not changed.
                cachedConfig = null;
            }
        }
        return cachedConfig;
    }

    public static SupportPayInfoEntity getLocalSupportInfo(Context context, String mccMnc) {
        // Returns null when the file is missing or cannot be parsed, because loadConfig then gives
        // null.
        return findSupportInfo(loadConfig(context), mccMnc);
    }

    public static SupportPayInfoEntity parseSupportInfo(Context context, String mccMnc, String spList) {
        // Looks the operator up in the server's string as PayUtils.parseConfig turns it into a
        // SupportConfig, without touching the file or the cache.
        return findSupportInfo(PayUtils.parseConfig(spList), mccMnc);
    }

    private static SupportPayInfoEntity findSupportInfo(SupportConfig config, String mccMnc) {
        // At least four characters are needed: three for the mcc and one or more for the mnc.
        if (config == null || config.groups == null || TextUtils.isEmpty(mccMnc) || mccMnc.length() < 4) {
            return null;
        }
        // The mnc keeps every character after the third: "62130" gives mcc "621" and mnc "30",
        // while "621030" looks for mnc "030".
        String mcc = mccMnc.substring(0, 3);
        String mnc = mccMnc.substring(3);
        // A group that matches the mcc but has no usable entry for the mnc does not end the
        // search; later groups with the same name are still tried.
        for (SupportConfigGroup group : config.groups) {
            if (group == null || !mcc.equals(group.name) || group.entries == null) {
                continue;
            }
            for (SupportConfigEntry entry : group.entries) {
                // Entries with an empty value are skipped, so a later entry with the same mnc can
                // still match.
                if (entry != null && mnc.equals(entry.key) && !TextUtils.isEmpty(entry.value)) {
                    try {
                        List<PriceEntity> prices = GSON.fromJson(entry.value, new TypeToken<List<PriceEntity>>() {
                        }.getType());
                        // Gson gives null for the JSON literal null, and that counts as no info
                        // rather than as an empty price list.
                        if (prices == null) {
                            return null;
                        }
                        SupportPayInfoEntity info = new SupportPayInfoEntity();
                        info.mcc = mcc;
                        info.mnc = mnc;
                        info.priceEntities = prices;
                        return info;
                    } catch (Exception e) {
                        SdkUtils.logError("parseSupportInfo error:" + e.getMessage());
                        return null;
                    }
                }
            }
        }
        return null;
    }
}
