package com.cloud.tmc.kernel.engine;

/** The script engine a running mini app lives in, as the host reaches it. */
public interface EngineProxy {
    NativeBridge getBridge();
}
