/*
 * Loads a native ad through the data object that createNative supplies, and keeps the result as
 * the single ready ad until something takes it. takeReady, build and bind all hand out the ready
 * ad and clear it. build and bind also record, in a weak map, which view shows which data, so
 * releaseView can later remove the view and destroy its ad. destroy frees only the ad still
 * waiting; ads behind built views are freed through releaseView.
 */
package com.support.google.ads;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A native adapter: loads createNative() data, keeps one loaded ad ready, and builds the host's
 * views from it.
 */
public abstract class NativeAdItem extends BaseAd {
    private NativeData ready;
    /**
     * Weak keys, so this map alone never keeps a discarded view alive.
     */
    private final Map<View, NativeData> built = new WeakHashMap<>();

    protected abstract NativeData createNative();

    @Override
    public void load(final AdListener2 listener, boolean hardLoad) {
        NativeData data = createNative();
        // Consent is set before loadNative so the request can carry it; it is null unless
        // setConsent has run.
        data.setConsent(consent);
        data.loadNative(new NativeData.NativeResultListener() {
            @Override
            public void onResult(NativeData result, int code) {
                // Only code 0 counts as success; any other code reports a failure and leaves an
                // earlier ready ad as it was.
                if (code == 0) {
                    ready = result;
                    listener.onAdLoadSuccess(NativeAdItem.this);
                } else {
                    listener.onAdLoadFails(NativeAdItem.this);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        // Expiry applies only to data that extends ExpirableNative; other data stays ready until
        // it is taken.
        return ready != null && !(ready instanceof ExpirableNative && ((ExpirableNative) ready).isExpired());
    }

    /**
     * Showing does nothing; a native ad is shown through the views built from it.
     */
    @Override
    public void show(ShowListener listener) {
    }

    /**
     * The ready ad, which from now on is the caller's.
     */
    NativeData takeReady() {
        NativeData data = ready;
        // Clearing makes isReady false, so the next readyItem search skips this item.
        ready = null;
        return data;
    }

    /**
     * The host layout inflated and filled with the ad.
     */
    public View createView(int layout, NativeData nativeData, NativeData.NativeStyle style) {
        // With a null parent, the root's layout parameters from the file are not applied, and the
        // caller attaches the view.
        View view = LayoutInflater.from(context).inflate(layout, null);
        nativeData.bindView(view, style);
        return view;
    }

    View build(int layout, NativeData.NativeStyle style) {
        NativeData data = takeReady();
        // Needs a ready ad; NativeAd calls build and bind only on an item that readyItem found
        // ready.
        View view = createView(layout, data, style);
        built.put(view, data);
        return view;
    }

    View bind(View current, NativeData.NativeStyle style) {
        NativeData data = takeReady();
        data.bindView(current, style);
        built.put(current, data);
        return current;
    }

    /**
     * Takes a view built here out of its parent and destroys the ad it shows; other views are
     * left alone.
     */
    public void releaseView(View adView) {
        // remove both finds and forgets the entry, so releasing the same view twice destroys its
        // ad only once.
        NativeData data = built.remove(adView);
        if (data != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            data.destroy();
        }
    }

    @Override
    public void destroy() {
        if (ready != null) {
            ready.destroy();
            ready = null;
        }
    }
}
