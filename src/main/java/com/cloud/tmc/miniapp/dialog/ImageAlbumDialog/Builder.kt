package com.cloud.tmc.miniapp.dialog.ImageAlbumDialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cloud.tmc.miniapp.R
import com.cloud.tmc.miniapp.base.BaseAdapter
import com.cloud.tmc.miniapp.dialog.BaseDialog
import common.AlbumCallback
import common.BottomDialog
import core.cloud.tmc.base.utils.DialogUtils
import core.cloud.tmc.miniapp.dialog.AlbumSelectRunnable
import core.cloud.tmc.miniapp.style.DialogStyle

class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
    BaseAdapter.OnItemClickListener {
    private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_image_album_list) }

    private val albumAdapter = AlbumAdapter(context)
    var callback: AlbumCallback? = null

    init {
        //设置布局
        setContentView(R.layout.layout_image_album_dialog)

        setAnimStyle(DialogStyle.DEFAULT)

        //设置toggle监听
        albumAdapter.setOnItemClickListener(this)
        recyclerView?.adapter = albumAdapter
    }

    /**
     * Only the first checked item found is cleared, so the list keeps a single selection as long
     * as it held at most one before.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
        for (item in albumAdapter.items) {
            if (item.checked) {
                item.checked = false
                break
            }
        }

        albumAdapter.items[position].checked = true
        // Rebinds every row so both the old and the new highlight change.
        albumAdapter.notifyDataSetChanged()

        val selectTask = AlbumSelectRunnable(this, position)
        // The selection task runs 300 ms later: posted against the dialog if it is already
        // showing, otherwise 300 ms after it is shown.
        if (isShowing) {
            dialog?.let { DialogUtils.postDelayed(it, selectTask, 300) }
        } else {
            addOnShowListener(BaseDialog.DelayedShowAction(selectTask, 300))
        }
    }

    override fun createDialog(context: Context, themeId: Int): BaseDialog? {
        val bottomDialog = BottomDialog(context, themeId)
        // Passes half the display height in pixels, e.g. 1200 for a 2400-pixel-tall screen.
        bottomDialog.behavior.setPeekHeight(this.context.resources.displayMetrics.heightPixels / 2)
        return bottomDialog
    }
}
