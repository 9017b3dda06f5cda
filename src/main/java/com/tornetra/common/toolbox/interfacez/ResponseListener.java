/*
 * Callback pair for an image load: onSuccess receives the loaded material, while onFail carries no
 * details.
 */
package com.tornetra.common.toolbox.interfacez;

import com.cloud.hisavana.sdk.common.bean.AdMaterial;

/**
 * Picture download callback interface
 */
public interface ResponseListener {
    void onSuccess(AdMaterial adMaterial);
    void onFail();
}
