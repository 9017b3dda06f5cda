package com.cylerex.imageloader;

import java.io.File;

class ImageLoaderEngine$1
  implements Runnable
{
  final ImageLoaderEngine engine;
  final LoadAndDisplayImageTask task;
  
  ImageLoaderEngine$1(ImageLoaderEngine engine, LoadAndDisplayImageTask task)
  {
    this.engine = engine;
    this.task = task;
  }
  
  @Override
  public void run()
  {
    // A null loading URI means the task is never queued on any executor.
    String loadingUri = task.getLoadingUri();
    if (loadingUri == null) {
      return;
    }
    File file = engine.configuration.diskCache.get(task.getLoadingUri());
    boolean remote = false;
    boolean cached = false;
    if ((file != null) && (file.exists())) {
      cached = true;
    }
    // Executors are created lazily, so this must run before any execute call.
    engine.initExecutorsIfNeeded();
    // Disk-cached, remote and local images each go to their own executor
    if (cached)
    {
      engine.cachedImageExecutor.execute(task);
      return;
    }
    // A cached file wins even for web URIs; otherwise any "http"-prefixed URI goes to the network
    // executor.
    if ((loadingUri.startsWith("http")) || (loadingUri.startsWith("https"))) {
      remote = true;
    }
    if (remote)
    {
      engine.networkImageExecutor.execute(task);
      return;
    }
    engine.localImageExecutor.execute(task);
  }
}
