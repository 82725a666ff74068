/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    /** A rewarded video of its own for each caller. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // The real MobileAds returns one shared singleton instead.
        return new RewardedVideoAd();
    }
}
