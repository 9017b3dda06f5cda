/*
 * Draws the source bitmap through a shader into a same-sized pooled bitmap, clipped to a
 * rounded-rectangle path whose corner radii come from the four flags set by setRoundedCorners.
 */
package sdk.pay.core.api.impl.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the chosen corners of an image by a radius in pixels.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    public final Context context;
    public final int radius;
    /**
     * All corners are rounded until setRoundedCorners says otherwise.
     */
    private boolean topLeft = true;
    private boolean topRight = true;
    private boolean bottomLeft = true;
    private boolean bottomRight = true;

    public RoundedCornersTransform(Context context, int radius) {
        this.context = context;
        this.radius = radius;
    }

    public void setRoundedCorners(boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The output keeps the source's size; outWidth and outHeight are not used.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // Path.addRoundRect takes x/y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. With radius 12 and only the top corners on, this gives
        // {12,12,12,12,0,0,0,0}.
        float[] radii = {
                topLeft ? r : 0, topLeft ? r : 0, topRight ? r : 0, topRight ? r : 0,
                bottomRight ? r : 0, bottomRight ? r : 0, bottomLeft ? r : 0, bottomLeft ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key carries the radius and all four flags, so differently shaped results are kept
        // apart in Glide's disk cache; radius 12 with only the top corners gives
        // RoundedCornersTransform12truetruefalsefalse.
        messageDigest.update(("RoundedCornersTransform" + radius + topLeft + topRight + bottomLeft + bottomRight)
                .getBytes(StandardCharsets.UTF_8));
    }
}
