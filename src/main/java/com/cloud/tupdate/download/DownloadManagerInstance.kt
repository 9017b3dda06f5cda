package com.cloud.tupdate.download

// Supplies a new download manager for the lazily initialised companion instance.
internal object DownloadManagerInstance : () -> DownloadManagerImpl {
    
    private fun createInstance(): DownloadManagerImpl {
        return DownloadManagerImpl()
        
    }
    
    /**
     * Each call builds a fresh instance; nothing is cached here.
     */
    override fun invoke() = createInstance()
}
