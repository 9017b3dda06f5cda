/*
 * Presents an inner RecyclerView adapter with one extra header row at position 0, shifting every
 * inner position by getHeaderCount. A data observer forwards the inner adapter's changes with the
 * same shift, and onCreateViewHolder hands the inflated header to the RecyclerView when it is a
 * DampingRefreshView. attachRecyclerView must run before the header is first created, or the view
 * is never told about it. Its touch listener turns downward drags at the list top into pull values
 * passed to onOverScrollUpdated.
 */
package common.ui.view.widget.damping.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.widgetslib.R;

import common.ui.view.widget.damping.DampingRefreshView;

/**
 * Wraps a list's adapter and puts the refresh header (view type 145) in front of its items. Once
 * attached it feeds the view the pull past the list's top.
 */
public class DampingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 145;
    /**
     * Share of the finger travel that counts as pull.
     */
    private static final float DAMPING = 0.5f;
    private final RecyclerView.Adapter mAdapter;
    private RecyclerView mRecyclerView;

    public DampingAdapter(RecyclerView.Adapter adapter) {
        mAdapter = adapter;
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner position p is outer p + 1, so a change at inner 0 to 2 is reported as
                // outer 1 to 3.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a full refresh rather than a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public int getHeaderCount() {
        return 1;
    }

    /**
     * Keeps the view and watches its touches: a drag down while the list is at its top is
     * reported as pull, and 0 is reported when the finger lifts.
     */
    public void attachRecyclerView(final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            private float lastY;
            private float pull;
            private boolean pulling;

            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Touches are only tracked when the list itself implements DampingRefreshView;
                // other lists are ignored.
                if (!(rv instanceof DampingRefreshView)) {
                    return false;
                }
                DampingRefreshView view = (DampingRefreshView) rv;
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = e.getY();
                        pull = 0;
                        pulling = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dy is the travel since the last event, positive when the finger moves
                        // down.
                        float dy = e.getY() - lastY;
                        lastY = e.getY();
                        // A pull starts only on a downward move while the list can't scroll
                        // further up, that is, while it is at its top.
                        if (!pulling && dy > 0 && !rv.canScrollVertically(-1)) {
                            pulling = true;
                        }
                        if (pulling) {
                            // Upward moves subtract from the pull, clamped at 0; for example 40 px
                            // down then 10 px up gives pull 30 and a reported 15 px.
                            pull = Math.max(0f, pull + dy);
                            view.onOverScrollUpdated(pull * DAMPING);
                            if (pull == 0) {
                                // Once pushed back to 0 the pull ends, so later moves count again
                                // only after a fresh downward move at the top.
                                pulling = false;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (pulling) {
                            pulling = false;
                            pull = 0;
                            view.onOverScrollUpdated(0);
                        }
                        break;
                    default:
                        break;
                }
                // Never intercepts, so the list keeps scrolling normally and the pull is only
                // observed.
                return false;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; an inner type is looked up at position minus one.
        if (position < getHeaderCount()) {
            return TYPE_HEADER;
        }
        return mAdapter.getItemViewType(position - getHeaderCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.os_damping_layout_title2, parent, false);
            if (mRecyclerView instanceof DampingRefreshView) {
                ((DampingRefreshView) mRecyclerView).onFinishHeaderInflate(headerView);
            }
            return new RecyclerView.ViewHolder(headerView) {
            };
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The header row has nothing to bind.
        if (position >= getHeaderCount()) {
            mAdapter.onBindViewHolder(holder, position - getHeaderCount());
        }
    }

    @Override
    public int getItemCount() {
        // One more than the inner count, so an empty inner adapter still shows the header row.
        return mAdapter.getItemCount() + getHeaderCount();
    }
}

