package com.cylerex.mosecret.mgr.model;

import java.util.ArrayList;
import java.util.List;

/** A device folder that holds videos; the first video is its cover. */
public class LocalVideoAlbum {

    public String name;
    public List<LocalMedia> medias = new ArrayList<>();

    public LocalVideoAlbum(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return medias.isEmpty() ? null : medias.get(0).getPath();
    }
}
