package com.cylerex.mosecret.mgr;

import com.cylerex.mosecret.mgr.model.SecretMedia;

import java.util.Comparator;

class LocalMediaManager$2 implements Comparator<SecretMedia> {
    final MediaManager manager;

    LocalMediaManager$2(MediaManager manager)
    {
        this.manager = manager;
    }

    public int compare(SecretMedia media, SecretMedia other)
    {
        return Long.compare(media.sortOrder, other.sortOrder);
    }
}
