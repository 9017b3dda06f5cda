package com.cylerex.mosecret.mgr.model;

import java.io.File;

/** A media file hidden in the vault: one file in an album folder of the vault. */
public class SecretMedia {

    /** Name of the album (folder) that holds the media. */
    public String album;
    /** The file's last-modified time in ms; for media in the trash album, the time they were deleted. */
    public long timestamp;
    public long sortOrder;
    /** The album folder that holds the file. */
    public String dirPath;
    private String path;
    private boolean image;

    public SecretMedia(File file, boolean image) {
        this.path = file.getAbsolutePath();
        this.image = image;
        this.dirPath = file.getParent();
        this.album = file.getParentFile().getName();
        this.timestamp = file.lastModified();
        this.sortOrder = timestamp;
    }

    public String getPath() {
        return path;
    }

    public boolean isImage() {
        return image;
    }

    public boolean delete() {
        return new File(path).delete();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SecretMedia && path.equals(((SecretMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
