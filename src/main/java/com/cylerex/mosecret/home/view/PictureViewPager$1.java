package com.cylerex.mosecret.home.view;

import java.util.Comparator;

class PictureViewPager$1 implements Comparator<PictureViewPager.ItemInfo> {
    PictureViewPager$1() {
    }

    @Override
    public int compare(PictureViewPager.ItemInfo lhs, PictureViewPager.ItemInfo rhs) {
        return lhs.position - rhs.position;
    }
}
