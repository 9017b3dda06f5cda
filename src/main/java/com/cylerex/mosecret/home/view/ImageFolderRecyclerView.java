/*
 * Shows local image albums as a two-column vertical grid, each cell holding the album name and its
 * cover picture. onFinishInflate sets up a GridLayoutManager, a spacing decoration and the inner
 * adapter. Until it runs the adapter field is null, so setDataList and setOperationClickListener
 * only work after inflation has finished. setDataList copies the given albums into the adapter's
 * own list and redraws the whole grid. Covers load through the shared ImageLoader instance using
 * ImageOptionsFactory's default options and displayer, and a tap on a cell goes to an
 * ImageFolderItemClickListener built with the adapter and that cell's position.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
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
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.mgr.model.LocalImageAlbum;
import com.cylerex.mosecret.util.DensityUtil;
import com.cylerex.mosecret.util.ImageOptionsFactory;
import com.cylerex.mosecret.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImageFolderRecyclerView extends RecyclerView {
    private static final String TAG = "ImageFolderRecyclerView";

    private static final int COLUMNS = 2;

    private ImageFolderAdapter mHomeAdapter;

    public ImageFolderRecyclerView(Context context) {
        super(context);
    }

    public ImageFolderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageFolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = SafeApp.getInstance();
        LayoutManager layoutManager = new GridLayoutManager(context, COLUMNS, RecyclerView.VERTICAL, false);
        setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes don't alter this view's own size, so updates to
        // the album list don't force the list itself to be measured again.
        setHasFixedSize(true);
        addItemDecoration(new ImageFolderItemDecoration());

        mHomeAdapter = new ImageFolderAdapter();
        // With stable ids on and getItemId returning the position, an item's id is just its index
        // in the current album list.
        mHomeAdapter.setHasStableIds(true);
        setAdapter(mHomeAdapter);
    }

    public void setOperationClickListener(OperationClickListener listener) {
        // Stores the listener on the adapter. Calling this before onFinishInflate throws a
        // NullPointerException, because the adapter isn't created until then.
        mHomeAdapter.setOperationListener(listener);
    }

    public void setDataList(List<LocalImageAlbum> list) {
        mHomeAdapter.setAlbums(list);
    }

    /**
     * Sets per-cell margins from a base unit of 8 dp, so the two columns and the rows keep
     * consistent gaps. Example: position 3 is in the second row and the right column, so it gets
     * top = 2·spacing − 5 dp, left = spacing − 2 dp, right = spacing and bottom = 0.
     */
    private static class ImageFolderItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int spacing;
        ImageFolderItemDecoration() {
            context = SafeApp.getInstance();
            spacing = DensityUtil.dip2px(SafeApp.getInstance(), 8);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // A view with no adapter position gets -1 here. That fails both tests below (-1 is not
            // above 1, and -1 % 2 is -1 in Java), so such a view keeps the first-row top gap and
            // the right-column sides.
            final int itemPosition = parent.getChildAdapterPosition(view);
            // Starts from the first-row values: full spacing at the sides, double spacing on top
            // and nothing underneath. Vertical separation between rows therefore comes only from
            // each cell's top offset.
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
     * Keeps its own copy of the album list and binds each entry to an AlbumViewHolder. The image
     * loader, display options and displayer are fetched once in the constructor and reused for
     * every bind.
     */
    class ImageFolderAdapter extends Adapter {
        OperationClickListener operationListener;
        private Context context;
        private List<LocalImageAlbum> albums;
        private DisplayOptions displayOptions;
        private ImageLoader imageLoader;
        private BitmapDisplayer bitmapDisplayer;

        ImageFolderAdapter() {
            albums = new ArrayList<>();
            context = SafeApp.getInstance();
            initLoaders();
        }

        /**
         * The clear-then-addAll step replaces the contents outright, so later edits to the
         * caller's list don't reach the grid. A null list throws at addAll. notifyDataSetChanged
         * then rebinds every visible cell.
         */
        private void setAlbums(List<LocalImageAlbum> list) {
            albums.clear();
            albums.addAll(list);
            notifyDataSetChanged();
        }

        private void setOperationListener(OperationClickListener listener) {
            operationListener = listener;
        }

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAlbumViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindAlbum((AlbumViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return albums.size();
        }

        /**
         * viewType is ignored because this adapter has only one kind of cell.
         */
        public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.main_photo_album_item, null);

            return new AlbumViewHolder(itemView);
        }

        /**
         * TextUtils.isEmpty treats both null and "" as empty, so an album without a cover path
         * shows main_img_empty and starts no load. The operation button is hidden on every bind. A
         * new click listener is created on each bind and captures the position at that moment.
         * setAlbums rebinds everything, so those positions match the current list.
         */
        public void bindAlbum(AlbumViewHolder holder, int position) {
            LocalImageAlbum album = albums.get(position);

            holder.titleView.setText(album.name);
            if (!TextUtils.isEmpty(album.getCoverPath())) {
                Logger.log(TAG, album.getPath());
                imageLoader.displayImage(album.getCoverPath(), holder.imageView, displayOptions, bitmapDisplayer);
            } else {
                holder.imageView.setImageResource(R.mipmap.main_img_empty);
            }
            holder.operationButton.setVisibility(GONE);

            holder.itemView.setOnClickListener(new ImageFolderItemClickListener(this, position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void initLoaders() {
            displayOptions = ImageOptionsFactory.getDefaultOptions();
            imageLoader = ImageLoader.getInstance();
            bitmapDisplayer = ImageOptionsFactory.getDefaultDisplayer();
        }
    }

    /**
     * Looks up the picture, title and operation button in main_photo_album_item once, so binding
     * doesn't search the view tree again.
     */
    protected class AlbumViewHolder extends ViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public ImageButton operationButton;

        public AlbumViewHolder(View root) {
            super(root);

            imageView = root.findViewById(R.id.img_main);
            titleView = root.findViewById(R.id.text_main);
            operationButton = root.findViewById(R.id.img_main_oper);
        }
    }

    public interface OperationClickListener {
        void onOperationClick(int position);
    }
}
