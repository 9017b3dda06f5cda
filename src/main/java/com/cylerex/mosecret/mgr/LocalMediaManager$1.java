package com.cylerex.mosecret.mgr;

import com.cylerex.mosecret.mgr.model.SecretAlbum;

import java.util.Comparator;

class LocalMediaManager$1 implements Comparator<SecretAlbum> {
    final MediaManager manager;

    LocalMediaManager$1(MediaManager manager)
    {
        this.manager = manager;
    }

    public int compare(SecretAlbum album, SecretAlbum other)
    {
        return Long.compare(album.sortOrder, other.sortOrder);
    }
}
