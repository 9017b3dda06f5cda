package com.cylerex.mosecret.mgr;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.cylerex.mosecret.PermissionConstants;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.ThreadManager;
import com.cylerex.mosecret.mgr.model.LocalImageAlbum;
import com.cylerex.mosecret.mgr.model.LocalMedia;
import com.cylerex.mosecret.mgr.model.LocalVideoAlbum;
import com.cylerex.mosecret.mgr.model.SecretAlbum;
import com.cylerex.mosecret.mgr.model.SecretMedia;
import com.cylerex.mosecret.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The vault's media: albums are the folders of the vault folder (PermissionConstants.folderName on the
 * external storage), media the image and video files in them. Device media are read from the external
 * storage's folders; hidden folders (names starting with '.'), like the vault, are left out.
 */
public class MediaManager {

    private static final String[] IMAGE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_TYPES = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};
    public static final String TRASH_ALBUM = "__album_trash__";

    private static MediaManager instance;

    /** One thread, so work handed to it runs in order. */
    final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    public File getVaultDir() {
        return new File(Environment.getExternalStorageDirectory(), PermissionConstants.folderName);
    }

    public List<SecretAlbum> getAlbums() {
        List<SecretAlbum> albums = new ArrayList<>();
        File[] dirs = getVaultDir().listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                if (dir.isDirectory()) {
                    albums.add(new SecretAlbum(dir));
                }
            }
        }
        Collections.sort(albums, new AlbumOrder(this));
        return albums;
    }

    public List<SecretMedia> getMedias(SecretAlbum album) {
        List<SecretMedia> medias = new ArrayList<>();
        File[] files = new File(album.dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && (isType(file, IMAGE_TYPES) || isType(file, VIDEO_TYPES))) {
                    medias.add(new SecretMedia(file, isType(file, IMAGE_TYPES)));
                }
            }
        }
        Collections.sort(medias, new MediaOrder(this));
        return medias;
    }

    /** Makes a new empty album named "Album N" with the first free N. */
    public SecretAlbum createAlbum(String namePattern) {
        File dir;
        int n = 1;
        do {
            dir = new File(getVaultDir(), String.format(Locale.ENGLISH, namePattern, n++));
        } while (dir.exists());
        dir.mkdirs();
        return new SecretAlbum(dir);
    }

    /** Moves the device media into the album folder; returns how many were moved. */
    public int hideMedias(List<LocalMedia> medias, SecretAlbum album) {
        int moved = 0;
        Context context = SafeApp.getInstance();
        List<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            File source = new File(media.getPath());
            if (moveFile(source, new File(album.dirPath, source.getName())) != null) {
                moved++;
                paths.add(source.getAbsolutePath());
            }
        }
        // Lets the system's media index drop the files that have left the device albums.
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, null);
        return moved;
    }

    /** Moves the vault media back out to the device's Pictures (images) or Movies (videos) folder. */
    public void unhideMedias(List<SecretMedia> medias, Runnable done) {
        moveMedias(medias, false, done);
    }

    /** Moves the vault media into the trash album, each one's time set to the moment of deletion. */
    public void trashMedias(List<SecretMedia> medias, Runnable done) {
        moveMedias(medias, true, done);
    }

    private void moveMedias(List<SecretMedia> medias, boolean toTrash, Runnable done) {
        List<SecretMedia> moved = new ArrayList<>();
        for (SecretMedia media : medias) {
            File source = new File(media.getPath());
            File dir = toTrash ? new File(getVaultDir(), TRASH_ALBUM) : Environment.getExternalStoragePublicDirectory(
                    media.isImage() ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES);
            File target = moveFile(source, new File(dir, source.getName()));
            if (target != null) {
                moved.add(media);
                if (toTrash) {
                    target.setLastModified(System.currentTimeMillis());
                }
            }
        }
        // Each moved media is gone now, so the delete below only removes the folders left empty.
        deleteMedias(moved, done);
    }

    /** Deletes the media in the background, then each folder left empty; done runs on the main thread. */
    public void deleteMedias(List<SecretMedia> medias, final Runnable done) {
        executor.execute(new DeleteMediasTask(this, new ArrayList<>(medias)));
        if (done != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    ThreadManager.postToMainThread(done);
                }
            });
        }
    }

    public List<LocalImageAlbum> getImageAlbums() {
        List<LocalImageAlbum> albums = new ArrayList<>();
        for (Map.Entry<File, List<File>> entry : scan(IMAGE_TYPES).entrySet()) {
            LocalImageAlbum album = new LocalImageAlbum(entry.getKey().getName(), entry.getKey().getAbsolutePath());
            for (File file : entry.getValue()) {
                album.medias.add(new LocalMedia(file.getAbsolutePath(), true));
            }
            albums.add(album);
        }
        return albums;
    }

    public List<LocalVideoAlbum> getVideoAlbums() {
        List<LocalVideoAlbum> albums = new ArrayList<>();
        for (Map.Entry<File, List<File>> entry : scan(VIDEO_TYPES).entrySet()) {
            LocalVideoAlbum album = new LocalVideoAlbum(entry.getKey().getName());
            for (File file : entry.getValue()) {
                album.medias.add(new LocalMedia(file.getAbsolutePath(), false));
            }
            albums.add(album);
        }
        return albums;
    }

    private Map<File, List<File>> scan(String[] types) {
        Map<File, List<File>> folders = new LinkedHashMap<>();
        scan(Environment.getExternalStorageDirectory(), types, folders);
        return folders;
    }

    private void scan(File dir, String[] types, Map<File, List<File>> folders) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scan(file, types, folders);
            } else if (isType(file, types)) {
                if (!folders.containsKey(dir)) {
                    folders.put(dir, new ArrayList<File>());
                }
                folders.get(dir).add(file);
            }
        }
    }

    private static boolean isType(File file, String[] types) {
        String name = file.getName().toLowerCase(Locale.ENGLISH);
        for (String type : types) {
            if (name.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }

    /** Returns the moved file, or null when the move failed. */
    private static File moveFile(File source, File target) {
        target.getParentFile().mkdirs();
        // A file of the same name stays: the moved one takes a numbered name.
        for (int n = 1; target.exists(); n++) {
            target = new File(target.getParentFile(), n + "_" + source.getName());
        }
        if (source.renameTo(target)) {
            return target;
        }
        // Another file system: copy, then delete the source.
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            return null;
        }
        return source.delete() ? target : null;
    }

    static class AlbumOrder implements Comparator<SecretAlbum> {
        final MediaManager manager;

        AlbumOrder(MediaManager manager)
        {
            this.manager = manager;
        }

        public int compare(SecretAlbum album, SecretAlbum other)
        {
            return Long.compare(album.sortOrder, other.sortOrder);
        }
    }

    static class MediaOrder implements Comparator<SecretMedia> {
        final MediaManager manager;

        MediaOrder(MediaManager manager)
        {
            this.manager = manager;
        }

        public int compare(SecretMedia media, SecretMedia other)
        {
            return Long.compare(media.sortOrder, other.sortOrder);
        }
    }

    static class DeleteMediasTask implements Runnable {
        final MediaManager manager;
        final List deleteList;

        DeleteMediasTask(MediaManager manager, List deleteList)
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
}
