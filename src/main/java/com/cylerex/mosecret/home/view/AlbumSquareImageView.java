/*
 * ImageView whose height is set to 90% of the width it is offered, e.g. 200 px wide gives 180 px
 * tall, whatever the drawable.
 */
package com.cylerex.mosecret.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AlbumSquareImageView extends ImageView {

    public AlbumSquareImageView(Context context) {
        super(context);
    }

    public AlbumSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        // The cast truncates: 101 px gives 90.9, so 90 px.
        final int desireHeight = (int) (realWidth * 0.9f);
        final int heightMeasure = MeasureSpec.makeMeasureSpec(desireHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasure);
    }
}
