/*
 * Wraps an Ad Manager PublisherAdView as a banner item that the host places itself through
 * getView, so show does nothing. Each load first tears down the previous view and then builds a
 * new one. The size comes from config, and a listener turns SDK callbacks into AdListener2 results
 * and base-class shown/clicked reports. The request carries consent extras only for EEA users who
 * have them. isReady mirrors a flag set by the success callback and cleared by destroy, and
 * onActivityReady and onPause resume and pause the current view.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.common.SdkLog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.mediation.MediationBannerAdapter;
import com.support.google.SdkConfig.AdPlacement;
import com.support.google.ads.Ad.AdListener2;
import com.support.google.ads.Ad.ShowListener;
import com.support.google.ads.BannerItem;
import com.support.google.ads.BaseAd;

public class Banner extends BaseAd implements BannerItem{

    /**
     * Null until the first load and replaced by every load, so getView returns null before any
     * load has run.
     */
    PublisherAdView adView;
    /**
     * Set only in onAdLoaded and cleared only in destroy.
     */
    boolean loaded;

    @Override
    public void onActivityReady(Activity activity) {
        if(adView != null){
            adView.resume();
        }
    }

    @Override
    public void setup(Context context, AdPlacement.AdPlatformEntry entry) {
        super.setup(context, entry);
    }

    @Override
    public void load(final AdListener2 listener, boolean hardLoad) {
        try {
            // The old view is released before the field is overwritten below. A teardown exception
            // is only printed, so it cannot block the new request.
            destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            adView = new PublisherAdView(context);
            // A non-empty bannerSize takes priority over width and height. Otherwise both
            // dimensions must be nonzero: for example, width 320 with height 0 falls back to
            // AdSize.BANNER.
            if (TextUtils.isEmpty(config.bannerSize)) {
                if(config.width == 0 || config.height == 0) {
                    adView.setAdSizes(AdSize.BANNER);
                }else {
                    adView.setAdSizes(new AdSize(config.width, config.height));
                }
            } else {
                switch (config.bannerSize) {
                    case "smart":
                        adView.setAdSizes(AdSize.SMART_BANNER);
                        break;
                    case "full":
                        adView.setAdSizes(AdSize.FULL_BANNER);
                        break;
                    case "large":
                        adView.setAdSizes(AdSize.LARGE_BANNER);
                        break;
                    case "rect":
                        adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
                        break;
                    // Any unrecognised name, and any case mismatch such as "Smart", gets the
                    // standard banner size.
                    default:
                        adView.setAdSizes(AdSize.BANNER);
                }
            }
            adView.setAdUnitId(config.unitId);
            // These callbacks arrive after load has returned. destroy, which every load calls
            // first, clears loaded.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing the ad hands off to the base class's onCleanup.
                    onCleanup();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Banner#dfp error: " + errorCode);

                    // The caller's listener hears of the failure before the base-class onLoadFail
                    // hook runs.
                    listener.onAdLoadFails(Banner.this);
                    Banner.this.onLoadFail();
                }

                @Override
                public void onAdImpression() {
                    Banner.this.reportShown();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Banner.this.reportClicked();
                }

                @Override
                public void onAdLoaded() {
                    SdkLog.log("Banner#dfp ok");
                    // The flag is set before the listener runs, so isReady already returns true
                    // inside onAdLoadSuccess.
                    loaded = true;

                    listener.onAdLoadSuccess(Banner.this);
                    Banner.this.onLoadStart();
                }
            });

            // If setConsent was never called and consent is null, this dereference throws, and the
            // catch below reports the load as failed.
            Bundle extras = consent.getExtras();
            if (consent.isEea() && extras != null) {
                SdkLog.log("Banner#dfp EEA load");
                adView.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(MediationBannerAdapter.class, extras)
                        .addTestDevice("0CE3087180C0906BF7A5437369721923").build());
            }else {
                adView.loadAd(new PublisherAdRequest.Builder()
                        .addTestDevice("0CE3087180C0906BF7A5437369721923").build());
            }

        } catch (Exception | Error e) {
            // Error is caught as well as Exception, so any throwable raised while building the
            // view or the request is reported synchronously through onAdLoadFails instead of
            // propagating.
            e.printStackTrace();

            listener.onAdLoadFails(this);
        }
    }

    @Override
    public void show(ShowListener listener) {}

    @Override
    public boolean isReady() {
        // Unlike Full, there is no expiry check here: a loaded banner stays ready until the next
        // load or destroy.
        return loaded;
    }

    @Override
    public void onPause() {
        if(adView != null){
            adView.pause();
        }
    }

    @Override
    public void destroy() {
        loaded = false;
        if(adView != null){
            adView.destroy();
        }
    }

    @Override
    public View getView() {
        return adView;
    }

}
