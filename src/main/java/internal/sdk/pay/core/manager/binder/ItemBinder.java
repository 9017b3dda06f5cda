package internal.sdk.pay.core.manager.binder;

import com.transsion.pay.paysdk.manager.entity.PaynicornSpInfo;
import com.transsion.pay.paysdk.manager.view.ShopSmsPayItem;

import internal.sdk.pay.core.manager.adapter.ItemViewHolder;

/**
 * Fills one row of a list. binder fills the channel icons of the SMS item.
 */
public interface ItemBinder<T> {
    ItemBinder<PaynicornSpInfo> binder = ShopSmsPayItem::bindViewHolder;

    void bind(int position, ItemViewHolder holder, T item);
}
