/*
 * Fits a Google Mobile Ads UnifiedNativeAd that is already loaded to the NativeData interface, so
 * the SDK's native code can treat it like any other native source. loadNative reports success at
 * once with code 0. bindView finds the host's views by their NativeView tags and copies each asset
 * into the view it finds, skipping any tag the layout lacks. inflateView builds a new view from a
 * layout and binds it, and the last view bound is kept for getAdView. destroy passes the call on
 * to the ad itself.
 */
package com.support.admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.support.google.ads.ConsentHandler;
import com.support.google.ads.NativeData;
import com.support.google.ads.view.NativeView;

/**
 * The assets of a loaded unified native ad, filled into the host's views.
 */
public class AdmobUnifiedNative implements NativeData {
    private final Context context;
    private final UnifiedNativeAd ad;
    private ViewGroup adView;

    public AdmobUnifiedNative(String placement, Context context, UnifiedNativeAd ad) {
        this.context = context;
        this.ad = ad;
    }

    /**
     * Already loaded: reports so at once.
     */
    @Override
    public NativeData loadNative(NativeResultListener listener) {
        // The listener runs inside this call and gets code 0, which NativeAdItem treats as
        // success, so the item is ready before loadNative returns.
        listener.onResult(this, 0);
        return this;
    }

    @Override
    public void setConsent(ConsentHandler consent) {
    }

    @Override
    public String getTitle() {
        return ad.getHeadline();
    }

    /**
     * A missing view is skipped, so a layout without, for example, a body view still binds.
     */
    private static void setText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void fillTitle(TextView textView) {
        setText(textView, ad.getHeadline());
    }

    @Override
    public void fillBody(TextView textView) {
        setText(textView, ad.getBody());
    }

    @Override
    public void fillCallToAction(TextView textView) {
        setText(textView, ad.getCallToAction());
    }

    @Override
    public void fillSubtitle(TextView textView) {
        setText(textView, ad.getStore());
    }

    @Override
    public void fillSponsor(TextView textView) {
        setText(textView, ad.getAdvertiser());
    }

    @Override
    public void fillIcon(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(ad.getIcon());
        }
    }

    @Override
    public void fillRating(RatingBar ratingBar) {
        // getStarRating is null when the ad carries no rating; the bar is then left as it was.
        if (ratingBar != null && ad.getStarRating() != null) {
            ratingBar.setRating(ad.getStarRating().floatValue());
        }
    }

    @Override
    public void fillMedia(ViewGroup viewGroup) {
        if (viewGroup != null) {
            // Each call builds a new ImageView and replaces whatever the container held, so
            // binding the same container twice leaves one image, not two.
            ImageView image = new ImageView(context);
            image.setImageDrawable(ad.getImage());
            viewGroup.removeAllViews();
            viewGroup.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The network marks its ads itself; this ad brings no AdChoices view.
     */
    @Override
    public void fillAdChoices(ViewGroup viewGroup) {
    }

    @Override
    public void bindView(View view, NativeStyle nativeStyle) {
        fillTitle((TextView) view.findViewWithTag(NativeView.TITLE));
        fillBody((TextView) view.findViewWithTag(NativeView.BODY));
        fillCallToAction((TextView) view.findViewWithTag(NativeView.CALL_TO_ACTION));
        fillSubtitle((TextView) view.findViewWithTag(NativeView.SUBTITLE));
        fillSponsor((TextView) view.findViewWithTag(NativeView.SPONSOR));
        fillIcon((ImageView) view.findViewWithTag(NativeView.ICON));
        fillRating((RatingBar) view.findViewWithTag(NativeView.RATING));
        fillMedia((ViewGroup) view.findViewWithTag(NativeView.MEDIA));
        // When the root is not a ViewGroup, getAdView returns null.
        adView = view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    @Override
    public View inflateView(int nativeStyle, ViewGroup parent, NativeStyle style) {
        // With attachToRoot false, parent only supplies the layout parameters, and the caller adds
        // the returned view itself.
        View view = LayoutInflater.from(context).inflate(nativeStyle, parent, false);
        bindView(view, style);
        return view;
    }

    /**
     * The view last bound, where it is a ViewGroup.
     */
    @Override
    public ViewGroup getAdView() {
        return adView;
    }

    @Override
    public void destroy() {
        ad.destroy();
    }
}
