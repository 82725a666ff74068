/*
 * Describes one native ad as the ad code drives it: a caller sets consent, starts loadNative, and
 * once the result listener hears 0 fills its own asset views, either one at a time through the
 * fill methods or all at once through bindView, then calls destroy. The nested types carry the
 * host's styling and two callback shapes: a result code for the ad code, and a filled view or a
 * failure for the host.
 */
package com.support.google.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * One native ad: it loads, then fills the host's views with its assets.
 */
public interface NativeData {
    /** Starts a load whose outcome reaches the listener later. */
    NativeData loadNative(NativeResultListener listener);

    /**
     * The tests give it before loadNative.
     */
    void setConsent(ConsentHandler consent);

    String getTitle();

    void fillTitle(TextView textView);

    void fillBody(TextView textView);

    void fillCallToAction(TextView textView);

    void fillSubtitle(TextView textView);

    void fillSponsor(TextView textView);

    void fillIcon(ImageView imageView);

    void fillRating(RatingBar ratingBar);

    void fillMedia(ViewGroup viewGroup);

    void fillAdChoices(ViewGroup viewGroup);

    /** Fills the asset views of a host view, found by the tags of view.NativeView. */
    void bindView(View view, NativeStyle nativeStyle);

    /** A view of its own for the layout, or null where the caller inflates it. */
    View inflateView(int nativeStyle, ViewGroup parent, NativeStyle style);

    /** The network's own finished ad view, where it has one. */
    ViewGroup getAdView();

    void destroy();

    /** How the host wants an ad view styled; the default binding needs nothing of it. */
    interface NativeStyle {
    }

    interface NativeResultListener {
        /** result: 0 loaded, 2 failed. */
        void onResult(NativeData data, int result);
    }

    interface NativeLoadListener {
        /** The view that holds the loaded ad. */
        void onNativeAdLoaded(View view);

        void onNativeAdLoadFails();
    }
}
