package com.cylerex.imageloader.core;

/** The longest side, in pixels, that a decoded image may keep. */
public class ImageSizeLimiter {

    private final int maxSide;

    public ImageSizeLimiter(int maxSide) {
        this.maxSide = maxSide;
    }

    public int getMaxSide() {
        return maxSide;
    }

    /** The power of 2 to sample the image down by, keeping its longer side at least maxSide. */
    public int sampleSize(int width, int height) {
        int side = Math.max(width, height);
        int sample = 1;
        while (side / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
