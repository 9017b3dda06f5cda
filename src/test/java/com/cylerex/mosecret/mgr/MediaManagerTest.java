/*
 * Tests MediaManager's folder-based vault on Robolectric's storage: albums are folders under
 * getVaultDir() and media are the files inside them. Sorting is checked through last-modified
 * times set by the file() helper. Deletion and unhide are handed to the manager's executor;
 * finishBackgroundWork() waits for that work and then runs the callbacks it posted to the main
 * looper.
 */
package com.cylerex.mosecret.mgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import com.cylerex.mosecret.PermissionConstants;
import com.cylerex.mosecret.mgr.model.LocalImageAlbum;
import com.cylerex.mosecret.mgr.model.SecretAlbum;
import com.cylerex.mosecret.mgr.model.SecretMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MediaManagerTest {

    private static final long DAY = 24L * 3600 * 1000;
    private final long now = System.currentTimeMillis();
    private final MediaManager manager = MediaManager.getInstance();
    private File vault;

    @Before
    public void setUp() {
        // getVaultDir() follows this static folder name, which the lock tests switch to the fake
        // one, so the real name is set before the vault is resolved.
        PermissionConstants.folderName = ".MoSecret(donot_delete!)";
        vault = manager.getVaultDir();
    }

    /** Waits for the work handed to the manager's background thread so far, then runs what it posted. */
    public static void finishBackgroundWork() throws Exception {
        // Waits at most 30 seconds for the empty task; get() then throws TimeoutException, failing
        // the test instead of hanging.
        MediaManager.getInstance().executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
        // Idling runs what the background work posted to the main thread, such as the done
        // callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File file(File dir, String name, long modified) throws Exception {
        // mkdirs creates missing parents; createNewFile keeps any existing file, and the
        // last-modified time is set afterwards in both cases.
        dir.mkdirs();
        File file = new File(dir, name);
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void albumsAndMediaAreSortedOldestFirstAcrossMonths() throws Exception {
        File trips = new File(vault, "Trips");
        file(trips, "now.jpg", now);
        file(trips, "old.mp4", now - 40 * DAY);
        file(trips, "mid.png", now - 20 * DAY);
        file(trips, "notes.txt", now);
        file(new File(vault, "Pets"), "p.jpg", now);
        // Folder times are set after their files are created, because adding a file changes its
        // folder's time.
        trips.setLastModified(now);
        new File(vault, "Pets").setLastModified(now - 60 * DAY);

        List<SecretAlbum> albums = manager.getAlbums();
        // Pets, made 60 days old, comes before Trips, which is dated now.
        assertEquals("Pets", albums.get(0).name);
        assertEquals("Trips", albums.get(1).name);
        List<SecretMedia> medias = manager.getMedias(albums.get(1));
        // Four files but three media: notes.txt is left out, and the list runs 40, 20 and 0 days
        // old.
        assertEquals(3, medias.size());
        assertTrue(medias.get(0).getPath().endsWith("old.mp4"));
        // The .mp4 is listed as media but not as an image.
        assertFalse(medias.get(0).isImage());
        assertTrue(medias.get(1).getPath().endsWith("mid.png"));
        assertTrue(medias.get(2).getPath().endsWith("now.jpg"));
    }

    @Test
    public void deleteRemovesTheFilesInTheBackgroundThenEachEmptiedFolder() throws Exception {
        File a1 = file(new File(vault, "A"), "1.jpg", now);
        File a2 = file(new File(vault, "A"), "2.jpg", now);
        File b1 = file(new File(vault, "B"), "1.jpg", now);
        file(new File(vault, "B"), "2.jpg", now);
        List<SecretMedia> medias = Arrays.asList(new SecretMedia(a1, true), new SecretMedia(a2, true),
                new SecretMedia(b1, true));
        AtomicBoolean done = new AtomicBoolean();

        manager.deleteMedias(medias, () -> done.set(true));
        finishBackgroundWork();
        assertTrue(done.get());
        // Both files of A are deleted, so folder A is removed as well; B keeps 2.jpg and so stays.
        assertFalse(new File(vault, "A").exists());
        assertFalse(b1.exists());
        assertTrue(new File(vault, "B/2.jpg").exists());
    }

    @Test
    public void hidingKeepsAFileOfTheSameNameAndTheVaultIsNoDeviceAlbum() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        file(camera, "p.jpg", now);
        // The vault already holds a p.jpg, so hiding the camera's p.jpg must not overwrite it.
        SecretAlbum album = manager.createAlbum("Album %d");
        file(new File(album.dirPath), "p.jpg", now - DAY);

        List<LocalImageAlbum> devices = manager.getImageAlbums();
        assertEquals(1, devices.size());
        // hideMedias returns 1, the number of files moved.
        assertEquals(1, manager.hideMedias(devices.get(0).medias, album));

        assertFalse(new File(camera, "p.jpg").exists());
        assertEquals(2, manager.getMedias(album).size());
        // The moved file is renamed 1_p.jpg, so the album ends with both files.
        assertTrue(new File(album.dirPath, "1_p.jpg").exists());
        // With the camera file gone, the scan finds no device albums, and the vault folder is not
        // listed as one.
        assertTrue(manager.getImageAlbums().isEmpty());
    }

    @Test
    public void unhideThatCannotMoveTheFileKeepsItInTheVault() throws Exception {
        // The longest name a file may have: beside a file of that name in Pictures the moved one would
        // need a longer one.
        String name = new String(new char[251]).replace('\0', 'x') + ".jpg";
        File a = file(new File(vault, "A"), name, now);
        file(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name, now);

        // No callback is passed here; the file left in the vault is the only thing checked.
        manager.unhideMedias(Collections.singletonList(new SecretMedia(a, true)), null);
        finishBackgroundWork();
        assertTrue(a.exists());
    }
}
