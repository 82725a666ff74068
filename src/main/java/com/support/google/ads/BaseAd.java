/*
 * Holds what every adapter shares: the context and platform entry that setup stores, the consent
 * handler, and the load time used for expiry. create builds an adapter by reflection from the
 * platform name and the kind, so each adapter needs a public no-argument constructor and the class
 * name com.support.NAME.KIND. The report methods log through AdLogger with the adapter's simple
 * class name, its unit id and its network. The lifecycle hooks do nothing unless an adapter
 * overrides them.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;

import com.android.common.SdkLog;
import com.support.google.SdkConfig.AdPlacement.AdPlatformEntry;

/**
 * The part that every network adapter shares: its settings, consent, reports and load time.
 */
public abstract class BaseAd implements Ad {
    protected Context context;
    protected AdPlatformEntry config;
    protected String adUnitId;
    protected ConsentHandler consent;
    private long loadTime;

    /**
     * Creates the adapter com.support.NAME.KIND for the entry's platform name, or null when this
     * build has none.
     */
    static BaseAd create(Context context, AdPlatformEntry entry, String kind) {
        try {
            // For example, the name "dfp" with the kind "Banner" gives com.support.dfp.Banner.
            String cls = "com.support." + entry.name + "." + kind;
            SdkLog.log("Ads#create " + cls);
            // newInstance needs a public no-argument constructor, and asSubclass throws
            // ClassCastException when the class is not a BaseAd.
            BaseAd ad = Class.forName(cls).asSubclass(BaseAd.class).newInstance();
            ad.setup(context, entry);
            return ad;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setup(Context context, AdPlatformEntry entry) {
        this.context = context;
        this.config = entry;
        this.adUnitId = entry.unitId;
    }

    @Override
    public void setConsent(ConsentHandler consent) {
        this.consent = consent;
    }

    public void onActivityReady(Activity activity) {
    }

    public void onPause() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void reportShown() {
        log("show", "success");
    }

    @Override
    public void reportClicked() {
        log("click", "success");
    }

    protected void onLoadStart() {
        log("load", "success");
    }

    protected void onLoadFail() {
        log("load", "fails");
    }

    protected void onCleanup() {
        log("close", "success");
    }

    private void log(String action, String result) {
        // config is set only by setup, so these reports need setup to have run first, which create
        // makes sure of.
        AdLogger.log(getClass().getSimpleName(), adUnitId, config.name, action, result);
    }

    protected void markLoadTime() {
        // Until this runs, loadTime stays 0, which expired treats as never expired.
        loadTime = System.currentTimeMillis();
    }

    /** As for natives, an hour after markLoadTime. */
    protected boolean isExpired() {
        return ExpirableNative.expired(loadTime);
    }
}
