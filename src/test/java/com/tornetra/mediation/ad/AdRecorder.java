/*
 * Turns each TAdListener callback into a string in events, such as "show " followed by the source
 * id. Tests can then compare a whole sequence of callbacks with one assertEquals.
 */
package com.tornetra.mediation.ad;

import com.tornetra.common.bean.TAdErrorCode;
import com.tornetra.common.bean.TAdRequestBody;
import com.tornetra.common.interfacz.TAdListener;

import java.util.ArrayList;
import java.util.List;

/** Records a mediation ad object's listener events, for the ad tests. */
public class AdRecorder extends TAdListener {
    public final List<String> events = new ArrayList<>();
    /**
     * Holds the latest error from onError or onShowError; each new error overwrites it.
     */
    public TAdErrorCode error;

    /**
     * Builds a request body whose listener is this recorder, for passing to setRequestBody.
     */
    public TAdRequestBody body() {
        return new TAdRequestBody.AdRequestBodyBuild().setAdListener(this).build();
    }

    @Override public void onLoad() { events.add("load"); }
    @Override public void onError(TAdErrorCode errorCode) { events.add("error"); error = errorCode; }
    @Override public void onShow(int source) { events.add("show " + source); }
    @Override public void onClicked(int source) { events.add("clicked " + source); }
    @Override public void onClosed(int source) { events.add("closed " + source); }
    @Override public void onRewarded() { events.add("rewarded"); }
    @Override public void onShowError(TAdErrorCode errorCode) { events.add("showError"); error = errorCode; }
}
