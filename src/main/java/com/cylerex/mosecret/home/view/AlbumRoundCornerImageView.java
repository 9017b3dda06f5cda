/*
 * Clips an ImageView's drawing to a rounded rectangle and forces its height to its width times a
 * ratio. The constructor reads the four corner radii and the ratio from CornerImageView
 * attributes. setRadius expands the radii into the x/y array that Path needs. onSizeChanged keeps
 * rectF equal to the view bounds, and onDraw builds the clip path from both before the image is
 * drawn.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cylerex.mosecret.R;

public class AlbumRoundCornerImageView extends ImageView {

    private RectF rectF = new RectF();// View's rect
    private Path path = new Path();
    private float[] radiusArray = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private float ratio;//height/width

    public AlbumRoundCornerImageView(Context context) {
        this(context, null);
    }

    public AlbumRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CornerImageView);
        // Top corners default to 5 and bottom corners to 0 when the attribute is absent; these
        // defaults are used as raw pixels, not dp.
        float topLeftRadius = ta.getDimension(R.styleable.CornerImageView_civ_topLeftRadius, 5);
        float topRightRadius = ta.getDimension(R.styleable.CornerImageView_civ_topRightRadius, 5);
        float bottomRightRadius = ta.getDimension(R.styleable.CornerImageView_civ_bottomRightRadius, 0);
        float bottomLeftRadius = ta.getDimension(R.styleable.CornerImageView_civ_bottomLeftRadius, 0);
        // The default ratio of 0.75 makes a 400 px wide view 300 px tall.
        ratio = ta.getFloat(R.styleable.CornerImageView_civ_ratio,0.75f);
        ta.recycle();
        setRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height comes only from the offered width times ratio, e.g. 400 × 0.75 = 300.
        // super.onMeasure is not called, so the drawable's size has no effect.
        final int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int desireHeight = (int) (realWidth * ratio);
        final int heightMeasure = MeasureSpec.makeMeasureSpec(desireHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasure);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rectF = new RectF(0, 0, w, h);
    }

    /**
     * [topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius].
     *
     * @param topLeftRadius     左上角
     * @param topRightRadius    右上角
     * @param bottomRightRadius 右下角
     * @param bottomLeftRadius  左下角
     */
    public void setRadius(float topLeftRadius, float topRightRadius, float bottomRightRadius, float bottomLeftRadius) {
        // Path.addRoundRect takes an x and a y radius per corner, so each radius is written twice
        // to give circular corners.
        radiusArray[0] = topLeftRadius;
        radiusArray[1] = topLeftRadius;
        radiusArray[2] = topRightRadius;
        radiusArray[3] = topRightRadius;
        radiusArray[4] = bottomRightRadius;
        radiusArray[5] = bottomRightRadius;
        radiusArray[6] = bottomLeftRadius;
        radiusArray[7] = bottomLeftRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so changes from setRadius or a resize take effect on
        // the next frame.
        path.reset();
        path.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        // If clipping throws, the image is still drawn, just without rounded corners.
        try {
            canvas.clipPath(path);
        }catch (Throwable e){
        }
        super.onDraw(canvas);
    }
}
