/*
 * Copies the server-sent reason items into CancelReason objects stored in
 * LocalStoreActivity.cachedCancelReasons, or clears that field when reasons are switched off or
 * absent.
 */
package sdk.pay.core.api.impl.cancel;

import com.transsion.pay.paysdk.manager.LocalStoreActivity;

import java.util.ArrayList;

import lib.pay.sdk.core.manager.net.StatsModels;

/**
 * Turns the pay server's reasons (LocalStoreActivity.reasonList) into the cancel reasons shown;
 * without them the screen's own reasons are used (cachedCancelReasons null).
 */
public class ReasonCache {
    public static final ReasonCache INSTANCE = new ReasonCache();

    public void initCachedReasons() {
        ArrayList<StatsModels.StatsItem> items = LocalStoreActivity.reasonList;
        // Hidden reasons, a null list and an empty list all end with a null cache, not an empty
        // one.
        if (!LocalStoreActivity.showReason || items == null || items.isEmpty()) {
            LocalStoreActivity.cachedCancelReasons = null;
            return;
        }
        ArrayList<CancelReasons.CancelReason> reasons = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            StatsModels.StatsItem item = items.get(i);
            CancelReasons.CancelReason reason = new CancelReasons.CancelReason();
            reason.id = item.id;
            reason.text = item.text;
            reason.editAllowed = item.editAllowed;
            reason.hintText = item.hint;
            // Only the final item is flagged: with three items, index 2 gets last true and indices
            // 0 and 1 false.
            reason.last = i == items.size() - 1;
            reasons.add(reason);
        }
        LocalStoreActivity.cachedCancelReasons = reasons;
    }
}
