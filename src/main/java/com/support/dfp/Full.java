/*
 * Shows an Ad Manager interstitial through a single PublisherInterstitialAd that setup creates and
 * binds to the entry's unit id. The ad has one listener slot. load installs a listener that
 * reports load results to AdListener2, and show replaces it with one that reports display events
 * to ShowListener. The private loaded flag, together with the base-class expiry started by
 * markLoadTime, decides isReady.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;
import com.support.google.SdkConfig.AdPlacement;
import com.support.google.ads.Ad.AdListener2;
import com.support.google.ads.Ad.ShowListener;
import com.support.google.ads.BaseAd;

public class Full extends BaseAd {

    private PublisherInterstitialAd interstitial;
    private boolean loaded;

    @Override
    public void setup(Context context, AdPlacement.AdPlatformEntry entry) {
        super.setup(context, entry);

        // setup must run before load or show, and both reuse this one instance for every request.
        interstitial = new PublisherInterstitialAd(context);
        interstitial.setAdUnitId(entry.unitId);
    }

    @Override
    public void load(final AdListener2 listener, boolean hardLoad) {
        try {
            // Cleared up front so that isReady stays false while a request is in flight.
            loaded = false;
            interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    SdkLog.log("Full#dfp error: " + errorCode);
                    loaded = false;
                    listener.onAdLoadFails(Full.this);
                }

                @Override
                public void onAdLoaded() {
                    loaded = true;
                    SdkLog.log("Full#dfp ok");
                    listener.onAdLoadSuccess(Full.this);
                    // Records the load time that isExpired measures from. It runs after the
                    // listener, so a listener that calls isReady at once sees the expiry state
                    // left by the previous load.
                    markLoadTime();
                }
            });

            Bundle extras = consent.getExtras();
            if (consent.isEea() && extras != null) {
                SdkLog.log("Full#dfp EEA load");
                interstitial.loadAd(new PublisherAdRequest.Builder()
                        .addNetworkExtrasBundle(MediationInterstitialAdapter.class, extras).build());
            }else {
                interstitial.loadAd(new PublisherAdRequest.Builder().build());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            listener.onAdLoadFails(this);
        }
    }

    @Override
    public void show(final ShowListener listener) {
        // Replacing the listener means that load callbacks no longer reach the AdListener2 passed
        // to load.
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A load failure that arrives while this listener is attached is reported as a
                // show failure.
                listener.onAdShowFails();
            }

            @Override
            public void onAdLeftApplication() {
                // Leaving the application counts as a click; onAdClicked above deliberately
                // reports nothing.
                listener.onAdClicked();
            }

            @Override
            public void onAdOpened() {
                listener.onAdShow();
            }
        });
        // Cleared before showing, so the same ad never reports ready again, even if show fails.
        loaded = false;
        interstitial.show();
    }

    @Override
    public boolean isReady() {
        // For example, an ad that loaded successfully but is past its expiry reports false.
        return loaded && !isExpired();
    }

}
