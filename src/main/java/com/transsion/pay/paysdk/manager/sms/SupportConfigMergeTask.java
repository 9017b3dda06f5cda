/*
 * Folds the server's sp_list text into the stored support config and saves the result as JSON in
 * the "confignew" file of the config directory. The stored config comes from
 * SupportPayInfoStore.loadConfig, and the server text is parsed by PayUtils.parseConfig. The
 * stored group whose name equals mcc is located, and within it the entry whose key equals mnc.
 * That entry, group or whole group list is then updated or appended from the parsed net config.
 * The putSuccess flag gates the final write: any failed copy step leaves the file as it was. When
 * the net config is null in an append branch, run returns before anything is written.
 */
package com.transsion.pay.paysdk.manager.sms;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import lib.pay.sdk.core.manager.util.PaynicornAmountUtils;
import sdk.core.pay.client.manager.support.SupportCallback;
import sdk.core.pay.client.manager.support.SupportPayInfoStore;
import sdk.core.pay.client.manager.support.model.SupportConfig;
import sdk.core.pay.client.manager.support.model.SupportConfigEntry;
import sdk.core.pay.client.manager.support.model.SupportConfigGroup;
import lib.pay.common.PayUtils;
import lib.pay.common.SdkUtils;

/**
 * Merges the config parsed from spList into the stored support config for one mcc group and mnc
 * entry, then rewrites the "confignew" file. Only the first net group, and that group's first entry, are
 * ever used.
 */
public final class SupportConfigMergeTask implements Runnable {

    public final Context context;
    public final SupportPayInfoStore.Callback callback;
    /**
     * Matched against entry keys with TextUtils.equals, so a null mnc matches only an entry whose
     * key is also null.
     */
    public final String mnc;
    /**
     * Matched with group.name.equals(mcc), so a stored group with a null name throws
     * NullPointerException; the outer catch logs it and no file is written.
     */
    public final String mcc;
    public final String spList;

    /**
     * The parameter order differs from the field order: spList comes second, and mcc comes before
     * mnc.
     */
    public SupportConfigMergeTask(Context context, String spList, SupportPayInfoStore.Callback callback, String mcc, String mnc) {
        this.context = context;
        this.spList = spList;
        this.callback = callback;
        this.mcc = mcc;
        this.mnc = mnc;
    }

    @Override
    public void run() {
        try {
            SupportConfig storeSupportConfig = SupportPayInfoStore.loadConfig(this.context);
            SupportConfig netSupportConfig = PayUtils.parseConfig(this.spList);
            // A missing stored config becomes a new empty one, so the merge still has a root.
            // Whether its groups list is null then picks the branch at the check below.
            if (storeSupportConfig == null) {
                storeSupportConfig = new SupportConfig();
            }
            List<SupportConfigGroup> g = storeSupportConfig.groups;
            // whether the merged config is written back to the config file
            boolean putSuccess = true;
            if (g != null) {
                SupportConfigGroup supportConfigGroup = null;
                // This is a linear scan that stops at the first group named mcc, so any later
                // duplicate group with the same name is never touched.
                Iterator<SupportConfigGroup> it = g.iterator();
                while (it.hasNext()) {
                    SupportConfigGroup group = it.next();
                    if (group.name.equals(this.mcc)) {
                        supportConfigGroup = group;
                        break;
                    }
                }
                if (supportConfigGroup == null) {
                    // mcc not stored yet: append the first net group
                    try {
                        // With no parsed net config there is nothing to append. The return skips
                        // the write below, so the stored file keeps its old content.
                        if (netSupportConfig == null) {
                            Objects.requireNonNull((SupportCallback) this.callback);
                            return;
                        }
                        // If the net config has an empty groups list, get(0) throws. The catch
                        // then clears putSuccess and the file is not rewritten.
                        storeSupportConfig.groups.add(netSupportConfig.groups.get(0));
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        putSuccess = false;
                    }
                } else {
                    List<SupportConfigEntry> supportConfigList = supportConfigGroup.entries;
                    if (supportConfigList != null) {
                        boolean putItemIntoGroup = false;
                        Iterator iterator = supportConfigList.iterator();
                        while (iterator.hasNext()) {
                            SupportConfigEntry entry = (SupportConfigEntry) iterator.next();
                            // Entries with another key are skipped. The break below means only the
                            // first entry whose key matches mnc is updated.
                            if (!TextUtils.equals(entry.key, this.mnc)) {
                                continue;
                            }
                            putItemIntoGroup = true;
                            try {
                                if (netSupportConfig == null) {
                                    // A null net config clears the matching entry's value, and
                                    // putSuccess stays true, so the file is still written with the
                                    // value removed.
                                    entry.value = null;
                                } else {
                                    // The value is taken from the first entry of the first net
                                    // group, whatever that entry's key is. For example, a stored
                                    // entry keyed "01" receives the value of a net entry keyed
                                    // "02".
                                    entry.value = netSupportConfig.groups.get(0).entries.get(0).value;
                                }
                            } catch (Exception e) {
                                SdkUtils.logError("put: ------------------e:" + this.mcc + ",excep:" + e.getMessage());
                                // A failed copy only turns off the write; the in-memory config is
                                // already loaded and is simply not saved.
                                putSuccess = false;
                            }
                            break;
                        }
                        // No entry with the mnc exists yet, so the first net entry is appended.
                        if (!putItemIntoGroup) {
                            // Unlike the matched-entry case above, a null net config here returns
                            // without writing, because there is no entry to append.
                            if (netSupportConfig == null) {
                                Objects.requireNonNull((SupportCallback) this.callback);
                                return;
                            }
                            try {
                                // The net entry object itself is appended, keeping its own key,
                                // which may differ from mnc.
                                supportConfigList.add(netSupportConfig.groups.get(0).entries.get(0));
                            } catch (Exception e2) {
                                SdkUtils.logError("put: ------------------e:" + this.mcc + ",excep:" + e2.getMessage());
                                putSuccess = false;
                            }
                        }
                    } else {
                        // The group exists but has no entries list, so the first net group's entry
                        // list replaces it as a whole.
                        if (netSupportConfig == null) {
                            Objects.requireNonNull((SupportCallback) this.callback);
                            return;
                        }
                        try {
                            supportConfigGroup.entries = netSupportConfig.groups.get(0).entries;
                        } catch (Throwable e) {
                            // A Throwable is caught here, not only an Exception, and it turns off
                            // the write just like the other copy failures.
                            putSuccess = false;
                        }
                    }
                }
            } else {
                // With no stored groups at all, the whole net group list is taken over, so every
                // parsed group is stored here, not just the first.
                if (netSupportConfig == null) {
                    Objects.requireNonNull((SupportCallback) this.callback);
                    return;
                }
                // Any further groups beyond the first are kept only in this branch.
                storeSupportConfig.groups = netSupportConfig.groups;
            }
            if (putSuccess) {
                // The file is replaced with the JSON of the whole merged config, not just the
                // changed group.
                File supportConfigFile = new File(PayUtils.getConfigDir(this.context), "confignew");
                PayUtils.writeFile(supportConfigFile.getAbsolutePath(), PaynicornAmountUtils.toJson(storeSupportConfig));
            }
            // Only the cast callback is checked; no callback method is called. A null callback
            // throws NullPointerException here, after the file has already been written.
            Objects.requireNonNull((SupportCallback) this.callback);
        } catch (Exception e4) {
            e4.printStackTrace();
            SdkUtils.logError("put-onFail: ------------------e:" + this.mcc + ",excep:" + e4.getMessage());
            Objects.requireNonNull((SupportCallback) this.callback);
        }
    }
}
