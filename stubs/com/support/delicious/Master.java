/* Stand-in for the cross-promotion network (an ad service): one house ad of each kind, shown as a
 * plain placeholder in the current Activity. */
package com.support.delicious;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.support.google.ads.DeliciousMaster;

public class Master implements DeliciousMaster {
    private View icon;
    private View banner;
    private View video;

    /** A solid placeholder with a word on it, at (x, y) over the current Activity. */
    private static View place(String word, int color, int x, int y, int width, int height) {
        Activity activity = SdkEnv.getActivity();
        if (activity == null) {
            return null;
        }
        TextView view = new TextView(activity);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(color);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = x;
        params.topMargin = y;
        activity.addContentView(view, params);
        return view;
    }

    private static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void showDeliciousIconAd(int x, int y, int type, int corner, String clientId) {
        remove(icon);
        icon = place("Icon", Color.rgb(239, 108, 0), x, y, SdkEnv.fixDp(64), SdkEnv.fixDp(64));
    }

    @Override
    public boolean hasDeliciousIconAd() {
        return true;
    }

    @Override
    public void closeDeliciousIconAd() {
        remove(icon);
        icon = null;
    }

    @Override
    public void showDeliciousBannerAd(int x, int y, int width, int height, String clientId) {
        remove(banner);
        banner = place("Banner", Color.rgb(46, 125, 50), x, y, width, height);
    }

    @Override
    public boolean hasDeliciousBannerAd() {
        return true;
    }

    @Override
    public void closeDeliciousBannerAd() {
        remove(banner);
        banner = null;
    }

    /** Fills the screen until tapped. */
    @Override
    public void showDeliciousVideoAd(String clientId) {
        remove(video);
        video = place("Video", Color.BLACK, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (video != null) {
            video.setOnClickListener(v -> remove(v));
        }
    }

    @Override
    public boolean hasDeliciousVideoAd() {
        return true;
    }

    @Override
    public boolean hasDeliciousAd() {
        return true;
    }
}
