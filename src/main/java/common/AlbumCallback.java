package common;

/** Told which album row the user picked in the album dialog. */
public interface AlbumCallback {
    void onAlbumSelected(int position);
}
