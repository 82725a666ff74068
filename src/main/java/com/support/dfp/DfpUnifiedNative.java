/*
 * Requests an Ad Manager unified native ad through an AdLoader. On success it wraps the returned
 * UnifiedNativeAd in an AdmobUnifiedNative delegate, and most rendering calls are forwarded to
 * that delegate. Results reach the caller's NativeResultListener as code 0 for success and 2 for
 * failure, and each stage is logged through AdLogger under the network name "dfp". bindView can
 * also make tagged views unclickable when the config limits the click area. destroy releases the
 * delegate, if any, and drops the loader.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.support.admob.AdmobUnifiedNative;
import com.support.google.SdkConfig.NativePlacement.NativeRequestConfig;
import com.support.google.ads.AdLogger;
import com.support.google.ads.ConsentHandler;
import com.support.google.ads.ExpirableNative;
import com.support.google.ads.NativeData;
import com.support.google.ads.NativeData.NativeResultListener;
import com.support.google.ads.NativeData.NativeStyle;
import com.support.google.ads.view.NativeView;

public class DfpUnifiedNative extends ExpirableNative implements NativeData {
    /**
     * context and config are kept from the constructor because the loader is built only when
     * loadNative runs.
     */
    private Context context;
    private String adUnitId;
    private NativeRequestConfig config;

    /**
     * Built anew on every loadNative call and set to null by destroy.
     */
    private AdLoader loader;
    /**
     * Null until onUnifiedNativeAdLoaded runs; a failed load leaves it unchanged.
     */
    private NativeData delegate;
    private ConsentHandler consent;
    private String placement;

    public DfpUnifiedNative(String placement, Context context, NativeRequestConfig config) {
        this.context = context;
        this.config = config;
        adUnitId = config.unitId;
        this.placement = placement;
    }

    /**
     * setConsent must be called before this. If the consent handler is null, the exception is
     * caught below and reported as result 2.
     */
    @Override
    public NativeData loadNative(final NativeResultListener listener) {
        try {
            // Images are requested in portrait when config.portrait is true, and in landscape
            // otherwise.
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setImageOrientation(
                    config.portrait ? NativeAdOptions.ORIENTATION_PORTRAIT : NativeAdOptions.ORIENTATION_LANDSCAPE).build();

            loader = new AdLoader.Builder(context, adUnitId)
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            // The delegate is created before the listener is told of success, so
                            // the listener can call the forwarding methods at once.
                            delegate = new AdmobUnifiedNative(placement, context, unifiedNativeAd);
                            listener.onResult(DfpUnifiedNative.this, 0);
                            markLoaded();
                            AdLogger.log("native", placement, getNetworkName(), "load", "success");
                        }
                    })
                    .withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            // On failure no delegate is created; the listener gets code 2 and the
                            // SDK error code is only logged.
                            listener.onResult(DfpUnifiedNative.this, 2);
                            AdLogger.log("native", placement, getNetworkName(), "load", "fails " + errorCode);
                        }

                        @Override
                        public void onAdLoaded() {
                            // The generic onAdLoaded only logs; success is reported from the
                            // unified-ad callback above.
                            SdkLog.log("Native#dfp onAdLoaded");
                        }
                    }).withNativeAdOptions(adOptions).build();
            Bundle extras = consent.getExtras();
            if (consent.isEea() && extras != null) {
                AdLogger.log("native", placement, getNetworkName(), "load", "start EEA");
                // With consent extras present for an EEA user, they are attached for the mediation
                // native adapter; otherwise a plain request is sent.
                loader.loadAd(new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class, extras).build());
            } else {
                AdLogger.log("native", placement, getNetworkName(), "load", "start non-EEA");
                loader.loadAd(new PublisherAdRequest.Builder().build());
            }
        } catch (Exception | Error e) {
            // getMessage can be null, in which case the log entry reads "fails null".
            AdLogger.log("native", placement, getNetworkName(), "load", "fails " + e.getMessage());
            listener.onResult(this, 2);
            e.printStackTrace();
        }
        return this;
    }

    /**
     * This and every forwarding method below but destroy need a loaded ad, because delegate is
     * set only on success.
     */
    @Override
    public String getTitle() {
        return delegate.getTitle();
    }

    @Override
    public void bindView(View view, NativeStyle nativeStyle) {
        delegate.bindView(view, nativeStyle);

        // Tagged views and their direct children must not take clicks.
        if (config.limitClickArea()) {
            // For example, if a tag matches a LinearLayout holding three TextViews, the layout and
            // those three children are made unclickable, but any grandchildren keep their
            // clickability. Tags that match no view are skipped.
            String[] tags = NativeView.getViewTags();
            for (String key : tags) {
                View valueView = view.findViewWithTag(key);
                if (valueView != null) {
                    valueView.setClickable(false);
                    if (valueView instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) valueView;
                        int childCount = vg.getChildCount();

                        for (int i = 0; i < childCount; ++i) {
                            vg.getChildAt(i).setClickable(false);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void fillMedia(ViewGroup viewGroup) {
        delegate.fillMedia(viewGroup);
    }

    @Override
    public void fillIcon(ImageView imageView) {
        delegate.fillIcon(imageView);
    }

    @Override
    public void fillRating(RatingBar ratingBar) {
        delegate.fillRating(ratingBar);
    }

    @Override
    public void fillTitle(TextView textView) {
        delegate.fillTitle(textView);
    }

    @Override
    public View inflateView(int nativeStyle, ViewGroup parent, NativeStyle style) {
        // Not forwarded: this always returns null, whatever the delegate could inflate.
        return null;
    }

    @Override
    public void setConsent(ConsentHandler consent) {
        this.consent = consent;
    }

    @Override
    public void fillAdChoices(ViewGroup viewGroup) {
        delegate.fillAdChoices(viewGroup);
    }

    @Override
    public void fillBody(TextView textView) {
        delegate.fillBody(textView);
    }

    @Override
    public ViewGroup getAdView() {
        return delegate.getAdView();
    }

    @Override
    public void fillCallToAction(TextView textView) {
        delegate.fillCallToAction(textView);
    }

    /**
     * Forwards to the delegate, if the ad loaded, and drops the loader.
     */
    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
        }
        // The delegate field is kept; only the loader reference is cleared.
        loader = null;
    }

    @Override
    public void fillSubtitle(TextView textView) {
        delegate.fillSubtitle(textView);
    }

    @Override
    public void fillSponsor(TextView textView) {
        delegate.fillSponsor(textView);
    }

    public String getNetworkName() {
        // Supplies the network column of every AdLogger entry in this class.
        return "dfp";
    }
}
