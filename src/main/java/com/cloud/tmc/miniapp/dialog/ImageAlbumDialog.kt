/*
 * Builds a bottom sheet that lists albums and lets the user pick one. The builder inflates its
 * layout, attaches an AlbumAdapter and listens to its row taps. A tap moves the check mark to the
 * tapped row, redraws the list and, 300 ms later, runs AlbumSelectRunnable with this builder and
 * the row position. The adapter draws each AlbumItem with a rounded cover, its name and remark,
 * and a highlight while it is checked.
 */
package com.cloud.tmc.miniapp.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.cloud.tmc.kernel.proxy.imageloader.ImageLoaderProxy
import com.cloud.tmc.miniapp.R
import com.cloud.tmc.miniapp.base.BaseAdapter
import common.AlbumCallback
import common.AlbumItem
import common.BottomDialog
import core.cloud.tmc.base.utils.DialogUtils
import core.cloud.tmc.miniapp.dialog.AlbumSelectRunnable
import core.cloud.tmc.miniapp.style.DialogStyle
import core.cloud.tmc.miniapp.ui.adapter.AppAdapter
import lib.host.core.service.locator.ServiceRegistry

class ImageAlbumDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context),
        BaseAdapter.OnItemClickListener {
        /**
         * Resolved on first use, so the view is looked up only after setContentView in init has
         * run.
         */
        private val recyclerView: RecyclerView? by lazy { findViewById(R.id.rv_image_album_list) }

        private val albumAdapter = AlbumAdapter(context)
        var callback: AlbumCallback? = null

        init {
            //设置布局
            setContentView(R.layout.layout_image_album_dialog)

            setAnimStyle(DialogStyle.DEFAULT)

            //设置toggle监听
            albumAdapter.setOnItemClickListener(this)
            // The tap listener is set before the adapter is attached; if the layout has no such
            // list, no adapter is set and no taps arrive.
            recyclerView?.adapter = albumAdapter
        }

        override fun onItemClick(recyclerView: RecyclerView?, itemView: View, position: Int) {
            // Clears only the first checked row it finds, which keeps a single check mark as long
            // as at most one row was checked before.
            for (item in albumAdapter.items) {
                if (item.checked) {
                    item.checked = false
                    break
                }
            }

            albumAdapter.items[position].checked = true
            // The whole list is redrawn because two rows change their background: the old choice
            // and the new one.
            albumAdapter.notifyDataSetChanged()

            val selectTask = AlbumSelectRunnable(this, position)
            if (isShowing) {
                dialog?.let { DialogUtils.postDelayed(it, selectTask, 300) }
            } else {
                // When the dialog is not yet showing, the same 300 ms delay starts from the moment
                // it is shown.
                addOnShowListener(BaseDialog.DelayedShowAction(selectTask, 300))
            }
        }

        override fun createDialog(context: Context, themeId: Int): BaseDialog? {
            val bottomDialog = BottomDialog(context, themeId)
            // Half the screen height is visible before the sheet is dragged up, e.g. 1200 px on a
            // display 2400 px tall.
            bottomDialog.behavior.setPeekHeight(this.context.resources.displayMetrics.heightPixels / 2)
            return bottomDialog
        }
    }

    class AlbumAdapter(context: Context) : AppAdapter<AlbumItem>(context) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder()
        }

        inner class ViewHolder : AppAdapter<AlbumItem>.AppViewHolder(R.layout.item_image_album) {
            val imageLoader by lazy {
                ServiceRegistry.get(
                    ImageLoaderProxy::class.java
                )
            }

            val imageView: AppCompatImageView? by lazy { findViewById(R.id.iv_image_album) }
            val albumItemLayout: LinearLayout? by lazy { findViewById(R.id.ll_album_item) }
            val nameText: AppCompatTextView? by lazy { findViewById(R.id.tv_image_album_name) }
            val remarkText: AppCompatTextView? by lazy { findViewById(R.id.tv_image_album_remark) }

            override fun onBindView(position: Int) {
                items[position]?.run {
                    imageView?.let {
                        imageLoader.loadImgRoundCornersCenterCrop(
                            this@AlbumAdapter.context,
                            avatarUrl,
                            it, 8
                        )
                    }

                    nameText?.text = name
                    remarkText?.text = remark

                    // Checked rows get the highlight color and all others are set back to
                    // transparent, since holders are reused for other rows.
                    if (checked) {
                        albumItemLayout?.setBackgroundColor(
                            this@AlbumAdapter.getColor(R.color.mini_color_0affffff)
                        )
                    } else {
                        albumItemLayout?.setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        }
    }
}
