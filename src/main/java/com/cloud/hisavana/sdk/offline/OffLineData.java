/*
 * Holds the offline ad configuration as a serializable bean: ad lists for the splash, native and
 * interstitial slots, an enable flag, a config version, a request interval and a per-ad show
 * limit.
 */
package com.cloud.hisavana.sdk.offline;

import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.io.Serializable;
import java.util.List;

public class OffLineData implements Serializable {

    private Integer configVersion;
    private Boolean isEnable;
    private List<AdsDTO> splash;
    private List<AdsDTO> nativeAd;
    private List<AdsDTO> interstitial;
    private Integer requestInterval;
    /**
     * 广告展示次数限制
     */
    private Integer showCountLimit;

    /**
     * Returns 0 when no version was set.
     */
    public Integer getConfigVersion() {
        return configVersion == null ? 0 : configVersion;
    }

    /**
     * An unset flag reads as disabled.
     */
    public Boolean getEnable() {
        return isEnable == null ? false : isEnable;
    }

    /**
     * The three ad lists may be null, and OffLineManager checks each one for null before using it.
     */
    public List<AdsDTO> getSplash() {
        return splash;
    }

    public List<AdsDTO> getNativeAd() {
        return nativeAd;
    }

    public List<AdsDTO> getInterstitial() {
        return interstitial;
    }

    public Integer getRequestInterval() {
        return requestInterval;
    }

    /**
     * Falls back to a limit of 5 shows when none was set.
     */
    public Integer getShowCountLimit() {
        return showCountLimit == null ? 5 : showCountLimit;
    }

    public void setConfigVersion(Integer configVersion) {
        this.configVersion = configVersion;
    }

    public void setEnable(Boolean enable) {
        isEnable = enable;
    }

    public void setSplash(List<AdsDTO> splash) {
        this.splash = splash;
    }

    public void setNativeAd(List<AdsDTO> nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setInterstitial(List<AdsDTO> interstitial) {
        this.interstitial = interstitial;
    }

    public void setRequestInterval(Integer requestInterval) {
        this.requestInterval = requestInterval;
    }

    public void setShowCountLimit(Integer showCountLimit) {
        this.showCountLimit = showCountLimit;
    }
}
