/*
 * Shows a share dialog for a mini app with its logo, name, developer and a QR code that encodes
 * the app's launch URL. bindAppModel fills the views and keeps the model. Saving then reads that
 * model and the logo drawable already loaded into the dialog, so bindAppModel must run before the
 * save button can produce an image. On save, a separate layout is inflated off screen, filled with
 * the same data, rendered to a bitmap and written out as a PNG. A toast reports the result, and a
 * successful save also closes the dialog.
 */
package com.cloud.tmc.miniapp.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import com.cloud.tmc.integration.model.AppModel
import com.cloud.tmc.integration.proxy.QRCodeProxy
import com.cloud.tmc.integration.proxy.ToastProxy
import com.cloud.tmc.kernel.proxy.imageloader.ImageLoaderProxy
import com.cloud.tmc.kernel.proxy.performanceanalyse.PerformanceAnalyseProxy
import com.cloud.tmc.kernel.proxy.performanceanalyse.PointAnalyseType
import com.cloud.tmc.miniapp.R
import com.cloud.tmc.miniapp.utils.MiniAppLaunch
import support.view.ext.dpToPx
import support.view.ext.isFastClick
import app.mini.sdk.common.callback.ImageSaveCallback
import app.mini.sdk.common.util.ImageSaver
import lib.host.core.service.locator.ServiceRegistry
import app.mini.sdk.runtime.holder.AppContextHolder
import java.io.File

/**
 * 分享二维码弹窗
 */
class ShareQRCodeDialog {
    class Builder(context: Context) : BaseDialog.Builder<Builder>(context) {

        /**
         * These lookups are lazy so they resolve only after setContentView in init has set the
         * layout.
         */
        private val logoView: AppCompatImageView? by lazy { findViewById(R.id.iv_logo) }
        private val productNameView: TextView? by lazy { findViewById(R.id.tv_product_name) }
        private val companyNameView: TextView? by lazy { findViewById(R.id.tv_company_name) }
        private val qrcodeView: AppCompatImageView? by lazy { findViewById(R.id.iv_qrcode) }
        private val saveButtonView: TextView? by lazy { findViewById(R.id.tv_save_btn) }
        private val closeView: AppCompatImageView? by lazy { findViewById(R.id.iv_close) }

        private var appModel: AppModel? = null

        init {
            setContentView(R.layout.layout_qrcode_dialog)
            setGravity(0)
            setCancelable(true)
            setDimAmount(0.6f)
            // The builder's onClick is registered for both the save and the close views. This is
            // also the first access to them, so it triggers their lazy lookups.
            setOnClickListener(saveButtonView, closeView)
            setBackPressEnabled(false)
        }

        /**
         * If the QR code view is absent, it returns before storing anything. A null model is
         * stored and then ends the method, which leaves the save action doing nothing.
         */
        fun bindAppModel(model: AppModel?) {
            qrcodeView ?: return
            this.appModel = model
            model ?: return
            companyNameView?.text = model.developer
            productNameView?.text = model.name
            // The QR code is drawn at 178 dp square. It encodes the launch URL for the app id with
            // "&fis_type=1" appended.
            qrcodeView?.let { v ->
                ServiceRegistry.get(QRCodeProxy::class.java).createQRCode(
                    v,
                    context.dpToPx(178f),
                    context.dpToPx(178f),
                    MiniAppLaunch.getLaunchUrl(model.appId, "&fis_type=1")
                )
            }
            // A missing logo URL is passed as an empty string.
            logoView?.let { v ->
                ServiceRegistry.get(ImageLoaderProxy::class.java).loadImg(
                    context, model.logo ?: "", v
                )
            }
        }

        override fun onClick(view: View) {
            if (view == closeView) {
                dismiss()
            } else if (view == saveButtonView) {
                // Repeated taps within the debounce window are ignored, so only one save runs.
                if (isFastClick()) return
                ServiceRegistry.get(PerformanceAnalyseProxy::class.java).record(appModel?.appId ?: "", PointAnalyseType.POINT_SHARE_SAVE, "")
                // The save image uses its own layout and has no parent, so it is never attached or
                // laid out by the window.
                val shareView =
                    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                        .inflate(R.layout.layout_qrcode_save, null)
                val qrCodeImage = shareView.findViewById<ImageView>(R.id.iv_qrcode)
                val name = shareView.findViewById<TextView>(R.id.tv_product_name)
                val company = shareView.findViewById<TextView>(R.id.tv_company_name)
                val logo: AppCompatImageView? = shareView.findViewById(R.id.iv_logo_save)

                appModel?.let { model ->
                    logo?.setImageDrawable(logoView?.drawable)
                    name?.text = model.name
                    company?.text = model.developer
                    ServiceRegistry.get(QRCodeProxy::class.java).createQRCode(
                        qrCodeImage,
                        context.dpToPx(178f),
                        context.dpToPx(178f),
                        MiniAppLaunch.getLaunchUrl(model.appId, "&fis_type=1")
                    )

                    // The original drawing-cache settings are kept here so they can be restored
                    // after the capture.
                    val cacheEnabled = shareView.isDrawingCacheEnabled
                    val willNotCacheDrawing = shareView.willNotCacheDrawing()
                    shareView.isDrawingCacheEnabled = true
                    shareView.setWillNotCacheDrawing(false)

                    val viewBitmap = shareView.drawingCache
                    // A view that was never laid out has no cache. In that case it is measured
                    // with UNSPECIFIED specs to get its natural size, laid out at that size, and
                    // the cache is built.
                    val shareBitmap = if (viewBitmap == null || viewBitmap.isRecycled) {
                        shareView.measure(
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(
                                0,
                                View.MeasureSpec.UNSPECIFIED
                            )
                        )
                        val measuredWidth = shareView.measuredWidth
                        val measuredHeight = shareView.measuredHeight
                        shareView.layout(0, 0, measuredWidth, measuredHeight)
                        shareView.buildDrawingCache()
                        // If the rebuilt cache is still missing or recycled, the view is drawn
                        // directly onto a new RGB_565 bitmap of the measured size. That format has
                        // no alpha channel.
                        shareView.drawingCache?.let {
                            if (it.isRecycled) {
                                val bitmap = Bitmap.createBitmap(
                                    shareView.measuredWidth,
                                    shareView.measuredHeight, Bitmap.Config.RGB_565
                                )
                                shareView.draw(Canvas(bitmap))
                                bitmap
                            } else {
                                // The cache bitmap is copied so the result stays valid after the
                                // cache settings are restored below.
                                Bitmap.createBitmap(it)
                            }
                        } ?: let {
                            val bitmap = Bitmap.createBitmap(
                                shareView.measuredWidth,
                                shareView.measuredHeight, Bitmap.Config.RGB_565
                            )
                            shareView.draw(Canvas(bitmap))
                            bitmap
                        }
                    } else {
                        Bitmap.createBitmap(viewBitmap)
                    }

                    shareView.setWillNotCacheDrawing(willNotCacheDrawing)
                    shareView.isDrawingCacheEnabled = cacheEnabled
                    // The PNG save reports back through this callback. A failure only shows a
                    // toast, and the dialog stays open so the user can try again.
                    ImageSaver.save(shareBitmap, object : ImageSaveCallback {
                        override fun onFail(code: Int, msg: String?) {
                            val result = context.getString(R.string.mini_toast_image_save_failed)
                            ServiceRegistry.get(ToastProxy::class.java)
                                .toast(result, Toast.LENGTH_SHORT)
                        }

                        // The success message comes from the integration module's resources
                        // through AppContextHolder.
                        override fun onSuccess(file: File) {
                            val result =
                                AppContextHolder.getString(com.cloud.tmc.integration.R.string.mini_img_save_success)
                            ServiceRegistry.get(ToastProxy::class.java)
                                .toast(result, Toast.LENGTH_SHORT)
                            dismiss()
                        }
                    }, Bitmap.CompressFormat.PNG)
                }

            }
        }
    }
}
