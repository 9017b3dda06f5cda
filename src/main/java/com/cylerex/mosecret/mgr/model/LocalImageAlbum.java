package com.cylerex.mosecret.mgr.model;

import java.util.ArrayList;
import java.util.List;

/** A device folder that holds images; the first image is its cover. */
public class LocalImageAlbum {

    public String name;
    private String path;
    public List<LocalMedia> medias = new ArrayList<>();

    public LocalImageAlbum(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getCoverPath() {
        return medias.isEmpty() ? null : medias.get(0).getPath();
    }
}
