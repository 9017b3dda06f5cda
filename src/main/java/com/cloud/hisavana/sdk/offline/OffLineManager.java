/*
 * Manages offline ads: it fetches an ad configuration, marks and persists it as JSON under the
 * app's files directory, downloads each ad's materials, and serves a locally available ad for each
 * slot type (1 native, 3 interstitial, 4 splash). The instance returned by getInstance shares the
 * loaded OffLineData, per-slot available counts, the current request id and a requesting flag
 * across all calls. requestOffLineAd2 either goes straight to material download, when the request
 * interval has not elapsed, or issues a network request. fetchAd picks the first ad whose image
 * and click target are cached and whose show count is under the limit. recordShow then increments
 * that count, moves the ad to the end of its list and persists the change.
 */
package com.cloud.hisavana.sdk.offline;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.cloud.hisavana.sdk.api.config.DebugConfig;
import com.cloud.hisavana.sdk.common.athena.AthenaReporter;
import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.common.json.JsonUtil;
import com.cloud.hisavana.sdk.common.util.ConnectionUtil;
import com.cloud.hisavana.sdk.common.util.DeviceUtil;
import com.cloud.hisavana.sdk.common.util.LogUtil;
import com.cloud.hisavana.sdk.data.local.LocalConfig;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;
import com.transsion.core.CoreUtil;
import com.transsion.core.pool.ThreadPoolManager;
import com.transsion.http.HttpClient;
import com.transsion.http.UrlCacheKey;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class OffLineManager {

    /**
     * Notified through onFinished whenever loadMaterials or loadOffLineAds stops early for lack of
     * data or ads.
     */
    @Keep
    OffLineListener listener;
    /**
     * Generated anew on each requestOffLineAd2 call and copied into every ad's impression request
     * and into the reported load result, which ties them to one request.
     */
    String requestId;
    OffLineData offLineData;
    /**
     * Set by compareAndSet at the start of requestOffLineAd2; the early-return paths of
     * loadMaterials and loadOffLineAds clear it.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Per-slot counts of available ads; -1 means not computed yet, which makes getAdCount call
     * refreshCounts first.
     */
    private int splashCount = -1;
    private int nativeCount = -1;
    private int interstitialCount = -1;
    /**
     * A value of -1 means the limit has not been read from preferences yet; fetchAd reloads it
     * while it is negative, and isAdAvailable while it is zero or below.
     */
    int showCountLimit = -1;
    /**
     * Zero marks both values as not yet read, so isRequestIntervalReached loads them from
     * preferences.
     */
    long requestIntervalMillis = 0;
    long lastRequestTime = 0;

    /**
     * Holder-class idiom: the instance is created when SingletonHolder is first loaded, that is,
     * on the first call here.
     */
    public static OffLineManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns 0 for a null or empty list; otherwise it counts the entries passing isAdAvailable,
     * and each check does synchronous cache lookups through getCachedFilePath.
     */
    private int countAvailable(List<AdsDTO> adsDTOS) {
        int count = 0;
        if (adsDTOS == null || adsDTOS.size() == 0) {
            return count;
        }
        for (AdsDTO bean : adsDTOS) {
            if (isAdAvailable(bean)) {
                count++;
            }
        }
        return count;
    }

    /**
     * 上报离线广告数据请求情况
     */
    private void reportLoadResult(long reqTime, int requestType) {
        // Merges all three slot lists and collects the ids of non-null ads. With no ids it reports
        // the empty-response error code as a string; otherwise it reports the id list with null
        // error fields.
        if (offLineData == null) {
            return;
        }
        List<AdsDTO> ads = new ArrayList<>();
        if (offLineData.getSplash() != null) {
            ads.addAll(offLineData.getSplash());
        }
        if (offLineData.getNativeAd() != null) {
            ads.addAll(offLineData.getNativeAd());
        }
        if (offLineData.getInterstitial() != null) {
            ads.addAll(offLineData.getInterstitial());
        }
        ArrayList<Integer> idList = new ArrayList<>();
        for (AdsDTO bean : ads) {
            if (bean != null) {
                idList.add(bean.getId());
            }
        }
        if (idList.isEmpty()) {
            AthenaReporter.trackOffLineResult(reqTime, requestType, requestId, null,
                    TaErrorCode.RESPONSE_AD_IS_EMPTY.getErrorCode() + "",
                    TaErrorCode.RESPONSE_AD_IS_EMPTY.getErrorMessage());
        } else {
            AthenaReporter.trackOffLineResult(reqTime, requestType, requestId, idList, null,
                    null);
        }
    }

    /**
     * 设置离线广告的补充字段
     */
    private void markOffLineAds(List<AdsDTO> adsDTOS, long reqTime, int requestType) {
        // Mutates the given list in place, so the marks and removals reach offLineData and the
        // cache written right after.
        if (adsDTOS == null || adsDTOS.isEmpty()) {
            return;
        }
        Iterator<AdsDTO> it = adsDTOS.iterator();
        while (it.hasNext()) {
            AdsDTO bean = it.next();
            bean.setOffLineAd(true);
            // Reuses an existing impression request so that fields not set here survive; a new one
            // is made only when none exists.
            AdxImpBean impRequest = bean.getImpBeanRequest();
            if (impRequest == null) {
                impRequest = new AdxImpBean();
            }
            impRequest.adt = bean.getCodeSeatType();
            impRequest.pmid = "";
            impRequest.requestId = requestId;
            impRequest.requestType = requestType;
            impRequest.requestTs = reqTime;
            impRequest.isOffLineAd = true;

            bean.setImpBeanRequest(impRequest);

            // 开机广告默认不显示logo
            if (bean.getCodeSeatType() == 4
                    && bean.getNativeObject() != null) {
                // Type 4 is the slot that fetchAd and getAdCount treat as splash.
                bean.getNativeObject().setLogo(null);
            }

            // Drops ads without a first main image URL, because isAdAvailable would look up an
            // empty URL, get no path and reject them anyway. Removing through the iterator keeps
            // the traversal valid while entries are deleted.
            if (bean == null || bean.getNativeObject() == null
                    || bean.getNativeObject().getMainImages() == null
                    || bean.getNativeObject().getMainImages().isEmpty() || TextUtils.isEmpty(
                    bean.getNativeObject().getMainImages().get(0).getUrl())) {
                it.remove();
            }
        }
    }

    /**
     * 通过服务器返回的数据请求物料
     */
    private void loadMaterials(boolean preload) {
        // With no data, or with all three lists empty, it clears requesting and calls onFinished
        // so a later request can start.
        if (offLineData == null) {
            requesting.set(false);
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        LogUtil.getInstance().log("offline", "loadMaterial 开始请求物料");
        List<AdsDTO> ads = new ArrayList<>();
        if (offLineData.getSplash() != null) {
            ads.addAll(offLineData.getSplash());
        }
        if (offLineData.getNativeAd() != null) {
            ads.addAll(offLineData.getNativeAd());
        }
        if (offLineData.getInterstitial() != null) {
            ads.addAll(offLineData.getInterstitial());
        }
        if (ads.isEmpty()) {
            requesting.set(false);
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        LogUtil.getInstance().log("offline", "下载的物料size == " + ads.size());
        // Chains one DownloadTask per ad through setNext in list order, with first as the head
        // passed to startDownload; for example, ads A, B and C give A→B→C, first=A and last=C.
        DownloadTask first = null, last = null;
        for (AdsDTO bean : ads) {
            bean.setOffLineAd(true);
            DownloadTask task = new DownloadTask(bean);
            if (last == null) {
                first = task;
            } else {
                last.setNext(task);
            }
            last = task;
        }
        if (first == null) {
            requesting.set(false);
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        // The callback gets the merged list of all ads, not only the head task's ad.
        startDownload(first, preload, new MaterialDownloadCallback(this, ads));
    }

    /**
     * 处理后台返回的离线广告数据
     */
    private void loadOffLineAds(boolean preload, long reqTime, int requestType) {
        // Order matters: ads are marked and pruned first, so the cache holds only ads with a main
        // image, and materials are then downloaded for what remains.
        if (offLineData == null) {
            requesting.set(false);
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        markOffLineAds(offLineData.getSplash(), reqTime, requestType);
        markOffLineAds(offLineData.getNativeAd(), reqTime, requestType);
        markOffLineAds(offLineData.getInterstitial(), reqTime, requestType);
        saveCache(JsonUtil.toJson(offLineData));
        loadMaterials(preload);
    }

    /**
     * 将广告数据保存在本地
     */
    private void saveCache(final String json) {
        // The write runs on a pool thread, so this call returns before the file is written; an
        // empty JSON string writes nothing.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        LogUtil.getInstance().log("offline", "要写入的广告数据 ====" + (DebugConfig.isDebug() ? json : ""));
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                BufferedWriter bw = null;
                try {
                    // The JSON goes to a temp file named by the current milliseconds; only after
                    // it is flushed and closed is off_line_ad.json deleted and the temp file
                    // renamed over it.
                    String tempName = System.currentTimeMillis() + ".json";
                    File cacheFile =
                            new File(CoreUtil.getContext().getFilesDir() + "/offlineAd");
                    File tempFile = new File(cacheFile, tempName);

                    File file = new File(cacheFile, "off_line_ad.json");

                    if (!cacheFile.exists()) {
                        cacheFile.mkdir();
                    }
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }

                    FileWriter fileWriter = new FileWriter(tempFile);
                    bw = new BufferedWriter(fileWriter);
                    bw.write(json);
                    bw.flush();
                    bw.close();

                    if (file.exists()) {
                        file.delete();
                    }

                    tempFile.renameTo(file);
                    // Removes the temp file if the rename left it behind.
                    tempFile.delete();

                    LogUtil.getInstance().log("offline", "offline ad write json ====" + (DebugConfig.isDebug() ? json : ""));
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (bw != null) {
                        try {
                            bw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * 是否已经达到请求间隔时间
     */
    private boolean isRequestIntervalReached() {
        // Values come from preferences only while the fields are 0, and the interval defaults to
        // 60000 ms. Example: with the last request at 1000, an interval of 60000 and now at 50000,
        // 49000 < 60000 gives false. With a stored time of 0, the current time always reaches the
        // interval.
        if (requestIntervalMillis == 0) {
            requestIntervalMillis =
                    LocalConfig.getPreferences()
                            .getLong("off_line_request_time_interval", 60 * 1000L);
        }
        if (lastRequestTime == 0) {
            lastRequestTime =
                    LocalConfig.getPreferences().getLong("get_off_line_ad_time", 0L);
        }
        LogUtil.getInstance().log("offline", "当前间隔时间==" + requestIntervalMillis);
        LogUtil.getInstance().log("offline", "请求的间隔时间==" + (System.currentTimeMillis() - lastRequestTime));
        return System.currentTimeMillis() - lastRequestTime >= requestIntervalMillis;
    }

    /**
     * 从文件读取缓存的离线广告数据
     */
    private OffLineData loadFromFile() {
        // Reads off_line_ad.json in 1024-char chunks and parses it. Returns null when the file is
        // absent or empty, or when reading or parsing throws.
        FileReader reader = null;
        File file =
                new File(CoreUtil.getContext().getFilesDir() + "/offlineAd", "off_line_ad.json");
        if (!file.exists()) {
            return null;
        }
        try {
            reader = new FileReader(file);
            char[] buf = new char[1024];
            int len;
            StringBuffer sb = new StringBuffer();
            while ((len = reader.read(buf)) != -1) {
                sb.append(buf, 0, len);
            }
            if (sb.length() == 0) {
                return null;
            }

            LogUtil.getInstance().log("offline", "offline ad read json ====" + (DebugConfig.isDebug() ? sb.toString() : ""));

            return JsonUtil.fromJson(sb.toString(), OffLineData.class);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Loads the cached file only when no data is in memory. With no data, all three counts become
     * 0 rather than -1, so getAdCount does not retry the file until refreshCounts runs again.
     */
    final void refreshCounts() {
        if (offLineData == null) {
            offLineData = loadFromFile();
        }
        if (offLineData == null) {
            interstitialCount = nativeCount = splashCount = 0;
            return;
        }

        List<AdsDTO> interstitialBeans = offLineData.getInterstitial();
        List<AdsDTO> splashBeans = offLineData.getSplash();
        List<AdsDTO> nativeBeans = offLineData.getNativeAd();

        interstitialCount = countAvailable(interstitialBeans);
        splashCount = countAvailable(splashBeans);
        nativeCount = countAvailable(nativeBeans);
    }

    /**
     * 获取指定广告位类型对应的离线广告数量（外部调用）
     */
    public int getAdCount(int codeSeatType) {
        // Slot types 1, 3 and 4 map to the native, interstitial and splash counts, and any other
        // type gives 0. Each count is computed lazily on first use, and the result is never below
        // 0.
        int count = 0;
        switch (codeSeatType) {
            case 1:
                if (nativeCount < 0) {
                    refreshCounts();
                }
                count = nativeCount;
                break;
            case 3:
                if (interstitialCount < 0) {
                    refreshCounts();
                }
                count = interstitialCount;
                break;
            case 4:
                if (splashCount < 0) {
                    refreshCounts();
                }
                count = splashCount;
                break;
            default:
        }
        return Math.max(count, 0);
    }

    public OffLineManager setListener(OffLineListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Issues a synchronous download request with caching on, which blocks the caller. Returns the
     * cached file's absolute path, or an empty string for an empty URL or when no file exists.
     */
    public String getCachedFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        File file = HttpClient.download(CoreUtil.getContext())
                .cache(true)
                .sync(true)
                .url(url)
                .build()
                .execute()
                .getFile(new UrlCacheKey(url));
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        }
        return "";
    }

    /**
     * 拉取离线广告
     */
    public void fetchAd(int adSeatType, OffLineAdCallback callback) {
        // Checks in order: the stored enable flag, data in memory or on file, a non-empty list for
        // the slot, then an available ad. Each failing step calls onNoAd and stops.
        boolean enable =
                LocalConfig.getPreferences().getBoolean("off_line_enable", false);
        // 没有开启离线广告直接返回
        if (!enable) {
            if (callback != null) {
                callback.onNoAd();
            }
            return;
        } else {
            LogUtil.getInstance().log("offline", "当前离线广告功能为true");
        }
        if (offLineData == null) {
            offLineData = loadFromFile();
        }
        if (offLineData == null) {
            LogUtil.getInstance().log("offline", "本地的离线广告为空");
            if (callback != null) {
                callback.onNoAd();
            }
            return;
        }

        // An unknown slot type keeps this empty list and so ends in onNoAd.
        List<AdsDTO> adsDTOS = new ArrayList<>();
        switch (adSeatType) {
            case 1:
                adsDTOS = offLineData.getNativeAd();
                break;
            case 3:
                adsDTOS = offLineData.getInterstitial();
                break;
            case 4:
                adsDTOS = offLineData.getSplash();
                break;
            default:
        }
        if (adsDTOS == null || adsDTOS.isEmpty()) {
            if (callback != null) {
                callback.onNoAd();
            }
            return;
        } else {
            LogUtil.getInstance().log("offline", "离线广告数据：" + (DebugConfig.isDebug() ? adsDTOS : ""));
        }

        // Reads the stored show limit once; isAdAvailable compares each ad's show count against
        // it.
        if (showCountLimit < 0) {
            showCountLimit =
                    LocalConfig.getPreferences().getInt("off_line_show_count_limit");
        }

        AdsDTO bean = null;
        // Takes the first available ad in list order; because recordShow moves shown ads to the
        // end, repeated fetches rotate through the list.
        for (int i = 0, size = adsDTOS.size(); i < size; i++) {
            if (isAdAvailable(adsDTOS.get(i))) {
                bean = adsDTOS.get(i);
                break;
            }
        }

        if (bean == null) {
            if (callback != null) {
                callback.onNoAd();
            }
            return;
        }

        // 有数据成功
        if (callback != null) {
            // The callback receives the result of serializing and re-parsing the chosen ad, not
            // the list element itself.
            String json = JsonUtil.toJson(bean);
            AdsDTO adsDTO = JsonUtil.fromJson(json, AdsDTO.class);
            callback.onAdLoaded(adsDTO);
            LogUtil.getInstance().log("offline", "离线广告数据：" + (!DebugConfig.isDebug() ? "" : bean));
        }
    }

    public interface OffLineAdCallback {

        void onNoAd();

        void onAdLoaded(AdsDTO ad);
    }

    /**
     * 记录广告显示的次数
     */
    public void recordShow(AdsDTO adBean) {
        // Only an ad found by contains in its slot list is counted. After incrementing the ad's
        // show count it recomputes all counts, moves the ad to the end of its list so fetchAd
        // tries others first, and persists the data. Example: with a limit of 5 and a count of 4,
        // the increment to 5 makes the ad unavailable.
        if (adBean == null || offLineData == null) {
            return;
        }

        List<AdsDTO> ads = new ArrayList<>();
        switch (adBean.getCodeSeatType()) {
            case 1:
                ads = offLineData.getNativeAd();
                break;
            case 3:
                ads = offLineData.getInterstitial();
                break;
            case 4:
                ads = offLineData.getSplash();
                break;
            default:
        }
        if (ads == null || ads.isEmpty()) {
            return;
        }

        if (!ads.contains(adBean)) {
            return;
        }

        adBean.setShowOffLineCount(adBean.getShowOffLineCount() + 1);
        refreshCounts();

        // Remove then add puts the passed object at the end of the list in place of the matching
        // entry.
        ads.remove(adBean);
        ads.add(adBean);

        saveCache(JsonUtil.toJson(offLineData));
    }

    public interface OffLineListener {

        void onFinished();
    }

    /**
     * Only the head task is given the callback; preload chooses startPreload over startLoad.
     */
    public void startDownload(DownloadTask task, boolean preload,
            DownloadTask.DownloadTaskCallback callback) {
        task.setCallback(callback);
        if (preload) {
            task.startPreload(task);
        } else {
            task.startLoad(task);
        }
    }

    /**
     * @param preload 决定素材的下载方式
     * @param requestType 广告请求加载时机
     */
    public void requestOffLineAd2(final boolean preload, int requestType) {
        // Returns at once without a connection or while another request holds the flag. If the
        // interval has not elapsed, it skips the network and downloads materials for the data in
        // memory or on file. Otherwise it reports the request and fetches the config with
        // 15-second connect and read timeouts, passing this manager, the start time, the request
        // type and the preload flag to OffLineRequestCallback.
        if (!ConnectionUtil.isConnected()) {
            LogUtil.getInstance().log("offline", "无网络或正在请求当中");
            return;
        }
        // Set here in one step with the check, before the interval branch, so that two callers
        // cannot both pass and both paths are guarded. Each path must clear it when done.
        if (!requesting.compareAndSet(false, true)) {
            LogUtil.getInstance().log("offline", "无网络或正在请求当中");
            return;
        }
        // 请求开始
        final long reqTime = System.currentTimeMillis();
        // 每一次请求的广告请求手内广告请求id
        requestId = DeviceUtil.generateRequestId();

        LogUtil.getInstance().log("offline", "offline ad request ---requestOffLineAd()");

        if (!isRequestIntervalReached()) {
            if (offLineData == null) {
                offLineData = loadFromFile();
            }
            loadMaterials(preload);
            LogUtil.getInstance().log("offline", "请求间隔时间未达到直接去请求素材");
            return;
        }
        // 记录一下上报的时间点
        AthenaReporter.trackOffLineRequest(reqTime, requestType, requestId);

        LogUtil.getInstance().log("offline", "请求间隔时间已经达到，请求云控数据");

        HttpClient.newRequest()
                .isEncryptByRsAes(DebugConfig.isDebug())
                .baseUrl(null)
                .connectTimeout(15 * 1000)
                .readTimeout(15 * 1000)
                .addHeader("x-tr-signature", "h5")
                .requestUrl(
                        "https://static-assets.example/ad.json")
                .addHeader("Accept-Timezone", "UTC")
                .build()
                .request(new OffLineRequestCallback(this, true, reqTime, requestType, preload));
    }

    /**
     * 广告是否有效
     */
    public boolean isAdAvailable(AdsDTO adsDTO) {
        // An ad is available only if its first main image is cached, it has a non-empty store
        // deeplink or a cached click URL file, and its show count is below the stored limit.
        // Example: with a limit of 5, a count of 4 gives true and a count of 5 gives false.
        if (adsDTO == null) {
            return false;
        }
        String image =
                (adsDTO.getNativeObject() == null
                        || adsDTO.getNativeObject().getMainImages() == null
                        || adsDTO.getNativeObject().getMainImages().isEmpty()) ? ""
                        : adsDTO.getNativeObject().getMainImages().get(0).getUrl();
        String clickUrl = adsDTO.getClickUrl();

        // The image is checked first, so a missing image returns before the second synchronous
        // lookup for the click URL.
        String imagePath = getCachedFilePath(image);
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }

        String clickPath = getCachedFilePath(clickUrl);

        // 商店链接或者物料缓存在本地有效
        if ((adsDTO.getStoreDeeplink() != null && !adsDTO.getStoreDeeplink().isEmpty())
                || !TextUtils.isEmpty(clickPath)) {
            if (showCountLimit <= 0) {
                showCountLimit =
                        LocalConfig.getPreferences()
                                .getInt("off_line_show_count_limit");
            }

            if (adsDTO.getShowOffLineCount() < showCountLimit) {
                return true;
            }
        }

        return false;
    }

    private static class SingletonHolder {

        private static OffLineManager instance = new OffLineManager();
    }
}
