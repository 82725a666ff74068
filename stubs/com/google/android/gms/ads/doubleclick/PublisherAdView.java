/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public class PublisherAdView extends BaseAdView {
    public PublisherAdView(Context context) {
        super(context);
    }

    /** Sized by the first size; the smart banner's negative size leaves it as wide as its content. */
    public void setAdSizes(AdSize... sizes) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (Math.max(0, sizes[0].width) * density));
        setMinimumHeight((int) (Math.max(0, sizes[0].height) * density));
    }

    public void loadAd(PublisherAdRequest request) {
        load();
    }

    /**
     * Both are empty here; the real view pauses and resumes its extra processing.
     */
    public void resume() {
    }

    public void pause() {
    }
}
