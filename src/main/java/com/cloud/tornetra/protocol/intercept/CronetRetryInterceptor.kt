/*
 * Sends each OkHttp request first through an interceptor built from a CronetEngine; when that
 * attempt fails in a recognized way, it re-sends the request down the rest of the chain with its
 * host rewritten by hostMapping. Qualifying failures increment a counter shared by interceptors
 * from one Builder. A successful Cronet response resets it to 0, and at 10 the Cronet attempt is
 * skipped and downgradeState is disabled. An optional RetryPolicy decides which codes qualify.
 */
package com.cloud.tornetra.protocol.intercept

import com.cloud.sdk.commonutil.util.CommonLogUtil
import downgrade.DowngradeState
import downgrade.RetryListener
import n5.a_2
import neterror.NetErrorNames
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import org.chromium.net.CronetEngine
import retry.FailureCounter
import retry.RetryPolicy

class CronetRetryInterceptor(builder: Builder) : Interceptor {
    private val cronetInterceptor = builder.cronetInterceptor
    private val failureCounter = builder.failureCounter
    private val hostMapping = builder.hostMapping
    private var downgradeState = builder.downgradeState
    private var retryPolicy = builder.retryPolicy

    /**
     * 域名替换逻辑（直接持有 mapping）
     */
    private fun rewriteHost(request: Request): Request {
        val origin = request.url
        // With no mapping, or no entry for this host, the original request object is returned
        // unchanged. Otherwise only the host is replaced, and scheme, port, path and query are
        // kept.
        val targetHost = hostMapping?.get(origin.host) ?: return request
        return request.newBuilder()
            .url(origin.newBuilder().host(targetHost).build())
            .build()
    }

    private fun proceedWithDowngrade(chain: Interceptor.Chain, listenerUrlCode: Int): Response {
        val originRequest = chain.request()
        val downgradeRequest = rewriteHost(originRequest)
        val call = chain.call()
        // Reads the call's eventListener field by reflection on the call's own runtime class. Any
        // failure, such as a missing field, yields null and only skips the RetryListener
        // notification.
        val eventListener = runCatching {
            // 使用反射获取 eventListener 字段
            val field = call.javaClass.getDeclaredField("eventListener").apply {
                isAccessible = true
            }
            field.get(call)
        }.getOrNull()
        if (eventListener is RetryListener) {
            eventListener.onRetry(downgradeRequest, listenerUrlCode)
        }
        return chain.proceed(downgradeRequest)
    }

    private fun triggerDownCount() {
        // A count of 10 or more, for example the tenth counted failure taking it from 9 to 10,
        // disables downgradeState if one was supplied.
        if (failureCounter.failedCount.incrementAndGet() >= 10) {
            downgradeState?.enabled = false
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Once the count reaches 10, every request goes straight to the host-rewritten fallback.
        // Nothing in this class lowers the count again, because the only reset sits on the Cronet
        // success path skipped here.
        if (failureCounter.failedCount.get() >= 10) {
            CommonLogUtil.netLog("request downgrade, cause failed count exceed limit, failed url is:${chain.request().url}")
            val downgradeRequest = rewriteHost(chain.request())
            return chain.proceed(downgradeRequest)
        }
        return try {
            // 使用 CronetInterceptor 执行请求
            val response = cronetInterceptor.intercept(chain)
            // 检查是否需要降级
            if (response.isSuccessful) {
                failureCounter.failedCount.set(0)
                return response
            } else {
                CommonLogUtil.netLog("request downgrade, cause domain failed1, failed url is:${chain.request().url}")

                val code = response.code
                // For example, 404 gives 404 and 505 gives 505, while 429 and 503 give -1.
                val validCode = when {
                    code == 429 -> -1 // 429 跳过
                    code in 400..499 || code == 505 -> code // 返回原始 code
                    else -> -1 // 无效 code
                }
                if (retryPolicy != null) {
                    // 检查是否需要降级
                    if (validCode != -1 && retryPolicy?.shouldRetry(validCode) == true) {
                        triggerDownCount()
                        response.close()
                        return proceedWithDowngrade(chain, validCode)
                    }
                } else {
                    // 检查是否需要降级
                    val shouldDowngrade = response.code != 429 &&
                            response.code in 400..599
                    if (shouldDowngrade) {
                        triggerDownCount()
                        // 根据状态码映射是否降级
                        if (validCode != -1) {
                            response.close()
                            return proceedWithDowngrade(chain, validCode)
                        }
                    }
                }
                return response
            }

        } catch (exception: Exception) {
            // 匹配 Cronet 错误关键字，确定 listenerUrlCode
            val listenerUrlCode = NetErrorNames.ERROR_NAMES.firstOrNull {
                exception.message?.contains(it) == true
            }?.let { errorName ->
                when (errorName) {
                    "ERR_ADDRESS_UNREACHABLE" -> 1006
                    "ERR_NAME_NOT_RESOLVED" -> 1005
                    "ERR_TIMED_OUT" -> 1008
                    "ERR_QUIC_PROTOCOL_ERROR" -> 1007
                    "ERR_CONNECTION_TIMED_OUT" -> 1013
                    "ERR_CONNECTION_CLOSED" -> 1046
                    "ERR_CONNECTION_REFUSED" -> 1047
                    "ERR_CONNECTION_RESET" -> 1048
                    else -> -1 // 默认值，表示未识别的错误
                }
            }?: -1

            // Fallback calls made inside the try are also covered by this catch, so an exception
            // from a rewritten request goes through the same matching.
            if (listenerUrlCode != -1) {
                // 触发降级逻辑
                CommonLogUtil.netLog("request downgrade, cause domain failed, failed url is:${chain.request().url}")

                return if (retryPolicy != null) {
                    // 检查是否需要降级
                    if (retryPolicy?.shouldRetry(listenerUrlCode) == true) {
                        triggerDownCount()
                        return proceedWithDowngrade(chain, listenerUrlCode)
                    }
                    throw exception
                } else {
                    triggerDownCount()
                    proceedWithDowngrade(chain, listenerUrlCode)
                }
            }
            throw exception
        }
    }


    class Builder(cronetEngine: CronetEngine) {
        internal val cronetInterceptor: a_2 =
            a_2.a_3(cronetEngine).a()
        /**
         * Each Builder creates its own counter, so interceptors share failure counts only when
         * they are built from the same Builder.
         */
        internal val failureCounter = FailureCounter()
        internal var hostMapping: Map<String, String>? = null
        internal var downgradeState: DowngradeState? = null

        //重试策略
        internal var retryPolicy: RetryPolicy? = null

    }

}
