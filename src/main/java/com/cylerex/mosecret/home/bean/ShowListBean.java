/*
 * Plain data holder for one entry of a mixed list. It pairs an int type with three optional
 * payloads: ad data, a news content entry and a View. Each accessor reads or replaces one field
 * without checks.
 */
package com.cylerex.mosecret.home.bean;

import android.view.View;

import com.cylerex.mosecret.ad.AdData;

public class ShowListBean {

    /**
     * Nothing here keeps type in agreement with whichever payload is filled in; callers must set
     * both.
     */
    private int type;
    private AdData trigAdData;
    private NewsListBean.ContentBean contentBean;
    private View admobView;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AdData getTrigAdData() {
        return trigAdData;
    }

    public void setTrigAdData(AdData trigAdData) {
        this.trigAdData = trigAdData;
    }

    public NewsListBean.ContentBean getContentBean() {
        return contentBean;
    }

    public void setContentBean(NewsListBean.ContentBean contentBean) {
        this.contentBean = contentBean;
    }

    public View getAdmobView() {
        return admobView;
    }

    public void setAdmobView(View admobView) {
        this.admobView = admobView;
    }
}
