/*
 * Orders the pager's ItemInfo records by ascending position when a list of them is sorted.
 */
package com.cylerex.mosecret.home.view;

import java.util.Comparator;

class ItemPositionComparator implements Comparator<PictureViewPager.ItemInfo> {
    ItemPositionComparator() {
    }

    @Override
    public int compare(PictureViewPager.ItemInfo lhs, PictureViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
