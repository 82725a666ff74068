/*
 * Requests a Google native express ad, a template ad the SDK renders as a fixed-size view. The
 * view is itself the ad content, so every field-filling method and bindView do nothing, getTitle
 * and inflateView return null, and getAdView hands back the view. The constructor creates and
 * sizes the view, setConsent must come next, and loadNative then attaches a listener that reports
 * result code 0 on success and 2 on failure. destroy releases the view and drops it, after which
 * getAdView returns null.
 */
package com.support.dfp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.mediation.MediationNativeAdapter;
import com.support.google.SdkConfig.NativePlacement.NativeRequestConfig;
import com.support.google.ads.ConsentHandler;
import com.support.google.ads.ExpirableNative;
import com.support.google.ads.NativeData;
import com.support.google.ads.NativeData.NativeResultListener;
import com.support.google.ads.NativeData.NativeStyle;

public class DfpExpressNative extends ExpirableNative implements NativeData {

    /**
     * Created in the constructor and nulled by destroy or clearAdView.
     */
    private NativeExpressAdView adView;
    private ConsentHandler consent;
    private String placement;

    DfpExpressNative(String placement, Context context, NativeRequestConfig config) {
        this.placement = placement;

        adView = new NativeExpressAdView(context);

        adView.setAdUnitId(config.unitId);
        // 274 by 178 is passed through SdkEnv.fixDp before being used as the ad size.
        adView.setAdSize(new AdSize(SdkEnv.fixDp(274), SdkEnv.fixDp(178)));
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void fillMedia(ViewGroup viewGroup) {

    }

    @Override
    public NativeData loadNative(final NativeResultListener listener) {
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                SdkLog.log("Native#dfp error: " + errorCode);

                // Code 2 means failure here, in the catch below and in DfpUnifiedNative; code 0
                // means success.
                listener.onResult(DfpExpressNative.this, 2);
            }

            @Override
            public void onAdLoaded() {
                SdkLog.log("Native#dfp ok");

                listener.onResult(DfpExpressNative.this, 0);
                // markLoaded runs only after the listener has been told of success.
                markLoaded();
            }

            @Override
            public void onAdOpened() {

            }
        });

        try {
            // consent is set only by setConsent, so calling loadNative first makes this line
            // throw, which is caught and reported as result 2.
            Bundle extras = consent.getExtras();
            if (consent.isEea() && extras != null) {
                SdkLog.log("Native#dfp EEA start");
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(MediationNativeAdapter.class, extras).build());
            } else {
                SdkLog.log("Native#dfp start");
                adView.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
            }
        } catch (Exception | Error e) {
            listener.onResult(this, 2);
            e.printStackTrace();
        }
        // this is returned whatever happens; the load outcome arrives only through the listener,
        // either synchronously from the catch or later from the SDK callback.
        return this;
    }

    @Override
    public void bindView(View view, NativeStyle nativeStyle) {

    }

    @Override
    public void fillIcon(ImageView imageView) {

    }

    @Override
    public void fillRating(RatingBar ratingBar) {

    }

    @Override
    public void fillTitle(TextView textView) {

    }

    @Override
    public View inflateView(int nativeStyle, ViewGroup parent, NativeStyle style) {
        return null;
    }

    @Override
    public void setConsent(ConsentHandler consent) {
        this.consent = consent;
    }

    @Override
    public void fillAdChoices(ViewGroup viewGroup) {

    }

    @Override
    public void fillBody(TextView textView) {

    }

    @Override
    public ViewGroup getAdView() {
        // Native.createView returns this view directly when not in unified mode, so the host shows
        // the whole template without binding any fields.
        return adView;
    }

    @Override
    public void fillCallToAction(TextView textView) {

    }

    /**
     * Drops the reference without calling destroy on the view.
     */
    public void clearAdView() {
        adView = null;
    }

    /**
     * Destroys the view and drops the reference to it.
     */
    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
        }
        clearAdView();
    }

    @Override
    public void fillSubtitle(TextView textView) {

    }

    @Override
    public void fillSponsor(TextView textView) {

    }
}
