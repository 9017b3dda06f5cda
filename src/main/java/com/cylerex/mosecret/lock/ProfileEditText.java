/*
 * Edit text that draws one underline along its bottom edge, whose color and stroke width can be
 * changed at run time; each setter stores the value and invalidates, so onDraw repaints with it.
 */
package com.cylerex.mosecret.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.cylerex.mosecret.R;

public class ProfileEditText extends AppCompatEditText {
    private Paint paint;
    private int mLineColor = 0;

    public ProfileEditText(Context context) {
        this(context,null);
    }

    public ProfileEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        mLineColor = getResources().getColor(R.color.white);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(mLineColor);
        // The line runs from x 0 to width-2 at y height-2; for example, a 100x40 view gets a line
        // from (0,38) to (98,38).
        canvas.drawLine(0, this.getHeight()-2, this.getWidth()-2, this.getHeight()-2, paint);
    }

    public void setBottomLine(int mLineColor) {
        this.mLineColor = mLineColor;
        invalidate();
    }

    public void setLineStrokeWidth(int srokeWidth){
        paint.setStrokeWidth(srokeWidth);
        invalidate();
    }
}
