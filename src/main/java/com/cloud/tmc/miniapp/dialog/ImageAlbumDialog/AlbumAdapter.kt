package com.cloud.tmc.miniapp.dialog.ImageAlbumDialog

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.cloud.tmc.kernel.proxy.imageloader.ImageLoaderProxy
import com.cloud.tmc.miniapp.R
import common.AlbumItem
import lib.host.core.service.locator.ServiceRegistry
import core.cloud.tmc.miniapp.ui.adapter.AppAdapter

class AlbumAdapter(context: Context) : AppAdapter<AlbumItem>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder()
    }

    /**
     * Each holder inflates the album row; the views below are looked up once, on first use, and
     * stay null if the layout lacks them, in which case that part of the row is skipped.
     */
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
            // A null item leaves the row unbound, so a recycled view keeps whatever the previous
            // item showed.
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

                // Both branches set a background because holders are reused; without the else, a
                // previously checked row's highlight would carry over.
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
