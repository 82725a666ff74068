/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends BaseAdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }

    /**
     * Raw pixels here; the real view sizes ads in dp.
     */
    public void setAdSize(AdSize size) {
        setMinimumWidth(size.width);
        setMinimumHeight(size.height);
    }

    public void loadAd(AdRequest request) {
        load();
    }
}
