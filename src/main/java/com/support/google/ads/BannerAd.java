/*
 * Keeps one BannerAd per placement key in a static map; a group is created on its first obtain,
 * and destroyAll releases them all together. Each adapter is built by reflection as
 * com.support.NAME.Banner and must also be a BannerItem, because every method here casts its ads
 * to that type to reach the view. A banner is either laid over the current Activity by show, or
 * detached for the host to place through detachBanner and removeFromParent. A view is always taken
 * out of its old parent first, because Android will not add a view that already has one.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.android.common.SdkEnv;
import com.support.google.SdkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The banner of one placement, shown in the current Activity or in a view of the host's.
 */
public class BannerAd extends AdGroup {
    private static final Map<String, BannerAd> groups = new HashMap<>();

    public BannerAd(String tag) {
        super(tag, 0);
    }

    public static synchronized BannerAd obtain(String key) {
        // computeIfAbsent runs under the class lock, so two callers with the same key always get
        // the same group.
        return groups.computeIfAbsent(key, BannerAd::new);
    }

    public static synchronized BannerAd find(String key) {
        return groups.get(key);
    }

    public static synchronized void destroyAll() {
        for (BannerAd group : groups.values()) {
            group.release();
        }
        // The map is cleared after release, so a later obtain builds a new group instead of
        // reusing a released one.
        groups.clear();
    }

    @Override
    protected Ad createAd(Context context, SdkConfig.AdPlacement.AdPlatformEntry entry) {
        // Returns null when this build has no adapter class for the platform.
        return BaseAd.create(context, entry, "Banner");
    }

    public void show(int pos) {
        show(pos, 0);
    }

    /**
     * Loads a banner, unless one is ready, and lays it over the current Activity with pos as its
     * Gravity (for example Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL). animation, unless 0, is
     * the id of the animation it comes in with.
     */
    public void show(final int pos, final int animation) {
        load(new Ad.AdListener2() {
            @Override
            public void onAdLoadSuccess(Ad currentAd) {
                Activity activity = SdkEnv.getActivity();
                View view = ((BannerItem) currentAd).getView();
                // If the Activity is gone or the adapter has no view, the loaded banner is not
                // shown.
                if (activity != null && view != null) {
                    // A banner shown before is still inside its old parent, and addContentView
                    // would throw IllegalStateException unless the view is detached first.
                    detach(view);
                    // addContentView places the view in the Activity's content FrameLayout, where
                    // pos works as its layout gravity; the banner keeps its own size.
                    activity.addContentView(view, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pos));
                    if (animation != 0) {
                        view.startAnimation(AnimationUtils.loadAnimation(activity, animation));
                    }
                }
            }

            // A failed load shows nothing and reports to no one.
            @Override
            public void onAdLoadFails(Ad currentAd) {
            }
        });
    }

    public void hideBanner() {
        // Takes every banner view out of its parent; nothing here destroys the ads, so show or
        // detachBanner can bring them back.
        for (Ad ad : ads) {
            detach(((BannerItem) ad).getView());
        }
    }

    /**
     * The view of the first ready banner, taken out of any parent so that the host can place it;
     * null when none is ready.
     */
    public View detachBanner() {
        for (Ad ad : ads) {
            if (ad.isReady()) {
                View view = ((BannerItem) ad).getView();
                detach(view);
                return view;
            }
        }
        return null;
    }

    /**
     * Moves the first ready banner out of its parent into the host's container.
     */
    public void removeFromParent(View container) {
        View view = detachBanner();
        // When no banner is ready nothing is added. container must be a ViewGroup, because it is
        // cast to one.
        if (view != null) {
            ((ViewGroup) container).addView(view);
        }
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
