/*
 * Carries a flag and a delay length for delayed initialization, off and zero by default.
 */
package com.cloud.tmc.integration.model

import com.cloud.tmc.kernel.model.BaseModel

data class InitPaySettingModel(
        var enableDelayInit: Boolean = false, // 是否开启延迟初始化
        var delayTime: Long = 0L //延迟初始化时间
) : BaseModel() {
}
