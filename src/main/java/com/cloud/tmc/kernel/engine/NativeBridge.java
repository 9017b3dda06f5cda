package com.cloud.tmc.kernel.engine;

import com.google.gson.JsonObject;

/** Answers the mini app's calls into the host. */
public interface NativeBridge {
    /** Sends the result of the call with the given id; keepCallback leaves the call open for more. */
    void sendToNative(String callId, JsonObject data, boolean keepCallback);
}
