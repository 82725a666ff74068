/*
 * Keeps one NativeAd per placement key. Its adapters are built as com.support.NAME.Native, and
 * each is a NativeAdItem that holds at most one ready ad. Every way of using an ad
 * (getReadyNative, buildView, bindView, buildBatchView and loadAndBind) takes it from the first
 * ready item, so that item is no longer ready until it loads again. Each item remembers the views
 * it builds, which is how recycle finds and destroys the ad behind a view it is given.
 */
package com.support.google.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.support.google.SdkConfig;
import com.support.google.ads.view.nativead.NativeAdViewListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The native ads of one placement. Each ready ad is used once: taking it as data or building a
 * view from it makes it no longer ready.
 */
public class NativeAd extends AdGroup {
    private static final Map<String, NativeAd> groups = new HashMap<>();

    public NativeAd(String tag) {
        super(tag, 0);
    }

    public static synchronized NativeAd obtain(String key) {
        return groups.computeIfAbsent(key, NativeAd::new);
    }

    public static synchronized NativeAd find(String key) {
        return groups.get(key);
    }

    public static synchronized void destroyAll() {
        for (NativeAd group : groups.values()) {
            group.release();
        }
        groups.clear();
    }

    @Override
    protected Ad createAd(Context context, SdkConfig.AdPlacement.AdPlatformEntry entry) {
        return BaseAd.create(context, entry, "Native");
    }

    private NativeAdItem readyItem() {
        // The first ready adapter in list order wins; expired ads count as not ready and are
        // passed over.
        for (Ad ad : ads) {
            if (ad.isReady()) {
                return (NativeAdItem) ad;
            }
        }
        return null;
    }

    public NativeData getReadyNative() {
        NativeAdItem item = readyItem();
        // Taking the data hands it to the caller, who then owns its destroy; the item no longer
        // tracks it, so recycle cannot release it.
        return item != null ? item.takeReady() : null;
    }

    /**
     * The host layout filled with a ready ad, or null when none is ready.
     */
    public View buildView(int layout, NativeData.NativeStyle style) {
        NativeAdItem item = readyItem();
        return item != null ? item.build(layout, style) : null;
    }

    /**
     * The host's view filled with a ready ad, or null when none is ready.
     */
    public View bindView(View current, NativeData.NativeStyle style) {
        NativeAdItem item = readyItem();
        return item != null ? item.bind(current, style) : null;
    }

    /**
     * The layout inflated, with one view of the item layout main for each ready ad added to its
     * ViewGroup subParent; null when none is ready.
     */
    public View buildBatchView(int layout, int main, int subParent, NativeData.NativeStyle style,
                               NativeAdViewListener listener) {
        View root = null;
        // Each build takes that item's ready ad, so readyItem moves on to the next item, and the
        // loop ends when every ready ad is used, at most one per adapter. For example, three
        // adapters with two of them ready give two child views.
        for (NativeAdItem item = readyItem(); item != null; item = readyItem()) {
            if (root == null) {
                // The layout is inflated only once an ad is ready, so no ads gives null rather
                // than an empty layout. With a null parent, the layout parameters of the layout's
                // root are not applied.
                root = LayoutInflater.from(context).inflate(layout, null);
            }
            // subParent must name a ViewGroup inside layout, because the result of findViewById is
            // cast to one before each child view is added.
            View adView = item.build(main, style);
            ((ViewGroup) root.findViewById(subParent)).addView(adView);
            if (listener != null) {
                listener.onAdViewCreated(adView);
            }
        }
        return root;
    }

    /**
     * Loads an ad, then builds the layout type from it, or with a parent fills that view instead,
     * and hands the view to the listener.
     */
    public void loadAndBind(final int type, final View parent, final NativeData.NativeLoadListener listener,
                            final NativeData.NativeStyle style) {
        load(new Ad.AdListener2() {
            @Override
            public void onAdLoadSuccess(Ad currentAd) {
                NativeAdItem item = (NativeAdItem) currentAd;
                // The item passed back is the one that just loaded, so its ready ad is the new
                // one. build inflates type, while bind fills parent and returns it.
                listener.onNativeAdLoaded(parent == null ? item.build(type, style) : item.bind(parent, style));
            }

            @Override
            public void onAdLoadFails(Ad currentAd) {
                listener.onNativeAdLoadFails();
            }
        });
    }

    /**
     * Takes back a view built from this placement: out of its parent, its ad destroyed.
     */
    public void recycle(View view) {
        // Every item is asked, because only the item that built the view recorded it; the others
        // leave it alone.
        for (Ad ad : ads) {
            ((NativeAdItem) ad).releaseView(view);
        }
    }
}
