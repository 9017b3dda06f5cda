package com.cylerex.mosecret.mgr;

import com.cylerex.mosecret.mgr.model.SecretMedia;
import com.cylerex.mosecret.utils.FileUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

class LocalMediaManager$3 implements Runnable {
    final MediaManager manager;
    final List deleteList;

    LocalMediaManager$3(MediaManager manager, List deleteList)
    {
        this.manager = manager;
        this.deleteList = deleteList;
    }

    public void run()
    {
        Iterator iter = this.deleteList.iterator();
        while (iter.hasNext()) {
            SecretMedia media = ((SecretMedia) iter.next());
            media.delete();
            File file = new File(media.dirPath);
            // Remove the folder once it is left empty
            if (file.exists()) {
                String[] list = file.list();
                if (list == null || list.length == 0)
                    FileUtil.delete(file);
            }
        }
        return;
    }
}
