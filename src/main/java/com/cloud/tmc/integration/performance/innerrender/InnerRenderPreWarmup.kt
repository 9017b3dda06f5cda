/*
 * Starts warmup by passing the context and warmup type to the WarmupPoint extension obtained
 * through IPoint.
 */
package com.cloud.tmc.integration.performance.innerrender

import android.content.Context

import com.cloud.tmc.integration.plugin.point.IPoint
import com.cloud.tmc.integration.point.WarmupPoint

fun innerRenderPreWarmup(context: Context, warmupType: Int) {
    IPoint(WarmupPoint::class.java).plugPoint().start(context, warmupType)
}
