package sdk.ui.widgets.view.swipe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.HashMap;

/**
 * One icon of a swipe menu. Icons are rendered once into bitmaps shared by all rows, keyed by
 * drawable resource id.
 */
public class SwipeMenuItem {
    /**
     * Shared icon bitmaps; it may be emptied and dropped to free them, and is rebuilt on demand.
     */
    public static HashMap<Integer, Bitmap> bitmapCache;

    private final Context mContext;
    private final int mIconRes;

    public SwipeMenuItem(Context context, int iconRes) {
        mContext = context;
        mIconRes = iconRes;
        getBitmap();
    }

    public Bitmap getBitmap() {
        if (bitmapCache == null) {
            bitmapCache = new HashMap<>();
        }
        Bitmap bitmap = bitmapCache.get(mIconRes);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = render();
            bitmapCache.put(mIconRes, bitmap);
        }
        return bitmap;
    }

    private Bitmap render() {
        Drawable drawable = mContext.getDrawable(mIconRes);
        int fallback = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                mContext.getResources().getDisplayMetrics());
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : fallback;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : fallback;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
