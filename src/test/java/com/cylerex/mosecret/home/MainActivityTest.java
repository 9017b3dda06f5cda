/*
 * Tests the home screen of MainActivity over real files in a vault folder on Robolectric's
 * external storage. setUp marks the lock unlocked and fixes the folder name the vault path is
 * built from. Tests then write album folders of small PNGs with chosen modified times, start the
 * activity, and check the title pager, the album grid, the add menu, picking device images,
 * selection, delete to trash and unhide. Album order, photo order and trash days all come from
 * those modified times measured against now. Actions that move files are followed by
 * MediaManagerTest.finishBackgroundWork before the reloaded home is checked.
 */
package com.cylerex.mosecret.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.mosecret.PermissionConstants;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.home.view.AlbumRecyclerView;
import com.cylerex.mosecret.home.view.FloatingAddMenu;
import com.cylerex.mosecret.home.view.TitleViewPager;
import com.cylerex.mosecret.lock.MainMgr;
import com.cylerex.mosecret.mgr.MediaManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Long arithmetic keeps multiples such as 40 * DAY, about 3.46 billion ms, from overflowing
     * int.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * Taken once per test, so file ages are fixed offsets from the same instant.
     */
    private final long now = System.currentTimeMillis();
    private File vault;

    @Before
    public void setUp() {
        // Every test starts the home with the vault already unlocked.
        MainMgr.getInstance().setUnlocked(true);
        PermissionConstants.folderName = ".MoSecret(donot_delete!)";
        vault = new File(Environment.getExternalStorageDirectory(), PermissionConstants.folderName);
    }

    /**
     * Makes the parent folders, writes an 8×8 PNG, then sets the modified time. The time is set
     * last because writing the file would replace it.
     */
    static File image(File dir, String name, long modified) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /**
     * 600 ms lets posted loads and menu animations finish.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Only works for positions the grid has laid out; any other position gives a null holder and
     * throws.
     */
    private static View cell(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Collects text depth first from every TextView, visible or not, so page titles show up even
     * when off screen.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Test
    public void homeShowsTheVaultAlbumsAndTheMediaOfTheShownAlbum() throws Exception {
        image(new File(vault, "Trips"), "b.png", now - DAY);
        image(new File(vault, "Trips"), "a.png", now - 2 * DAY);
        new File(vault, "Trips/clip.mp4").createNewFile();
        // Set after the files are written, since adding files changes the folder's time. Trips, at
        // one day old, then comes before Pets, written now.
        new File(vault, "Trips").setLastModified(now - DAY);
        image(new File(vault, "Pets"), "c.png", now);

        MainActivity activity = start();
        TitleViewPager pager = activity.findViewById(R.id.home_title_pager);
        List<String> titles = new ArrayList<>();
        texts(pager, titles);
        assertEquals(2, pager.getViewPagerItemCount());
        assertTrue(titles.contains("Trips") && titles.contains("Pets"));

        AlbumRecyclerView grid = activity.findViewById(R.id.home_album_grid);
        // Trips' three files give 5 adapter items. Photos run oldest first, so a.png, two days
        // old, leads.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertTrue(grid.getPhotoList().get(0).getPath().endsWith("a.png"));
        assertEquals(View.GONE, cell(grid, 1, R.id.api_video_flg).getVisibility());
        // The empty clip.mp4 is still listed and is flagged as a video at position 3; the image at
        // position 1 is not.
        assertEquals(View.VISIBLE, cell(grid, 3, R.id.api_video_flg).getVisibility());

        // Page 1 is Pets, and its single photo replaces Trips' in the grid.
        pager.setCurrentItem(1);
        idle();
        assertEquals(1, grid.getPhotoList().size());
        assertTrue(grid.getPhotoList().get(0).getPath().endsWith("c.png"));
    }

    @Test
    public void addMenuAsksForStorageFirstThenOpensAndCloses() {
        MainActivity activity = start();
        FloatingAddMenu menu = activity.findViewById(R.id.home_add_menu);
        View add = activity.findViewById(R.id.btn_add);

        // Without storage permission the first tap only requests STORAGE_PERMISSIONS and leaves
        // the menu closed.
        add.performClick();
        assertFalse(menu.isMenuOpen());
        assertArrayEquals(PermissionConstants.STORAGE_PERMISSIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        grantStorage();
        add.performClick();
        assertTrue(menu.isMenuOpen());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.addLl).getVisibility());
        idle();
        // Once the open animation ends, the add button is turned to -135°. Closing turns it back
        // to 0.
        assertEquals(-135f, add.getRotation(), 0.1f);
        activity.findViewById(R.id.view_bg).performClick();
        assertFalse(menu.isMenuOpen());
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.addLl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.view_bg).getVisibility());
        assertEquals(0f, add.getRotation(), 0.1f);
    }

    @Test
    public void addAlbumMakesANewPage() {
        grantStorage();
        MainActivity activity = start();
        activity.findViewById(R.id.btn_add).performClick();
        activity.findViewById(R.id.ma_add_new_album_ll).performClick();
        idle();
        // With an empty vault the new album is named Album 1 and becomes the only page.
        assertTrue(new File(vault, "Album 1").isDirectory());
        assertEquals(1, ((TitleViewPager) activity.findViewById(R.id.home_title_pager)).getViewPagerItemCount());
    }

    @Test
    public void pickedDeviceImagesMoveIntoTheShownAlbumAndShowInTheGrid() throws Exception {
        grantStorage();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File first = image(camera, "p1.png", now - DAY);
        File second = image(camera, "p2.png", now);
        MainActivity activity = start();

        activity.findViewById(R.id.btn_add).performClick();
        activity.findViewById(R.id.ma_add_new_image_ll).performClick();
        idle();
        RecyclerView folders = activity.findViewById(R.id.home_image_folders);
        assertEquals(View.VISIBLE, folders.getVisibility());
        // Only the Camera folder holds images, so the folder list has one entry.
        assertEquals(1, folders.getAdapter().getItemCount());
        assertEquals("Camera", ((TextView) cell(folders, 0, R.id.text_main)).getText().toString());
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();

        RecyclerView picker = activity.findViewById(R.id.home_image_picker);
        assertEquals(View.VISIBLE, picker.getVisibility());
        // Back from the picker returns to the folder list, not out of the activity.
        activity.onBackPressed();
        assertEquals(View.VISIBLE, folders.getVisibility());
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        // Two images give 3 picker items. Position 0 is p1.png, the older one, so hiding moves p1
        // and leaves p2 in DCIM.
        assertEquals(3, picker.getAdapter().getItemCount());
        cell(picker, 0, R.id.img_selection).performClick();
        idle();
        assertTrue(cell(picker, 0, R.id.img_selection).isSelected());
        activity.findViewById(R.id.home_hide_btn).performClick();
        idle();

        assertFalse(first.exists());
        assertTrue(second.exists());
        // With no album in the vault, the hidden image goes into a new Album 1, which the grid
        // then shows.
        assertTrue(new File(vault, "Album 1/p1.png").isFile());
        AlbumRecyclerView grid = activity.findViewById(R.id.home_album_grid);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getPhotoList().size());
        assertTrue(grid.getPhotoList().get(0).getPath().endsWith("Album 1/p1.png"));
    }

    @Test
    public void longPressSelectsDeleteMovesToTheTrashAndAPageChangeEndsTheSelection() throws Exception {
        File a = image(new File(vault, "Trips"), "a.png", now - 40 * DAY);
        image(new File(vault, "Trips"), "b.png", now);
        new File(vault, "Trips").setLastModified(now - 2 * DAY);
        image(new File(vault, "Pets"), "c.png", now);
        new File(vault, "Pets").setLastModified(now - DAY);
        MainActivity activity = start();
        AlbumRecyclerView grid = activity.findViewById(R.id.home_album_grid);
        View bar = activity.findViewById(R.id.home_bottom_bar);
        assertEquals(View.GONE, bar.getVisibility());

        // The long press starts selection mode with a.png, the oldest photo in Trips, and shows
        // the bottom bar. Plain taps then toggle other cells in and out.
        cell(grid, 1, R.id.img).performLongClick();
        idle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(View.VISIBLE, cell(grid, 1, R.id.img_selection).getVisibility());
        assertTrue(cell(grid, 1, R.id.img_selection).isSelected());
        cell(grid, 2, R.id.img).performClick();
        assertEquals(2, grid.getSelectedList().size());
        cell(grid, 2, R.id.img).performClick();
        assertFalse(cell(grid, 2, R.id.img_selection).isSelected());

        activity.findViewById(R.id.bottom_delete_ll).performClick();
        TitleViewPager pager = activity.findViewById(R.id.home_title_pager);
        // The home reloads once the background move is over; Trips, now after Pets, is still shown.
        MediaManagerTest.finishBackgroundWork();
        assertFalse(a.exists());
        assertEquals(1, grid.getPhotoList().size());
        assertTrue(grid.getPhotoList().get(0).getPath().endsWith("Trips/b.png"));
        assertEquals(View.GONE, bar.getVisibility());

        cell(grid, 1, R.id.img).performLongClick();
        idle();
        // Trips and the trash are pages 1 and 2.
        pager.setCurrentItem(3 - pager.getCurrentItem());
        idle();
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(grid.getSelectedList().isEmpty());
        assertTrue(grid.getPhotoList().get(0).getPath().endsWith("__album_trash__/a.png"));
        // a.png was 40 days old but reads 29 days left, so the days count from its move into the
        // trash.
        assertEquals("29 days left", ((TextView) cell(grid, 1, R.id.api_video_name)).getText().toString());
    }

    @Test
    public void unhideMovesTheSelectedBackToTheDevicePictures() throws Exception {
        image(new File(vault, "Trips"), "a.png", now);
        MainActivity activity = start();
        AlbumRecyclerView grid = activity.findViewById(R.id.home_album_grid);
        cell(grid, 1, R.id.img).performLongClick();
        idle();
        activity.findViewById(R.id.bottom_unhide_ll).performClick();
        TitleViewPager pager = activity.findViewById(R.id.home_title_pager);
        MediaManagerTest.finishBackgroundWork();
        // Unhiding Trips' only photo removes the Trips folder, so no album pages remain. The file
        // goes to the public Pictures directory.
        assertEquals(0, pager.getViewPagerItemCount());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a.png").isFile());
        assertFalse(new File(vault, "Trips").exists());
    }

    @Test
    public void trashMediaShowTheDaysLeftAndCannotBeUnhidden() throws Exception {
        File trash = new File(vault, "__album_trash__");
        // Ages of 28 days 1 h, 5 days 1 h and 40 days. With the oldest first, as in the first
        // test, they read 0, 1 and 24 days left. So whole days are rounded down and never go below
        // zero.
        image(trash, "old.png", now - 28 * DAY - 3600_000);
        image(trash, "new.png", now - 5 * DAY - 3600_000);
        image(trash, "oldest.png", now - 40 * DAY);
        MainActivity activity = start();
        AlbumRecyclerView grid = activity.findViewById(R.id.home_album_grid);

        assertEquals("0 day left", ((TextView) cell(grid, 1, R.id.api_video_name)).getText().toString());
        assertEquals("1 day left", ((TextView) cell(grid, 2, R.id.api_video_name)).getText().toString());
        assertEquals("24 days left", ((TextView) cell(grid, 3, R.id.api_video_name)).getText().toString());
        cell(grid, 1, R.id.img).performLongClick();
        idle();
        // A selection in the trash offers delete but not unhide.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_unhide_ll).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_delete_ll).getVisibility());
        activity.findViewById(R.id.bottom_delete_ll).performClick();
        MediaManagerTest.finishBackgroundWork();
        // Deleting from the trash removes the selected file, leaving two.
        assertEquals(2, grid.getPhotoList().size());
    }
}
