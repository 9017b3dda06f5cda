package com.cylerex.mosecret.mgr.model;

import java.io.File;

/** An album of the vault: one folder in the vault folder. */
public class SecretAlbum {

    public String name;
    public String dirPath;
    public long sortOrder;

    public SecretAlbum(File dir) {
        this.name = dir.getName();
        this.dirPath = dir.getAbsolutePath();
        this.sortOrder = dir.lastModified();
    }
}
