/*
 * Holds one shared TaskQueue, created lazily on first access.
 */
package com.cloud.tmc.miniapp.utils

import taskqueue.TaskQueue

object NormalTaskQueueUtils {
    val mAppTaskQueue: TaskQueue by lazy { TaskQueue() }
}
