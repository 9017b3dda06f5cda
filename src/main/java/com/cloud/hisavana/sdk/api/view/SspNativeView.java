/*
 * Shows a native ad in a FrameLayout. The caller first registers an icon view, a MediaView with an
 * optional scale type, and an AdChoices view through the public setters. Private helpers then fill
 * those views from an AdResponse's icon and media materials. A material that already has a
 * drawable is set directly; otherwise an ImageRequest downloads it, with a listener that keeps a
 * reference to this view. destroy cancels the stored media request, destroys the media view and
 * removes all children. Each helper returns early when its target view is null.
 */
package com.cloud.hisavana.sdk.api.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cloud.hisavana.sdk.common.bean.AdMaterial;
import com.cloud.hisavana.sdk.common.bean.AdResponse;
import com.cloud.hisavana.sdk.common.constant.AdChoicesConstants;
import com.cloud.hisavana.sdk.common.http.ImageRequest;
import com.transsion.core.utils.DisplayUtil;

/**
 * Native Ad View
 */
public class SspNativeView extends FrameLayout {
    /**
     * AdChoices view
     */
    private AAdChoicesView adChoicesView;
    /**
     * iconView
     */
    View iconView;
    /**
     * MediaView
     */
    MediaView mediaView;
    /**
     * scaleType
     */
    ImageView.ScaleType scaleType = null;
    /**
     * imageRequest
     */
    private ImageRequest imageRequest;

    public SspNativeView(Context context) {
        this(context, null);
    }

    public SspNativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SspNativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * setAdChoice
     *
     * @param adResponse
     */
    private void setAdChoice(AdResponse adResponse) {
        if (null == adResponse) {
            return;
        }
        // Acts only when an AdChoices view was supplied through setupViews and is not yet a child
        // of the media view. Width and height are both AD_CHOICES_SIZE dp converted to pixels.
        if (null != adChoicesView && this.mediaView.indexOfChild(adChoicesView) < 0) {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DisplayUtil.dpToPx(AdChoicesConstants.AD_CHOICES_SIZE), DisplayUtil.dpToPx(AdChoicesConstants.AD_CHOICES_SIZE));
        }
    }

    /**
     * Shows the icon material in the icon view, loading it from its url when needed
     */
    private void setIconView(AdResponse adResponse) {
        if (null == iconView || adResponse == null) {
            return;
        }
        AdMaterial frameMaterial = adResponse.getIconMaterial();
        if (null == frameMaterial) {
            return;
        }
        // A material that needs downloading is fetched by URL; the else branch casts iconView, so
        // it must be an ImageView whenever the drawable is already present.
        if (frameMaterial.needsDownload()) {
            if (!TextUtils.isEmpty(frameMaterial.getUrl())) {
                // Tagged 1 for the icon; this request is not kept in a field, so destroy cancels
                // only the media request.
                new ImageRequest().setListener(new IconImageListener(this)).setUrl(frameMaterial.getUrl()).setAdInfo(frameMaterial.adInfo, 1).execute();
            }
        } else {
            ((ImageView) iconView).setImageDrawable(frameMaterial.getDrawable());
        }
    }

    /**
     * setMediaView
     */
    private void setMediaView(AdResponse adResponse) {
        if (null == mediaView || adResponse == null) {
            return;
        }
        AdMaterial materialMaterial = adResponse.getMediaMaterial();
        if (null == materialMaterial) {
            return;
        }
        // The media view is set up for the material type before any image arrives, whichever
        // branch follows.
        mediaView.init(materialMaterial.getType());
        if (materialMaterial.needsDownload()) {
            if (!TextUtils.isEmpty(materialMaterial.getUrl())) {
                // Kept in imageRequest so destroy can cancel it; it is tagged 2 to tell it apart
                // from the icon request.
                imageRequest = new ImageRequest().setListener(new MediaImageListener(this)).setUrl(materialMaterial.getUrl()).setAdInfo(materialMaterial.adInfo, 2);
                imageRequest.execute();
            }
        } else {
            MediaView mediaView = this.mediaView;
            ImageView.ScaleType scaleType = this.scaleType;
            // A null scale type falls back to CENTER_CROP. For example, setMediaView(view) stores
            // null, so images are center-cropped.
            if (null == scaleType) {
                scaleType = ImageView.ScaleType.CENTER_CROP;
            }
            mediaView.setMediaView(materialMaterial, scaleType);
        }
    }

    /**
     * destroy
     */
    public void destroy() {
        if (null != imageRequest) {
            imageRequest.cancel();
        }
        if (null != mediaView) {
            mediaView.destroy();
        }
        // Runs after the request is cancelled and the media view is destroyed, so teardown
        // finishes before the children are detached.
        removeAllViews();
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * setIconView
     *
     * @param icon
     */
    public final void setIconView(View icon) {
        this.iconView = icon;
    }

    /**
     * Passes a null scale type, which later resolves to CENTER_CROP.
     */
    public void setMediaView(MediaView mediaView) {
        setMediaView(mediaView, null);
    }

    /**
     * Sets the media view and the scale type used for its image
     *
     * @param mediaView
     */
    public void setMediaView(MediaView mediaView, ImageView.ScaleType type) {
        this.mediaView = mediaView;
        this.scaleType = type;
    }

    /**
     * setupViews
     *
     * @param adResponse
     * @param choicesView
     */
    public final void setupViews(AdResponse adResponse, AAdChoicesView choicesView) {
        // Stores the choices view, which setAdChoice later checks against the media view's
        // children.
        adChoicesView = choicesView;
    }
}
