package com.cylerex.imageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Puts a loaded bitmap into its view; called on the main thread. */
public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageView);
}
