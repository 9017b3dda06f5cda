package com.cloud.tornetra.sdk.common.util;

import android.view.View;

import java.util.List;

public class ViewListUtil {

    /**
     * Readies a list that views are collected into: entries that are no view are dropped, the
     * views already collected stay.
     */
    public static void prepareViewList(List<View> viewList) {
        if (viewList != null) {
            viewList.removeIf(view -> view == null);
        }
    }
}
