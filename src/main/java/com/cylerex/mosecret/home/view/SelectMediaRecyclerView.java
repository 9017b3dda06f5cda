/*
 * Shows a grid of selectable local media followed by one footer cell. The column count comes from
 * the smrv_columns XML attribute, or 3 when that is unset. setDataList keeps the given LocalMedia
 * entries in mDataList, wraps each in a MediaItem in mMediaList and appends a footer MediaItem
 * last; the adapter reads only mMediaList. Binding marks an item's select button as selected when
 * mSelectList contains that media. mSelectList is the same list getSelectedList returns, so
 * callers change the selection through it and call notifyDataChange to redraw. Taps and long taps
 * on the picture and on the select button each get their own listener built with the adapter and
 * the position.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
import android.content.res.TypedArray;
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

import com.cylerex.imageloader.ImageLoader;
import com.cylerex.imageloader.core.BitmapDisplayer;
import com.cylerex.mosecret.R;
import com.cylerex.mosecret.SafeApp;
import com.cylerex.mosecret.mgr.model.LocalMedia;
import com.cylerex.mosecret.util.DensityUtil;
import com.cylerex.mosecret.util.ImageOptionsFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectMediaRecyclerView extends RecyclerView {
    private static final String TAG = "SelectMediaRecyclerView";

    private static final int COLUMNS = 3;
    /**
     * When smrv_columns equals this value, bindMedia treats the grid as the two-column video
     * layout and does not set the video flag's visibility.
     */
    private static final int COLUMNS_VIDEO = 2;
    private static final int ITEM_NORMAL = 0;
    /**
     * View type of the last cell, which setDataList always adds after the media entries.
     */
    static final int ITEM_FOOTER = 1;
    MediaAdapter mAdapter;
    OnItemClickListener mOnItemClickListener;
    private List<LocalMedia> mDataList;
    private List<LocalMedia> mSelectList;
    private List<MediaItem> mMediaList;
    private int mColumns;

    public SelectMediaRecyclerView(Context context) {
        // Passes null attributes, so mColumns comes from the getInt fallback (COLUMNS) unless the
        // theme supplies smrv_columns.
        this(context, null);
    }

    public SelectMediaRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDataList = new ArrayList<>();
        mSelectList = new ArrayList<>();
        mMediaList = new ArrayList<>();
        mColumns = 0;
        TypedArray type = null;
        // TypedArray must be handed back with recycle; the finally block does so even if reading
        // the attribute throws.
        try {
            type = context.obtainStyledAttributes(attrs, R.styleable.SelectMediaRecyclerView);
            if (type != null) {
                // When the attribute is unset the grid has
                // COLUMNS (3) columns.
                mColumns = type.getInt(R.styleable.SelectMediaRecyclerView_smrv_columns, COLUMNS);
            }
        } finally {
            if (type != null) {
                type.recycle();
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = SafeApp.getInstance();
        // setDataList and notifyDataChange call mAdapter, so both must come after inflation has
        // run this method.
        mAdapter = new MediaAdapter(this);
        GridLayoutManager layoutManager = new GridLayoutManager(context, mColumns, RecyclerView.VERTICAL, false);
        this.setLayoutManager(layoutManager);
        // Per-position span sizes come from MediaSpanSizeLookup, which is given this view and the
        // layout manager.
        layoutManager.setSpanSizeLookup(new MediaSpanSizeLookup(this, layoutManager));

        setHasFixedSize(true);
        addItemDecoration(new SelectMediaItemDecoration());

        setAdapter(mAdapter);
    }

    /**
     * Example: three media give mDataList 3 entries and mMediaList 4, with the footer at index 3.
     * An empty list leaves only the footer. A null list throws at the first addAll.
     */
    public void setDataList(List<LocalMedia> list) {
        mDataList.clear();
        mDataList.addAll(list);
        mMediaList.clear();
        for (LocalMedia media : list) {
            mMediaList.add(new MediaItem(media));
        }
        // trailing footer item
        MediaItem item = new MediaItem();
        mMediaList.add(item);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the live internal list, not a copy; every setDataList call clears and refills it.
     */
    public List<LocalMedia> getDataList() {
        return mDataList;
    }

    /**
     * Returns the live selection list that bindMedia checks, so edits to it appear after
     * notifyDataChange.
     */
    public List<LocalMedia> getSelectedList() {
        return mSelectList;
    }

    public void notifyDataChange() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * For footer cells the lookups are skipped, so all four fields stay null. bindMedia returns
     * before touching them for footers.
     */
    protected class MediaViewHolder extends ViewHolder {
        public ImageView imageView;
        public ImageButton selectButton;
        public ImageView videoFlagView;
        public TextView videoNameView;

        public MediaViewHolder(View root, int viewType) {
            super(root);

            if (viewType == ITEM_NORMAL) {
                imageView = root.findViewById(R.id.img);
                selectButton = root.findViewById(R.id.img_selection);
                videoFlagView = root.findViewById(R.id.api_video_flg);
                videoNameView = root.findViewById(R.id.api_video_name);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    /**
     * Either a footer (no-argument constructor: isFooter true, media null) or a wrapper around one
     * LocalMedia with isFooter false.
     */
    private static class MediaItem {
        public boolean isFooter;
        public LocalMedia media;

        public MediaItem() {
            isFooter = true;
        }

        public MediaItem(LocalMedia media) {
            this.media = media;
        }
    }

    /**
     * Puts 4 dp on every side of every cell, so neighbouring cells end up 8 dp apart and edge
     * cells sit 4 dp from the list border.
     */
    private static class SelectMediaItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;
        private int spacing;

        SelectMediaItemDecoration() {
            context = SafeApp.getInstance();
            spacing = DensityUtil.dip2px(context, 4);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(spacing, spacing, spacing, spacing);
        }
    }

    class MediaAdapter extends Adapter {
        private Context context;
        private ImageLoader imageLoader;
        private BitmapDisplayer bitmapDisplayer;

        MediaAdapter(SelectMediaRecyclerView recyclerView) {
            context = SafeApp.getInstance();
            initLoaders();
        }

        @Override
        public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createMediaViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindMedia((MediaViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return mMediaList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last position is the footer, which matches setDataList appending it last.
            // With 3 media the size is 4: positions 0–2 are normal and 3 is the footer.
            return position != mMediaList.size() - 1 ? ITEM_NORMAL : ITEM_FOOTER;
        }

        public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == ITEM_FOOTER) {
                itemView = LayoutInflater.from(context).inflate(R.layout.album_photo_footer, null);

            } else {
                itemView = LayoutInflater.from(context).inflate(R.layout.album_photo_item, null);

            }
            return new MediaViewHolder(itemView, viewType);
        }

        /**
         * Chooses a fallback resource by media kind: images get img_load_fail and anything else
         * gets video_load_fail. A non-empty path starts a load with options built from the loading
         * placeholder plus that resource twice. An empty or null path shows the fallback directly.
         */
        public void bindMedia(MediaViewHolder holder, int position) {
            MediaItem item = mMediaList.get(position);
            if (item.isFooter) {
                return;
            }
            LocalMedia media = item.media;

            boolean isTwoColumns = mColumns == COLUMNS_VIDEO;
            int resId;
            if (media.isImage()) {
                resId = R.mipmap.img_load_fail;
            } else {
                resId = R.mipmap.video_load_fail;
            }

            if (!TextUtils.isEmpty(media.getPath())) {
                imageLoader.displayImage(media.getPath(), holder.imageView,
                        ImageOptionsFactory.createOptions(R.mipmap.img_vid_loading, resId, resId), bitmapDisplayer);

            } else {
                holder.imageView.setImageResource(resId);
            }
            holder.selectButton.setVisibility(VISIBLE);
            // ArrayList.contains compares with equals, so whether a cell shows as selected depends
            // on how LocalMedia defines equality.
            if (mSelectList.contains(media)) {
                holder.selectButton.setSelected(true);
            } else {
                holder.selectButton.setSelected(false);
            }
            holder.videoNameView.setVisibility(GONE);
            // the video flag is only shown outside the two-column video layout
            if (!isTwoColumns) {
                holder.videoFlagView.setVisibility(media.isImage() ? GONE : VISIBLE);
            }
            // All four listeners are rebuilt on every bind, and each captures the position being
            // bound now.
            holder.imageView.setOnClickListener(new MediaItemClickListener(this, position));
            holder.selectButton.setOnClickListener(new MediaSelectClickListener(this, position));
            holder.imageView.setOnLongClickListener(new MediaItemLongClickListener(this, position));
            holder.selectButton.setOnLongClickListener(new MediaSelectLongClickListener(this, position));
        }


        private void initLoaders() {
            imageLoader = ImageLoader.getInstance();
            bitmapDisplayer = ImageOptionsFactory.getDefaultDisplayer();
        }
    }
}
