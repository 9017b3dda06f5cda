/*
 * A FrameLayout that paints a tinted shadow bitmap behind its children and pads itself by shadow
 * distance plus radius so the children sit inside the shadow. The constructor reads radius,
 * distance and, when isUseColor is true, color from the layout attributes. setShadowColor renders
 * the shadow drawable into a bitmap, and the distance and radius setters rebuild that bitmap once
 * one exists. dispatchDraw paints it at the origin before the children, and detaching recycles it
 * and drops the drawable, which setShadowColor reloads.
 */
package com.transsion.widgetslib.widget.shadow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.transsion.widgetslib.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ShadowLayout extends FrameLayout {
    private static final float DEFAULT_SHADOW_DISTANCE = 3.3F;
    private static final float DEFAULT_SHADOW_RADIUS = 10.0F;
    private static final float MIN_RADIUS = 0.1F;
    public static final int DEFAULT_SHADOW_COLOR = 0x80888888;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mShadowDistance;
    private float mShadowRadius;
    private int mShadowColor;
    /**
     * Owned by this view: recycled whenever a new shadow is built and on detach.
     */
    private Bitmap mShadowBg;
    private Drawable mShadowBgDrawable;
    private Context mContext;
    /**
     * Padding is the truncated sum on all four sides, e.g. distance 3.3 and radius 10 at density 1
     * give 13 px.
     */
    private void resetShadow() {
        int spaceSize = (int) (mShadowDistance + mShadowRadius);
        setPadding(spaceSize, spaceSize, spaceSize, spaceSize);
        requestLayout();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // A recycled bitmap cannot be drawn, so it is skipped; drawing before super.dispatchDraw
        // keeps the children above the shadow.
        if (mShadowBg != null && !mShadowBg.isRecycled()) {
            canvas.drawBitmap(mShadowBg, 0, 0, mPaint);
        }
        super.dispatchDraw(canvas);
    }

    public int getShadowColor() {
        return mShadowColor;
    }

    public float getShadowDistance() {
        return mShadowDistance;
    }

    public float getShadowRadius() {
        return mShadowRadius;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the drawable makes a later setShadowColor load it again.
        if (mShadowBg != null) {
            mShadowBg.recycle();
            mShadowBg = null;
            mShadowBgDrawable = null;
        }
    }

    public void setShadowColor(int color) {
        mShadowColor = color;
        // onDetachedFromWindow clears the drawable that the constructor loads: load it again.
        if (mShadowBgDrawable == null)
            mShadowBgDrawable = mContext.getDrawable(R.drawable.img_shadow);
        mShadowBgDrawable.setTint(color);
        // mShadowBg still points at this recycled bitmap until it is replaced below; dispatchDraw
        // skips it meanwhile through its isRecycled check.
        if (mShadowBg != null)
            mShadowBg.recycle();
        Drawable drawable = mShadowBgDrawable;
        // Target side in pixels: the padding on both sides plus the default FAB size, e.g.
        // distance 3.3, radius 10 and a 56 px dimension give (int) 82.6 = 82.
        int defaultSize = (int) ( 2 * (mShadowDistance + mShadowRadius) + mContext.getResources().getDimensionPixelSize(R.dimen.os_fab_default_size));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size reports a non-positive value, so it is drawn as a
        // defaultSize square instead.
        Bitmap rawBitmap = Bitmap.createBitmap(width > 0 ? width : defaultSize, height > 0 ? height : defaultSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rawBitmap);
        drawable.setBounds(0, 0, width > 0 ? width : defaultSize, height > 0 ? height : defaultSize);
        drawable.draw(canvas);
        // Encode the drawn shadow, then decode it sampled down to the shadow size
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // WEBP at quality 100, kept in memory only.
        rawBitmap.compress(Bitmap.CompressFormat.WEBP,100,outputStream);
        InputStream inputStream = new ByteArrayInputStream(outputStream.toByteArray());
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            // Copies the encoded bytes into output in 1024-byte chunks until read returns -1.
            while ((len = inputStream.read(buffer)) != -1) {
                output.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] result = output.toByteArray();
        // With inJustDecodeBounds set, this only fills outWidth and outHeight.
        BitmapFactory.decodeByteArray(result, 0, result.length, options);
        int reqW = defaultSize;
        int reqH = defaultSize;
        int inSampleSize = 1;
        // Sampling is asked for only when the encoded image exceeds the target, e.g. 240x240
        // against 82 gives min(round(2.93), round(2.93)) = 3.
        if (options.outWidth > reqW || options.outHeight > reqH) {
            inSampleSize = Math.min(Math.round((float) options.outWidth / (float) reqW),
                    Math.round((float) options.outHeight / (float) reqH));
        }

        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        // This decode overwrites outWidth and outHeight with the size of the decoded bitmap.
        Bitmap resultBitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);
        // An unsampled bitmap of another size, e.g. a 60x60 drawable against 82, is scaled to
        // exactly reqW x reqH; a sampled one is kept at whatever size the decoder produced.
        mShadowBg = inSampleSize == 1 && (options.outWidth != reqW || options.outHeight != reqH) ?
                Bitmap.createScaledBitmap(resultBitmap, reqW, reqH, true) : resultBitmap;
        resetShadow();
    }

    public void setShadowDistance(float shadowDistance) {
        mShadowDistance = shadowDistance;
        // A shadow already built is rebuilt at the new size; setShadowColor resets the padding.
        if (mShadowBg != null) {
            setShadowColor(mShadowColor);
            return;
        }
        resetShadow();
    }

    public void setShadowRadius(float shadowRadius) {
        // The radius never drops below MIN_RADIUS; in the layout editor no shadow is built and the
        // padding is left as it is.
        mShadowRadius = Math.max(MIN_RADIUS, shadowRadius);
        if (isInEditMode()){
            return;
        }
        // A shadow already built is rebuilt at the new size; setShadowColor resets the padding.
        if (mShadowBg != null) {
            setShadowColor(mShadowColor);
            return;
        }
        resetShadow();
    }

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowLayout(Context context, AttributeSet attrs, boolean isUseColor) {
        this(context, attrs, 0, isUseColor);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
       this(context, attrs, defStyleAttr, true);
    }

    /**
     * Radius and distance are applied before the drawable is loaded, and mShadowBg is still null
     * then, so those setters only set padding; without isUseColor no shadow bitmap exists until
     * setShadowColor is called. Any failure while reading attributes is printed, and the typed
     * array is always recycled.
     */
    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr, boolean isUseColor) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        setWillNotDraw(false);
        // The hardware layer uses mPaint, the same paint that draws the shadow bitmap.
        setLayerType(View.LAYER_TYPE_HARDWARE, mPaint);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout);
        try {
            // Default radius of 10 dp converted to pixels for the current display density.
            float defRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_SHADOW_RADIUS, getResources().getDisplayMetrics());
            float shadowRadius = typedArray.getDimension(R.styleable.ShadowLayout_os_shadow_radius, defRadius);
            setShadowRadius(shadowRadius);
            float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    DEFAULT_SHADOW_DISTANCE, getResources().getDisplayMetrics());
            float shadowDistance = typedArray.getDimension(R.styleable.ShadowLayout_os_shadow_distance, distance);
            setShadowDistance(shadowDistance);
            mShadowBgDrawable = context.getDrawable(R.drawable.img_shadow);
            if (isUseColor) {
                int shadowColor = typedArray.getColor(R.styleable.ShadowLayout_os_shadow_color, DEFAULT_SHADOW_COLOR);
                setShadowColor(shadowColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }
}
