/*
 * Names the tags a host layout puts on its views so that native ad code can find each asset view
 * with findViewWithTag.
 */
package com.support.google.ads.view;

/**
 * The tags by which the asset views of a native ad are found in a host layout.
 */
public class NativeView {
    public static final String TITLE = "title";
    public static final String BODY = "body";
    public static final String CALL_TO_ACTION = "call_to_action";
    public static final String ICON = "icon";
    public static final String RATING = "rating";
    public static final String MEDIA = "media";
    public static final String SUBTITLE = "subtitle";
    public static final String SPONSOR = "sponsor";

    /**
     * Every asset tag but the call to action's, which keeps taking clicks where the click area is
     * limited.
     */
    public static String[] getViewTags() {
        // A new array on each call, so a caller can change it without touching the constants.
        return new String[]{TITLE, BODY, ICON, RATING, MEDIA, SUBTITLE, SPONSOR};
    }
}
