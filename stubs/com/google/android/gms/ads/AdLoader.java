/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads one unified native ad for a unit id that is set, and fails (error 1) for an empty one,
 * answering on the main looper.
 */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored and no network is asked; the real loader sends the request to the ad
     * service.
     */
    public void loadAd(PublisherAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(builder.unitId)) {
                builder.adListener.onAdFailedToLoad(1);
                return;
            }
            builder.adListener.onAdLoaded();
            builder.unifiedListener.onUnifiedNativeAdLoaded(
                    new UnifiedNativeAd(builder.context, builder.unitId, builder.options));
        });
    }

    public static class Builder {
        private final Context context;
        private final String unitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener unifiedListener;
        private AdListener adListener = new AdListener() {
        };
        private NativeAdOptions options;

        public Builder(Context context, String unitId) {
            this.context = context;
            this.unitId = unitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            unifiedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
