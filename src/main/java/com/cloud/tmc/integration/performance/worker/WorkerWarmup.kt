/*
 * Readies a worker for warmup by resetting it, assigning a fixed app id and the warmup node, and
 * registering a ready callback with the warmup callback.
 */
package com.cloud.tmc.integration.performance.worker

import com.cloud.tmc.integration.warmup.WarmupCallback
import com.cloud.tmc.integration.warmup.worker.WorkerReadyCallback
import com.cloud.tmc.kernel.node.Node
import com.cloud.tmc.kernel.worker.Worker

fun workerWarmup(worker: Worker, warmupNode: Node, warmUpCallback: WarmupCallback) {
    worker.reset()
    worker.setAppId("99999")
    worker.setNode(warmupNode)
    worker.registerCallback(WorkerReadyCallback(warmupNode, worker, warmUpCallback))
}
