/*
 * Downloads the V8 library from v8Info.v8CdnUrl into the root download directory and blocks the
 * caller until the download ends. process works out the target path, starts the download in a
 * coroutine, then waits on a latch. Each ending callback (cancel, success or failure) calls
 * chain.finish and then releases the latch. Performance points are recorded at the start and at
 * each outcome.
 */
package com.cloud.tmc.miniapp.v8.steps

import com.cloud.tmc.integration.proxy.PathProxy
import com.cloud.tmc.kernel.proxy.network.INetWorkProxy
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy
import com.cloud.tmc.kernel.proxy.performanceanalyse.PointAnalyseType
import com.cloud.tmc.kernel.proxy.performanceanalyse.V8AnalyseType
import com.cloud.tmc.miniapp.v8.V8Info
import java.io.IOException
import java.net.URI
import java.util.concurrent.CountDownLatch
import kernelproxy.ProxyManager
import kernelproxy.download.DownloadCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import n0.a.f0_2
import v8chain.V8StepChain
import v8step.V8Step

class DownloadStep : V8Step {
    override fun process(chain: V8Step.Chain): V8Info {
        ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", V8AnalyseType.DOWNLOAD_START, null)
        // Needs a V8StepChain, since any other Chain type throws ClassCastException here; the same
        // v8Info object is filled in and returned.
        var v8Info = (chain as V8StepChain).v8Info

        var path = URI(v8Info.v8CdnUrl).path
        // Keeps the last path segment, e.g. "/v8/libj2v8.so" gives "libj2v8.so", so the file is
        // saved as root + "/libj2v8.so".
        var v8FileName = path.split("/").last()
        v8Info.downloadPath = ProxyManager.get(PathProxy::class.java).getRootDownloadPath() + "/" + v8FileName

        // The id is the current epoch milliseconds, an underscore and a random number from 0 to
        // 100 inclusive.
        var downloadId = System.currentTimeMillis().toString() + "_" + (0..100).random()
        val cdl = CountDownLatch(1)
        CoroutineScope(f0_2.b_3).launch {
            ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", PointAnalyseType.POINT_DOWNLOAD_V8_START, "downloadV8Start")
            ProxyManager.get(INetWorkProxy::class.java).downloadPackage("", v8Info.v8CdnUrl, v8Info.downloadPath, HashMap(), downloadId, object: DownloadCallback {
                override fun onCancel(appId: String?, url: String?) {
                    ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", PointAnalyseType.POINT_DOWNLOAD_V8_FAIL, "downloadV8Fail cancel")
                    ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", V8AnalyseType.DOWNLOAD_FAIL, "cancel")
                    chain.finish(true)
                    cdl.countDown()
                }

                // Progress leaves the latch alone, so process keeps waiting.
                override fun onUpdate(appId: String?, downloadedLength: Int, url: String?) {
                }

                // This path parameter hides the outer path. A non-null value passes false to
                // finish, and null passes true.
                override fun onSuccess(appId: String?, path: String?) {
                    ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", PointAnalyseType.POINT_DOWNLOAD_V8_SUCCESS, "downloadV8Success")
                    ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", V8AnalyseType.DOWNLOAD_SUCCESS, null)

                    // only a null path fails this check
                    if (path == path.toString()) {
                        chain.finish(false)
                    } else {
                        chain.finish(true)
                    }
                    cdl.countDown()
                }

                override fun onFailure(appId: String?, errorCode: String, message: String?, errorMsg: IOException, url: String?) {
                    ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", PointAnalyseType.POINT_DOWNLOAD_V8_FAIL, message)
                    ProxyManager.get(PerformanceAnalyseProxy::class.java).record("", V8AnalyseType.DOWNLOAD_FAIL, message)
                    chain.finish(true)
                    cdl.countDown()
                }

            })
        }

        // There is no timeout, so process returns only after onCancel, onSuccess or onFailure
        // counts down.
        cdl.await()

        return v8Info
    }
}
