package com.tornetra.common.bean;

/**
 * The host's native ad layout and the ids of its views.
 */
public class CommonViewBinder {
    public int layoutId;
    public int titleId;
    public int descriptionId;
    public int mediaId;
    public int adChoicesView;
    public int callToActionId;
}
