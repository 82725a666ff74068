/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** The screen's width by a height that suits it. */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    /**
     * Public fields here; the real AdSize offers getWidth and getHeight instead.
     */
    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
