/*
 * Toggles a picker media's selection from the cell's select button. The picker is found through
 * the view's parents, since only the position is kept.
 */
package com.cylerex.mosecret.home.view;

import android.view.View;

import com.cylerex.mosecret.mgr.model.LocalMedia;

import java.util.List;

/** A tap on a cell's select button selects or deselects its media. */
class MediaSelectClickListener implements View.OnClickListener {

    private final int position;

    MediaSelectClickListener(SelectMediaRecyclerView.MediaAdapter adapter, int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        SelectMediaRecyclerView recyclerView = MediaItemClickListener.findPicker(v);
        // A button no longer inside a picker is ignored.
        if (recyclerView == null) {
            return;
        }
        LocalMedia media = recyclerView.getDataList().get(position);
        List<LocalMedia> selected = recyclerView.getSelectedList();
        // remove returns false when the media was not selected, so this one call deselects it, or
        // selects it through the add.
        if (!selected.remove(media)) {
            selected.add(media);
        }
        // Redraws the cells so the button shows the new state.
        recyclerView.notifyDataChange();
    }
}
