/*
 * Runs the first configured V8 step with a chain starting at index 1, stores the result in
 * V8InfoHolder and, if it is available, points SoFileLoadManager at it.
 */
package com.cloud.tmc.miniapp.v8

import com.eclipsesource.manager.SoFileLoadManager
import v8chain.V8StepChain
import v8holder.V8InfoHolder

internal fun startV8InfoCheck() {
    var v8Info: V8Info? = V8Info()
    val chain = V8InfoHolder.steps
    if (chain.size > 0) {
        v8Info = chain[0].process(V8StepChain(chain, 1, v8Info))
    }
    V8InfoHolder.v8Info = v8Info
    if (v8Info != null && v8Info.avaliable) {
        // Strips the library file name to get its directory, e.g. "/a/b/libj2v8.so" becomes
        // "/a/b".
        val replace = V8InfoHolder.v8Info?.filePath?.replace("/libj2v8.so", "", false)
        SoFileLoadManager.soRootPath = replace
        SoFileLoadManager.soName = "libj2v8.so"
        SoFileLoadManager.md5 = V8InfoHolder.v8Info?.v8CdnMd5
    }
}
