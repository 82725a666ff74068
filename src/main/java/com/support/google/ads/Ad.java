/*
 * The contract every network adapter meets so that an AdGroup can drive it: consent is set first,
 * load reports its result through AdListener2, isReady decides when show may run, and show reports
 * the ad's life through ShowListener. LoadingListener is a separate callback for the host's
 * loading indicator.
 */
package com.support.google.ads;

/**
 * One network's ad of a placement, as an AdGroup loads and shows it.
 */
public interface Ad {
    void setConsent(ConsentHandler consent);

    /**
     * The outcome reaches the listener later, once.
     */
    void load(AdListener2 listener, boolean hardLoad);

    boolean isReady();

    void show(ShowListener listener);

    void reportShown();

    void reportClicked();

    void destroy();

    interface AdListener2 {
        void onAdLoadSuccess(Ad currentAd);

        void onAdLoadFails(Ad currentAd);
    }

    interface ShowListener {
        void onAdShow();

        void onAdClicked();

        void onAdReward(boolean user);

        void onAdClosed();

        void onAdShowFails();
    }

    /** The host's loading indicator, shown while a home ad waits for its delay. */
    interface LoadingListener {
        void showLoading();

        void closeLoading();
    }
}
