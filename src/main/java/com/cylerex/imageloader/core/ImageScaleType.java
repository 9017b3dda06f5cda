package com.cylerex.imageloader.core;

/** How a decoded image is scaled to the size limit. */
public enum ImageScaleType {
    /** Scaled so that its longer side equals the limit, up as well as down. */
    EXACTLY_STRETCHED
}
