package com.transsion.widgetslib.view.indicator;

public class PageIndicatorWrapper {

    public interface MarkerClickListener {
        /**
         * @param index the dot that was tapped
         */
        void onMarkerClick(int index);
    }
}
