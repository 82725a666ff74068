/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view that loads one ad: loaded for a unit id that is set, failed (error 1) for an empty one,
 * answered on the main looper. A loaded ad shows as a blue placeholder marked "Ad".
 */
public class BaseAdView extends FrameLayout {
    private String unitId;
    private AdListener listener = new AdListener() {
    };

    public BaseAdView(Context context) {
        super(context);
    }

    /**
     * Replaces any earlier id here; the real view throws if an id is already set.
     */
    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Only clears the children here; the real destroy also releases the ad.
     */
    public void destroy() {
        removeAllViews();
    }

    protected void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onAdFailedToLoad(1);
                return;
            }
            removeAllViews();
            TextView mark = new TextView(getContext());
            mark.setText("Ad");
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            mark.setBackgroundColor(Color.rgb(21, 101, 192));
            addView(mark, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            listener.onAdLoaded();
        });
    }
}
