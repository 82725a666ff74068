/*
 * Keeps one FullScreenAd per placement key in a static map: a group is created on its first
 * obtain, found with find, and released and removed along with the others by destroyAll. Its
 * adapters are built by reflection as com.support.NAME.Full, which gives null where the build has
 * no such class.
 */
package com.support.google.ads;

import android.content.Context;

import com.support.google.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The interstitial of one placement.
 */
public class FullScreenAd extends AdGroup {
    private static final Map<String, FullScreenAd> groups = new HashMap<>();

    public FullScreenAd(String tag) {
        super(tag, 0);
    }

    public static synchronized FullScreenAd obtain(String key) {
        return groups.computeIfAbsent(key, FullScreenAd::new);
    }

    public static synchronized FullScreenAd find(String key) {
        return groups.get(key);
    }

    public static synchronized void destroyAll() {
        for (FullScreenAd group : groups.values()) {
            group.release();
        }
        // The map is cleared after release, so later obtain calls start new groups.
        groups.clear();
    }

    @Override
    protected Ad createAd(Context context, SdkConfig.AdPlacement.AdPlatformEntry entry) {
        return BaseAd.create(context, entry, "Full");
    }
}
