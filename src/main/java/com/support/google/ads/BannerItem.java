/*
 * Lets banner code reach an adapter's view; BannerAd casts every banner adapter to this type.
 */
package com.support.google.ads;

import android.view.View;

/**
 * An ad shown through its view rather than by show.
 */
public interface BannerItem {
    View getView();
}
