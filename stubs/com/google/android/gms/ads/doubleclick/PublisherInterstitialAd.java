/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;

/**
 * Loaded for a unit id that is set, failed (error 1) for an empty one; a show of a loaded ad opens
 * and then closes. Each answer comes on the main looper.
 */
public class PublisherInterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String unitId;
    private AdListener listener = new AdListener() {
    };
    private boolean loaded;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(PublisherAdRequest request) {
        handler.post(() -> {
            loaded = !TextUtils.isEmpty(unitId);
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(1);
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Opened and closed are posted back to back with no screen shown, unlike the real ad,
            // which closes only when the user dismisses it.
            handler.post(() -> {
                listener.onAdOpened();
                listener.onAdClosed();
            });
        }
    }
}
