/*
 * Native ad item for Ad Manager that picks between the unified and the express native
 * implementations. setup reads the unified flag from the request config and then forces it to
 * true, so createNative always builds DfpUnifiedNative and createView always defers to the base
 * layout rendering. The express branches, which return the template view directly and detach it
 * from its parent on release, apply only if unified were false.
 */
package com.support.dfp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.support.google.SdkConfig.AdPlacement;
import com.support.google.SdkConfig.NativePlacement.NativeRequestConfig;
import com.support.google.ads.NativeAdItem;
import com.support.google.ads.NativeData;
import com.support.google.ads.NativeData.NativeStyle;

public class Native extends NativeAdItem {

    private boolean unified;

    @Override
    public View createView(int layout, NativeData nativeData, NativeStyle style) {
        if (unified) {
            return super.createView(layout, nativeData, style);
        }
        return nativeData.getAdView();
    }

    @Override
    public void setup(Context context, AdPlacement.AdPlatformEntry entry) {
        super.setup(context, entry);

        // The entry must be a NativeRequestConfig, or this cast throws a ClassCastException.
        unified = ((NativeRequestConfig) entry).unified;
        // Unified native ads are always used, whatever the config says.
        unified = true;
    }

    @Override
    public void releaseView(View adView) {
        if (adView instanceof NativeExpressAdView) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeView(adView);
                // After detaching, the view gets fresh wrap-content frame parameters, so the next
                // parent does not inherit the old ones.
                adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            super.releaseView(adView);
        }
    }

    @Override
    protected NativeData createNative() {
        if (unified) {
            // adUnitId is passed in the constructor's placement position.
            return new DfpUnifiedNative(adUnitId, context, (NativeRequestConfig) config);
        } else {
            return new DfpExpressNative(adUnitId, context, (NativeRequestConfig) config);
        }
    }

}
