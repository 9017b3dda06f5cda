/*
 * Shows local video albums as a two-column vertical grid, each cell holding the album name and a
 * cover image. onFinishInflate creates the grid layout, the spacing decoration and
 * VideoFolderAdapter, so setDataList and setOperationClickListener need inflation to be finished
 * first. setDataList copies the albums into the adapter and redraws every cell. Binding loads each
 * cover through the shared ImageLoader with display options built in the adapter and the video
 * displayer from ImageOptionsFactory. A tap on a cell goes to a VideoAlbumClickListener built with
 * the adapter and the cell's position.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylerex.imageloader.DisplayOptions;
import com.cylerex.imageloader.ImageLoader;
import com.cylerex.imageloader.core.BitmapDisplayer;
import com.cylerex.imageloader.core.ImageScaleType;
import com.cylerex.imageloader.core.ImageSizeLimiter;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.mgr.model.LocalVideoAlbum;
import com.cylerex.mosecret.util.DensityUtil;
import com.cylerex.mosecret.util.ImageOptionsFactory;
import com.cylerex.mosecret.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderRecyclerView extends RecyclerView {
    private static final String TAG = "VideoFolderRecyclerView";

    private static final int COLUMNS = 2;

    private VideoFolderAdapter mHomeAdapter;

    public VideoFolderRecyclerView(Context context) {
        super(context);
    }

    public VideoFolderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoFolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = SafeApp.getInstance();
        LayoutManager layoutManager = new GridLayoutManager(context, COLUMNS, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);
        setHasFixedSize(true);
        addItemDecoration(new VideoFolderItemDecoration());

        mHomeAdapter = new VideoFolderAdapter(this);
        setAdapter(mHomeAdapter);
    }

    public void setOperationClickListener(VideoOperationClickListener listener) {
        // Throws a NullPointerException if called before onFinishInflate has created the adapter.
        mHomeAdapter.setOperationListener(listener);
    }

    public void setDataList(List<LocalVideoAlbum> list) {
        mHomeAdapter.setAlbums(list);
    }

    /**
     * Uses an 8 dp base unit: double spacing above the first row (positions 0 and 1), 5 dp less
     * above later rows, and 2 dp taken off the inner side of each column. Example: position 2 is
     * in the second row and the left column, so top = 2·spacing − 5 dp, left = spacing, right =
     * spacing − 2 dp and bottom = 0.
     */
    private static class VideoFolderItemDecoration extends RecyclerView.ItemDecoration {
        private Context context ;
        private int spacing;
        VideoFolderItemDecoration() {
            context = SafeApp.getInstance();
            spacing = DensityUtil.dip2px(SafeApp.getInstance(), 8);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // A view with no adapter position yields -1, which fails both tests below (-1 % 2 is
            // -1 in Java). It therefore keeps the first-row top gap and the right-column sides.
            final int itemPosition = parent.getChildAdapterPosition(view);
            outRect.set(spacing, spacing * 2, spacing, 0);
            // rows below the first get a smaller top gap
            if (itemPosition > 1) {
                outRect.top = spacing * 2 - DensityUtil.dip2px(context, 5);
            }
            // narrower gap between the two columns
            if (itemPosition%2 == 0) {
                outRect.right = spacing - DensityUtil.dip2px(context, 2);
                outRect.left = spacing;
            } else {
                outRect.left = spacing - DensityUtil.dip2px(context, 2);
                outRect.right = spacing;
            }
        }
    }

    /**
     * Keeps its own copy of the video albums. Stable ids aren't turned on here, so item identity
     * follows position only.
     */
    class VideoFolderAdapter extends Adapter {
        VideoOperationClickListener operationListener;
        private Context context;
        private List<LocalVideoAlbum> albums;
        private DisplayOptions displayOptions;
        private ImageLoader imageLoader;
        private BitmapDisplayer bitmapDisplayer;

        VideoFolderAdapter(VideoFolderRecyclerView recyclerView) {
            albums = new ArrayList<>();
            context = SafeApp.getInstance();
            initLoaders();
        }

        /**
         * Replaces the whole list and rebinds every visible cell. Later edits to the caller's list
         * don't reach the grid, and a null list throws at addAll.
         */
        private void setAlbums(List<LocalVideoAlbum> list) {
            albums.clear();
            albums.addAll(list);
            notifyDataSetChanged();
        }

        private void setOperationListener(VideoOperationClickListener listener) {
            operationListener = listener;
        }

        @Override
        public VideoAlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindAlbum((VideoAlbumViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        public VideoAlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.main_photo_album_item, null);

            return new VideoAlbumViewHolder(itemView);
        }

        /**
         * A null or empty cover path shows main_img_empty without starting a load. The operation
         * button is hidden on every bind. The click listener goes on rootView, the holder's item
         * view, and captures the position at bind time.
         */
        public void bindAlbum(VideoAlbumViewHolder holder, int position) {
            LocalVideoAlbum album = albums.get(position);

            holder.titleView.setText(album.name);
            if (!TextUtils.isEmpty(album.getCoverPath())) {
                Logger.log(TAG, album.getCoverPath());
                imageLoader.displayImage(album.getCoverPath(), holder.imageView, displayOptions, bitmapDisplayer);
            } else {
                holder.imageView.setImageResource(R.mipmap.main_img_empty);
            }
            holder.operationButton.setVisibility(GONE);
            holder.rootView.setOnClickListener(new VideoAlbumClickListener(this, position));
        }

        private void initLoaders() {
            // Every state (loading, empty URI and failure) shows img_vid_loading. The options ask
            // for memory and disk caching and for EXIF parameters to be considered, decode with
            // RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888) and scale with
            // EXACTLY_STRETCHED.
            displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .showImageOnLoading(R.mipmap.img_vid_loading)
                    .showImageForEmptyUri(R.mipmap.img_vid_loading)
                    .showImageOnFail(R.mipmap.img_vid_loading)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .imageSizeLimiter(new ImageSizeLimiter(500))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
            imageLoader = ImageLoader.getInstance();
            bitmapDisplayer = ImageOptionsFactory.getVideoDisplayer();
        }
    }

    /**
     * Keeps the item root alongside the picture, title and operation button so binding can attach
     * the click listener to the whole cell.
     */
    protected class VideoAlbumViewHolder extends ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public ImageButton operationButton;
        public View rootView;
        public VideoAlbumViewHolder(View rootView) {
            super(rootView);

            imageView = rootView.findViewById(R.id.img_main);
            titleView = rootView.findViewById(R.id.text_main);
            operationButton = rootView.findViewById(R.id.img_main_oper);
            this.rootView = rootView;
        }
    }

    public interface VideoOperationClickListener {
        void onOperationClick(int position);
    }
}
