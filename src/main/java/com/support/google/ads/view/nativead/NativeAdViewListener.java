/*
 * A one-method callback handed each ad view as it is created.
 */
package com.support.google.ads.view.nativead;

import android.view.View;

/**
 * Told of each ad view that a batch view is built with.
 */
public interface NativeAdViewListener {
    void onAdViewCreated(View adView);
}
