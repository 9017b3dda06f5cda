/*
 * Shows secret media as a three-column grid, with a header row before the items and a footer row
 * after them. setDataList copies the media into mPhotoList and builds mDataList of MediaItem
 * wrappers (header, one per media, footer). The inner adapter reads that list by position to pick
 * a layout and to bind the thumbnail, selection mark, video flag and trash countdown. The view and
 * its adapter share selection state through mInSelectionMode and mSelectedList; enterSelection and
 * leaveSelection change it and redraw every row. The layout manager and adapter are created in
 * onFinishInflate, so setDataList must come after inflation.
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
import com.cylerex.mosecret.mgr.MediaManager;
import com.cylerex.mosecret.mgr.model.SecretMedia;
import com.cylerex.mosecret.util.DensityUtil;
import com.cylerex.mosecret.util.ImageOptionsFactory;
import com.cylerex.mosecret.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AlbumRecyclerView extends RecyclerView {

    private static final String TAG = AlbumRecyclerView.class.getSimpleName();

    /**
     * Span count passed to the GridLayoutManager in onFinishInflate.
     */
    public static final int COLUMNS = 3;
    /**
     * View-type codes shared by MediaItem.type, getItemViewType, onCreateViewHolder and
     * PhotoViewHolder, which looks up child views only for ITEM_NORMAL.
     */
    static final int ITEM_HEADER = 0;
    private static final int ITEM_NORMAL = 1;
    static final int ITEM_FOOTER = 2;
    AlbumPhotoAdapter mAdapter;
    OnItemClickListener mOnItemClickListener;
    /**
     * Copy of the last list given to setDataList, without header or footer, returned by
     * getPhotoList; entry i here matches adapter position i + 1.
     */
    private List<SecretMedia> mPhotoList = new ArrayList<>();
    /**
     * Media chosen in selection mode; onBindViewHolder marks a row selected when this list
     * contains its media by equals. getSelectedList returns this same list object, so callers
     * change it in place.
     */
    List<SecretMedia> mSelectedList = new ArrayList<>();
    boolean mInSelectionMode;
    /**
     * Adapter backing list. After setDataList its size is the media count plus two; before the
     * first call it is empty, so the grid shows nothing.
     */
    private List<MediaItem> mDataList = new ArrayList<>();

    public AlbumRecyclerView(Context context) {
        super(context);
    }

    public AlbumRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout manager is built with the application context from SafeApp, and the grid is
        // vertical and not reversed.
        Context context = SafeApp.getInstance();
        GridLayoutManager layoutManager = new GridLayoutManager(context, COLUMNS, GridLayoutManager.VERTICAL, false);
        AlbumSpanSizeLookup spanSizeLookup = new AlbumSpanSizeLookup(this, layoutManager);

        layoutManager.setSpanSizeLookup(spanSizeLookup);
        setLayoutManager(layoutManager);
        // Item count changes whenever setDataList runs, so the view is not treated as fixed-size.
        setHasFixedSize(false);
        addItemDecoration(new SpaceItemDecoration());
        mAdapter = new AlbumPhotoAdapter(this);
        // With stable ids on and getItemId returning the position, an id follows a slot in the
        // list rather than a particular media.
        mAdapter.setHasStableIds(true);
        setAdapter(mAdapter);

    }

    public List<SecretMedia> getSelectedList() {
        return mSelectedList;
    }

    public List<SecretMedia> getPhotoList() {
        return mPhotoList;
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Spacing of 4 dp is converted to pixels once, when the decoration is created, and applied
         * on every side of each cell.
         */
        private Context context = SafeApp.getInstance();
        private int spacing = DensityUtil.dip2px(context, 4);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);

            outRect.set(spacing, spacing, spacing, spacing);
            // Position 0 is the header and gets three times the bottom spacing, e.g. 12 dp instead
            // of 4. getChildAdapterPosition returns NO_POSITION (-1) for a view that is being
            // removed, which also lands in this branch.
            if (position < 1) {
                outRect.bottom = spacing * 3;
            } else {
                outRect.bottom = spacing;
            }
        }
    }

    /**
     * Redraws every row so the selection buttons appear; the selected list is kept as it is.
     */
    public void enterSelection() {
        this.mInSelectionMode = true;
        notifyData();
    }

    public void selectAll() {

    }

    public void deselectAll() {

    }

    /**
     * Clears the selection before the redraw, so no row is drawn as selected afterwards.
     */
    public void leaveSelection() {
        this.mInSelectionMode = false;
        mSelectedList.clear();
        notifyData();
    }

    /**
     * Does nothing until onFinishInflate has created the adapter.
     */
    public void notifyData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds both lists from medias, e.g. three media give five entries in mDataList, with the
     * media at positions 1 to 3. An empty list still yields the header and the footer. medias must
     * not be null, since addAll throws on null.
     */
    public void setDataList(List<SecretMedia> medias) {
        mPhotoList.clear();
        mPhotoList.addAll(medias);

        mDataList.clear();
        mDataList.add(new MediaItem(ITEM_HEADER));
        for (SecretMedia media : medias) {
            mDataList.add(new MediaItem(media));
        }
        mDataList.add(new MediaItem(ITEM_FOOTER));

        mAdapter.refreshAdapter();
    }

    /**
     * The int constructor is for header and footer rows and leaves media null and isMedia false;
     * the media constructor marks a normal row.
     */
    public static class MediaItem {
        public SecretMedia media;
        public int type;// 0, header, 1 normal item, 2, footer
        public boolean isMedia = false;
        public MediaItem(int type) {
            this.type = type;
        }

        public MediaItem(SecretMedia media) {
            this.isMedia = true;
            this.media = media;
            this.type = ITEM_NORMAL;
        }
    }

    /**
     * Callback for item clicks and long clicks; setOnItemClickListener stores it in a
     * package-visible field.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }



    class AlbumPhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {
        private ImageLoader imageLoader;
        private DisplayOptions displayOptions;
        private Context context = SafeApp.getInstance();
        private BitmapDisplayer bitmapDisplayer;

        public AlbumPhotoAdapter(AlbumRecyclerView albumPhotoRecyclerView) {
            initOptions();
        }

        /**
         * Goes through the outer field, which refers to this same adapter once onFinishInflate has
         * assigned it.
         */
        private void refreshAdapter() {
            AlbumRecyclerView.this.mAdapter.notifyDataSetChanged();
        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Layouts are inflated with a null parent, so the root's layout parameters are not
            // applied and the layout manager's defaults are used.
            if (viewType == ITEM_HEADER) {
                view = LayoutInflater.from(context).inflate(R.layout.album_photo_header, null);
            } else if (viewType == ITEM_FOOTER) {
                view = LayoutInflater.from(context).inflate(R.layout.album_photo_footer, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.album_photo_item, null);
            }

            return new PhotoViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
            Logger.debug(TAG, "onBindViewHolder position: %d", position);
            // Header and footer rows have no content to bind, and their holders have null child
            // fields, so they must return here.
            if (getItemViewType(position) == ITEM_HEADER || getItemViewType(position) == ITEM_FOOTER) {
                return;
            }

            MediaItem item = mDataList.get(position);

            // Guards against an entry without media at a normal position.
            if (!item.isMedia) {
                return;
            }
            // position 0 is the header, so media indices start one lower
            final int index = position - 1;

            final SecretMedia media = item.media;

            // A media without a path shows a fixed empty image instead of going to the loader.
            if(!TextUtils.isEmpty(media.getPath())) {
                imageLoader.displayImage(media.getPath(), holder.image, displayOptions, bitmapDisplayer);
            } else {
                holder.image.setImageResource(R.mipmap.main_img_empty);
            }
            // Both visibility and selected state are set in each branch because holders are reused
            // and would otherwise keep an earlier row's state.
            if (mInSelectionMode) {
                holder.selectButton.setVisibility(View.VISIBLE);
            } else {
                holder.selectButton.setVisibility(View.GONE);
            }

            if (mSelectedList.contains(media)) {
                holder.selectButton.setSelected(true);
            } else {
                holder.selectButton.setSelected(false);
            }

            // The video flag is shown for any media that is not an image.
            holder.videoFlag.setVisibility(media.isImage() ? View.GONE : View.VISIBLE);
            // New listeners are attached on every bind with the current media, holder and index,
            // replacing those left from a holder's earlier use.
            holder.image.setOnClickListener(new AlbumItemClickListener(this, media, holder, index));
            holder.image.setOnLongClickListener(new AlbumItemLongClickListener(this, media, index));
            // Only media in the trash album show a countdown in videoName. A count of 1 or less,
            // including 0, uses the single-day string; larger counts use the other string, with
            // days as its format argument.
            boolean isTrash = MediaManager.TRASH_ALBUM.equals(media.album);
            holder.videoName.setVisibility(isTrash? View.VISIBLE:View.GONE);
            if(isTrash){
                int days = trashDaysRemaining(media.timestamp);
                int resId = days<=1?R.string.trash_remain_days_single:R.string.trash_remain_days;
                holder.videoName.setText(SafeApp.getInstance().getString(resId,days));
            }
        }

        @Override
        public int getItemCount() {

            return mDataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type depends on position alone: the first row is the header, the last is the footer,
            // and every row between is normal.
            if (position == 0) {
                return ITEM_HEADER;
            } else if (position == mDataList.size() - 1) {
                return ITEM_FOOTER;
            }

            return ITEM_NORMAL;
        }

        // Days left of the 30-day trash period
        private int trashDaysRemaining(long deleteTime){
            // deleteTime is a millisecond timestamp, and a time in the future returns the full 30.
            // Otherwise the remaining time is divided into whole days and truncated: deleted 36
            // hours ago gives (30 - 1.5) = 28.5, so 28. The l suffix makes the final product long,
            // and 30*24*3600 alone fits in an int.
            long deltaTimes = System.currentTimeMillis() - deleteTime;
            if(deltaTimes<0){
                return 30;
            }
            long days = (30*24*3600*1000l-deltaTimes)/(24*3600*1000l);
            // Once more than 30 days have passed, the quotient is zero or negative and ends up as
            // 0.
            if(days<0){
                days = 0;
            }
            if(days>(30*24*3600*1000l)){
                days = (30*24*3600*1000l);
            }
            return (int) days;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void initOptions(){
            // The loading, empty-URI and failure images are all the same placeholder. Memory and
            // disk caching are both on, bitmaps use RGB_565, and the view is reset before each
            // load so a recycled holder does not flash its previous thumbnail.
            displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                    .showImageOnLoading(R.mipmap.img_vid_loading)
                    .showImageForEmptyUri(R.mipmap.img_vid_loading)
                    .showImageOnFail(R.mipmap.img_vid_loading)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .resetViewBeforeLoading(true)
                    .imageSizeLimiter(new ImageSizeLimiter(500))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .build();
            imageLoader = ImageLoader.getInstance();
            bitmapDisplayer = ImageOptionsFactory.getDefaultDisplayer();
        }
    }

    /**
     * Only normal rows look up their child views; for header and footer rows all four fields stay
     * null.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageButton selectButton;
        public ImageView videoFlag;
        public TextView videoName;

        public PhotoViewHolder(View view, int type) {
            super(view);
            if (type == ITEM_NORMAL) {
                image = view.findViewById(R.id.img);
                selectButton = view.findViewById(R.id.img_selection);
                videoFlag = view.findViewById(R.id.api_video_flg);
                videoName = view.findViewById(R.id.api_video_name);
                // Made non-clickable so it only shows the state set in onBindViewHolder.
                selectButton.setClickable(false);
            }
        }
    }
}
