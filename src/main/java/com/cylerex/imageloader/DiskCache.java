package com.cylerex.imageloader;

import java.io.File;

/** Downloaded images, one file per URI (named by the URI's hash) in one folder. */
public class DiskCache {

    private final File dir;

    public DiskCache(File dir) {
        this.dir = dir;
    }

    /** The cache file of the URI; it exists only once the image has been saved. */
    public File get(String uri) {
        dir.mkdirs();
        return new File(dir, String.valueOf(uri.hashCode()));
    }
}
