/*
 * Keeps one rewarded-video group per placement key in a static map, and makes each of a group's
 * networks a "Video" ad through BaseAd.create.
 */
package com.support.google.ads;

import android.content.Context;

import com.support.google.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The rewarded video of one placement.
 */
public class RewardAd extends AdGroup {
    /**
     * Touched only by the synchronized static methods, which lock the class.
     */
    private static final Map<String, RewardAd> groups = new HashMap<>();

    public RewardAd(String tag) {
        super(tag, 0);
    }

    public static synchronized RewardAd obtain(String key) {
        return groups.computeIfAbsent(key, RewardAd::new);
    }

    public static synchronized RewardAd find(String key) {
        return groups.get(key);
    }

    public static synchronized void destroyAll() {
        for (RewardAd group : groups.values()) {
            group.release();
        }
        // Cleared after release, so find then gives null for every key.
        groups.clear();
    }

    @Override
    protected Ad createAd(Context context, SdkConfig.AdPlacement.AdPlatformEntry entry) {
        return BaseAd.create(context, entry, "Video");
    }
}
