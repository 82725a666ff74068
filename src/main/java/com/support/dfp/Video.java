/*
 * Runs Google rewarded video through the RewardedVideoAd instance that MobileAds returns in setup,
 * which every other method uses. load installs a listener that reports only load success or
 * failure to AdListener2. show installs a second listener that maps open, close, reward,
 * leave-application and failure events onto ShowListener. The private loaded flag drives isReady,
 * while show also checks the SDK's own isLoaded. Activity lifecycle calls are forwarded as resume,
 * pause and destroy.
 */
package com.support.dfp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.common.SdkLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.support.google.SdkConfig.AdPlacement;
import com.support.google.ads.Ad.AdListener2;
import com.support.google.ads.Ad.ShowListener;
import com.support.google.ads.VideoAd;

public class Video extends VideoAd {

    private RewardedVideoAd rewardedAd;
    /**
     * Set by the load success callback; cleared at the start of load, on load failure and by every
     * show call.
     */
    private boolean loaded;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onActivityReady(Activity activity) {
        // Resume takes the activity, while pause and destroy below take the stored context.
        rewardedAd.resume(activity);
    }

    @Override
    public void setup(Context context, AdPlacement.AdPlatformEntry entry) {
        super.setup(context, entry);

        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    @Override
    public void load(final AdListener2 listener, boolean hardLoad) {
        try {
            // Cleared first, so isReady is false while the request is pending.
            loaded = false;
            SdkLog.log("Video#dfp start...");
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    loaded = true;
                    // Load-stage listener: only this success callback and the failure callback
                    // below report anything, and every display event is ignored until show
                    // replaces the listener.
                    listener.onAdLoadSuccess(Video.this);
                }

                @Override
                public void onRewardedVideoAdOpened() {

                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {

                }

                @Override
                public void onRewarded(RewardItem rewardItem) {

                }

                @Override
                public void onRewardedVideoAdLeftApplication() {

                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // The failure is reported before the flag is cleared, so a listener that
                    // checks isReady inside onAdLoadFails can still see true left from an earlier
                    // load.
                    listener.onAdLoadFails(Video.this);
                    loaded = false;
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });

            Bundle extras = consent.getExtras();
            if (consent.isEea() && extras != null) {
                SdkLog.log("Video#dfp EEA load");
                // The unit id is passed with each load request instead of being set on the
                // instance. With consent extras present for an EEA user, they are attached for the
                // mediation rewarded-video adapter.
                rewardedAd.loadAd(config.unitId,
                        new PublisherAdRequest.Builder().addNetworkExtrasBundle(MediationRewardedVideoAdAdapter.class, extras).build());
            }else {
                rewardedAd.loadAd(config.unitId,
                        new PublisherAdRequest.Builder().build());
            }
        } catch (Exception | Error e) {
            e.printStackTrace();

            listener.onAdLoadFails(this);
        }
    }

    /**
     * The ad is shown only if the SDK reports it loaded; otherwise the show fails. loaded is
     * cleared either way, so a new load is needed before isReady is true again.
     */
    @Override
    public void show(final ShowListener listener) {
        if(rewardedAd.isLoaded()) {
            rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {

                }

                @Override
                public void onRewardedVideoAdOpened() {
                    // The ad opening counts as shown; the start and completion of playback report
                    // nothing.
                    listener.onAdShow();
                }

                @Override
                public void onRewardedVideoStarted() {

                }

                @Override
                public void onRewardedVideoAdClosed() {
                    listener.onAdClosed();
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    // Every reward event reports onAdReward(false), and the reward item's type and
                    // amount are not passed on.
                    listener.onAdReward(false);
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    // Leaving the application counts as a click.
                    listener.onAdClicked();
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    // A load failure that arrives while the show listener is attached is reported
                    // as a show failure.
                    listener.onAdShowFails();
                }

                @Override
                public void onRewardedVideoCompleted() {

                }
            });
            rewardedAd.show();
        } else {
            listener.onAdShowFails();
        }
        loaded = false;
    }

    @Override
    public boolean isReady() {
        // Reflects only the private flag, not rewardedAd.isLoaded; show checks that one
        // separately.
        return loaded;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {
        rewardedAd.pause(context);
    }

    @Override
    public void destroy() {
        rewardedAd.destroy(context);
    }
}
