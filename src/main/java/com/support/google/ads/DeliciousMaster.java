/*
 * Declares show, check and close calls for icon, banner and video house ads. Each show call takes
 * a clientId; the icon and banner calls also take a position, and the banner call a size.
 */
package com.support.google.ads;

/**
 * The cross-promotion network: house ads of this maker's other apps.
 */
public interface DeliciousMaster {
    void showDeliciousIconAd(int x, int y, int type, int corner, String clientId);

    boolean hasDeliciousIconAd();

    void closeDeliciousIconAd();

    void showDeliciousBannerAd(int x, int y, int width, int height, String clientId);

    boolean hasDeliciousBannerAd();

    void closeDeliciousBannerAd();

    void showDeliciousVideoAd(String clientId);

    boolean hasDeliciousVideoAd();

    boolean hasDeliciousAd();
}
