/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * A house test ad: plain texts naming its unit, an orange square icon and a grey image, portrait
 * or landscape as the options ask.
 */
public class UnifiedNativeAd {
    private final String unitId;
    private final float density;
    private final boolean portrait;

    public UnifiedNativeAd(Context context, String unitId, NativeAdOptions options) {
        this.unitId = unitId;
        density = context.getResources().getDisplayMetrics().density;
        portrait = options != null && options.imageOrientation == NativeAdOptions.ORIENTATION_PORTRAIT;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public String getHeadline() {
        return "Test ad " + unitId;
    }

    public String getBody() {
        return "A test ad served for the unit " + unitId + ".";
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getStore() {
        return "Test store";
    }

    public String getAdvertiser() {
        return "Test advertiser";
    }

    /**
     * A fixed 4.5 here; the real ad returns the advertiser's rating, or null when there is none.
     */
    public Double getStarRating() {
        return 4.5;
    }

    public Drawable getIcon() {
        return shape(Color.rgb(239, 108, 0), 48, 48);
    }

    public Drawable getImage() {
        return portrait ? shape(Color.GRAY, 180, 320) : shape(Color.GRAY, 320, 180);
    }

    private Drawable shape(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setSize((int) (width * density), (int) (height * density));
        return drawable;
    }

    /**
     * Releases nothing here, unlike the real ad, which frees its resources.
     */
    public void destroy() {
    }
}
