/*
 * Prepares a worker for warmup by resetting it, giving it a fixed app id and the warmup node, then
 * registering a ready callback that carries the listener, node, worker and warmup callback.
 */
package com.cloud.tmc.integration.performance.innerworker

import com.cloud.tmc.integration.warmup.WarmupCallback
import com.cloud.tmc.integration.warmup.innerworker.InnerWorkerReadyCallback
import com.cloud.tmc.integration.warmup.innerworker.InnerWorkerWarmupListener
import com.cloud.tmc.kernel.node.Node
import com.cloud.tmc.kernel.worker.Worker

fun innerWorkerWarmup(worker: Worker, warmupNode: Node, listener: InnerWorkerWarmupListener, warmUpCallback: WarmupCallback) {
    worker.reset()
    worker.setAppId("99999")
    worker.setNode(warmupNode)
    worker.registerCallback(InnerWorkerReadyCallback(listener, warmupNode, worker, warmUpCallback))
}
