/*
 * Keeps the vault's albums, loaded from MediaManager, in step with the title pager: the albums
 * list and the pager's pages share indexes, so currentAlbum reads the album at the pager's current
 * item. Five grids share one place on screen, and show makes exactly one of them visible and
 * records it in shown, which the back key and the hide button read. The selecting flag decides
 * between the add menu and the bottom bar. Every change to the vault ends in refresh, which
 * reloads the albums and the shown album's grid.
 */
package com.cylerex.mosecret.home;

import static com.cylerex.mosecret.mgr.MediaManager.TRASH_ALBUM;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cylerex.mosecret.R;
import com.cylerex.mosecret.home.view.AlbumRecyclerView;
import com.cylerex.mosecret.home.view.BottomOperationView;
import com.cylerex.mosecret.home.view.FloatingAddMenu;
import com.cylerex.mosecret.home.view.ImageFolderRecyclerView;
import com.cylerex.mosecret.home.view.SelectMediaRecyclerView;
import com.cylerex.mosecret.home.view.TitleViewPager;
import com.cylerex.mosecret.home.view.VideoFolderRecyclerView;
import com.cylerex.mosecret.mgr.MediaManager;
import com.cylerex.mosecret.mgr.model.LocalImageAlbum;
import com.cylerex.mosecret.mgr.model.LocalMedia;
import com.cylerex.mosecret.mgr.model.LocalVideoAlbum;
import com.cylerex.mosecret.mgr.model.SecretAlbum;
import com.cylerex.mosecret.mgr.model.SecretMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The home of the vault, opened by a right pattern: a title pager with a page per vault album, the grid of
 * the shown album's media (a long press starts selection, a page change ends it; the bottom bar moves the
 * selected into the trash, or deletes them for good there, or unhides them), and the add menu: a new album,
 * or images / videos picked from the device's albums, which move into the shown album.
 */
public class MainActivity extends BaseActivity implements FloatingAddMenu.OnAddItemClickListener {

    /**
     * The single MediaManager behind every album and media read or change made here.
     */
    private final MediaManager mediaManager = MediaManager.getInstance();
    private TitleViewPager titlePager;
    private AlbumRecyclerView albumGrid;
    private ImageFolderRecyclerView imageFolders;
    private VideoFolderRecyclerView videoFolders;
    private SelectMediaRecyclerView imagePicker;
    private SelectMediaRecyclerView videoPicker;
    private BottomOperationView bottomBar;
    private View hideButton;
    private FloatingAddMenu addMenu;
    /**
     * Which of the five grids is visible; written only by show.
     */
    private View shown;
    /**
     * True while the album grid is in selection mode; show reads it, so each change to it is
     * followed by a call to show.
     */
    private boolean selecting;
    /**
     * The vault's albums as last loaded by refresh, index for index with the pager's pages.
     */
    private List<SecretAlbum> albums = new ArrayList<>();
    /**
     * The album names the current pages were built from; refresh rebuilds the pages only when a
     * new load gives a different list.
     */
    private final List<String> pageNames = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * The device albums last given to the folder grid; a folder tap's position indexes this list,
     * so it is set together with the grid's data.
     */
    private List<LocalImageAlbum> imageAlbums = new ArrayList<>();
    private List<LocalVideoAlbum> videoAlbums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        titlePager = findViewById(R.id.home_title_pager);
        albumGrid = findViewById(R.id.home_album_grid);
        imageFolders = findViewById(R.id.home_image_folders);
        videoFolders = findViewById(R.id.home_video_folders);
        imagePicker = findViewById(R.id.home_image_picker);
        videoPicker = findViewById(R.id.home_video_picker);
        bottomBar = findViewById(R.id.home_bottom_bar);
        hideButton = findViewById(R.id.home_hide_btn);
        addMenu = findViewById(R.id.home_add_menu);

        addMenu.init(this);
        addMenu.setAddItemClickListener(this);
        titlePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The selection holds media of the album left.
                selecting = false;
                albumGrid.leaveSelection();
                // Reapplies visibility for the grid still shown, now with selection off, so the
                // bottom bar gives way to the add menu.
                show(shown);
                showAlbum();
            }
        });
        albumGrid.setOnItemClickListener(new AlbumRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // In selection mode the grid itself has selected or deselected the media.
            }

            @Override
            public void onItemLongClick(int position) {
                // Only the long press that starts selection adds media here; later taps are
                // handled by the grid itself.
                if (!selecting) {
                    selecting = true;
                    albumGrid.getSelectedList().add(albumGrid.getPhotoList().get(position));
                    albumGrid.enterSelection();
                    // With selecting now true, show swaps the add menu for the bottom bar.
                    show(albumGrid);
                }
            }
        });
        findViewById(R.id.bottom_delete_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs when the manager is done; currentAlbum is read at that point, and
                // refreshing by its name keeps the pager on the same album.
                Runnable done = new Runnable() {
                    @Override
                    public void run() {
                        refresh(currentAlbum().name);
                    }
                };
                // takeSelection ends selection mode before the manager is called. Media shown in
                // the trash are deleted for good; media elsewhere move to the trash.
                if (TRASH_ALBUM.equals(currentAlbum().name)) {
                    mediaManager.deleteMedias(takeSelection(), done);
                } else {
                    mediaManager.trashMedias(takeSelection(), done);
                }
            }
        });
        findViewById(R.id.bottom_unhide_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaManager.unhideMedias(takeSelection(), new Runnable() {
                    @Override
                    public void run() {
                        refresh(currentAlbum().name);
                    }
                });
            }
        });
        imageFolders.setOperationClickListener(new ImageFolderRecyclerView.OperationClickListener() {
            @Override
            public void onOperationClick(int position) {
                // position indexes imageAlbums, which onAddImage gave to this grid as its data.
                openPicker(imagePicker, imageAlbums.get(position).medias);
            }
        });
        videoFolders.setOperationClickListener(new VideoFolderRecyclerView.VideoOperationClickListener() {
            @Override
            public void onOperationClick(int position) {
                openPicker(videoPicker, videoAlbums.get(position).medias);
            }
        });
        // Both pickers toggle a pick on a tap and ignore a long press.
        setPickerListener(imagePicker);
        setPickerListener(videoPicker);
        hideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any shown view other than the video picker hides from the image picker; the
                // button is only visible over a picker.
                hideSelected(shown == videoPicker ? videoPicker : imagePicker);
            }
        });
        // null asks for no album by name, so the pager keeps its current page.
        refresh(null);
        show(albumGrid);
    }

    @Override
    public void onAddAlbum() {
        // Refreshing by the new album's name moves the pager to it; if several albums share that
        // name, indexOf picks the first of them.
        refresh(mediaManager.createAlbum(getString(R.string.home_album_name)).name);
    }

    @Override
    public void onAddImage() {
        imageAlbums = mediaManager.getImageAlbums();
        imageFolders.setDataList(imageAlbums);
        show(imageFolders);
    }

    @Override
    public void onAddVideo() {
        videoAlbums = mediaManager.getVideoAlbums();
        videoFolders.setDataList(videoAlbums);
        show(videoFolders);
    }

    @Override
    public void onBackPressed() {
        // The back key undoes one level at a time: a picker returns to its folder list, a folder
        // list to the album grid, then selection ends, then the add menu closes, and only after
        // that does the screen close.
        if (shown == imagePicker) {
            show(imageFolders);
        } else if (shown == videoPicker) {
            show(videoFolders);
        } else if (shown != albumGrid) {
            show(albumGrid);
        } else if (selecting) {
            selecting = false;
            albumGrid.leaveSelection();
            // show runs after selecting is cleared, so the bottom bar hides and the add menu
            // returns.
            show(albumGrid);
        } else if (addMenu.isMenuOpen()) {
            addMenu.closeMenu();
        } else {
            super.onBackPressed();
        }
    }

    private void setPickerListener(final SelectMediaRecyclerView picker) {
        picker.setOnItemClickListener(new SelectMediaRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LocalMedia media = picker.getDataList().get(position);
                // remove returns false when the media was not picked, so a single call deselects
                // it, or the add that follows picks it.
                if (!picker.getSelectedList().remove(media)) {
                    picker.getSelectedList().add(media);
                }
                // Redraws the cells so their pick marks follow the list.
                picker.notifyDataChange();
            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
    }

    private void openPicker(SelectMediaRecyclerView picker, List<LocalMedia> medias) {
        // Picks from a folder opened earlier are dropped, so only media of this folder can be
        // hidden.
        picker.getSelectedList().clear();
        picker.setDataList(medias);
        show(picker);
    }

    /** Moves the picked media into the shown album (a new one when none is shown, or the trash). */
    private void hideSelected(SelectMediaRecyclerView picker) {
        // A copy goes to the manager, because the picker's own list is cleared right after.
        List<LocalMedia> selected = new ArrayList<>(picker.getSelectedList());
        if (selected.isEmpty()) {
            return;
        }
        SecretAlbum album = currentAlbum();
        // Media are never hidden into the trash: when no album or the trash is shown, a new album
        // is made for them.
        if (album == null || TRASH_ALBUM.equals(album.name)) {
            album = mediaManager.createAlbum(getString(R.string.home_album_name));
        }
        mediaManager.hideMedias(selected, album);
        picker.getSelectedList().clear();
        show(albumGrid);
        // Shows the album the media went into, which may be the one just made.
        refresh(album.name);
    }

    private List<SecretMedia> takeSelection() {
        // The grid's selection is copied before selection mode is left, so the caller gets a list
        // of its own.
        List<SecretMedia> selected = new ArrayList<>(albumGrid.getSelectedList());
        selecting = false;
        albumGrid.leaveSelection();
        show(albumGrid);
        return selected;
    }

    /** Reloads the albums; the pager shows the album named select, else the page at the same place. */
    private void refresh(String select) {
        // Read before the albums change; this is the page kept when select names no album.
        int page = titlePager.getCurrentItem();
        albums = mediaManager.getAlbums();
        List<String> names = new ArrayList<>();
        for (SecretAlbum album : albums) {
            names.add(album.name);
        }
        // List equality is order-sensitive, so a rename, an added or removed album, or a new order
        // all rebuild the pages; otherwise the existing fragments stay.
        if (!names.equals(pageNames)) {
            pageNames.clear();
            pageNames.addAll(names);
            pages.clear();
            for (String name : names) {
                // The trash's page shows a localized title instead of its stored name.
                pages.add(AlbumTitleFragment.newInstance(TRASH_ALBUM.equals(name) ? getString(R.string.home_trash_album) : name));
            }
            titlePager.setDataList(pages);
            // A new adapter drops the pages made before, which the pager would keep at their positions.
            titlePager.setAdapter(titlePager.new TitleFragmentAdapter(getSupportFragmentManager()));
        }
        // Example: with names [A, trash, B] and select B, the pager goes to page 2; a select not
        // in the list keeps the page read above. No animation is used.
        titlePager.setCurrentItem(names.contains(select) ? names.indexOf(select) : page, false);
        // Reloads the grid here too, because the shown album's media may have changed even when
        // its page did not.
        showAlbum();
    }

    private SecretAlbum currentAlbum() {
        int page = titlePager.getCurrentItem();
        // Gives null when the page index is past the albums, as when there are no albums at all (0
        // < 0 fails).
        return page < albums.size() ? albums.get(page) : null;
    }

    private void showAlbum() {
        SecretAlbum album = currentAlbum();
        // Without an album the grid is given an empty list rather than null.
        albumGrid.setDataList(album == null ? new ArrayList<SecretMedia>() : mediaManager.getMedias(album));
        // Media in the trash are only deleted for good, not moved back out.
        bottomBar.setUnhideOperationEnable(album == null || !TRASH_ALBUM.equals(album.name));
    }

    /** Shows one of the grids; the add menu goes with the album grid, the hide button with the pickers. */
    private void show(View view) {
        shown = view;
        View[] grids = {albumGrid, imageFolders, videoFolders, imagePicker, videoPicker};
        for (View grid : grids) {
            grid.setVisibility(grid == view ? View.VISIBLE : View.GONE);
        }
        // The add menu shows only on the album grid outside selection, and the bottom bar only on
        // it during selection, so the two never show together.
        addMenu.setVisibility(view == albumGrid && !selecting ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(view == albumGrid && selecting ? View.VISIBLE : View.GONE);
        hideButton.setVisibility(view == imagePicker || view == videoPicker ? View.VISIBLE : View.GONE);
    }
}
