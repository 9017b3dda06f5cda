/*
 * Supplies the BridgeExtension class that provides the location bridge; the annotation names a
 * default implementation by class.
 */
package com.cloud.tmc.kernel.proxy.registerBridge;

import com.cloud.tmc.kernel.extension.BridgeExtension;

import platform.base.runtime.kernel.annotation.DefaultImpl;

@DefaultImpl("com.cloud.tmc.api_location.RegisterLocationBridgeImpl")
public interface RegisterLocationBridgeProxiable {
    Class<? extends BridgeExtension> getLocationClass();
}
