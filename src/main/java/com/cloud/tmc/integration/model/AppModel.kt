package com.cloud.tmc.integration.model

import com.cloud.tmc.kernel.model.BaseModel

/** A mini app as the host shows it: id, name, developer and logo address. */
data class AppModel(
        var appId: String? = null,
        var name: String? = null,
        var developer: String? = null,
        var logo: String? = null
) : BaseModel()
