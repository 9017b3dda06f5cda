/*
 * Holds one device media file's path and whether it is an image.
 */
package com.cylerex.mosecret.mgr.model;

/** An image or video file of the device's own albums. */
public class LocalMedia {

    private String path;
    private boolean image;

    public LocalMedia(String path, boolean image) {
        this.path = path;
        this.image = image;
    }

    public String getPath() {
        return path;
    }

    public boolean isImage() {
        return image;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use the path alone, so two instances for one file count as the same
        // whatever their image flag.
        return o instanceof LocalMedia && path.equals(((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
