/*
 * Single process-wide entry point that builds the ad placements from SdkConfig and forwards calls
 * to the banner, full-screen, reward and native registries, looked up by key. The first init runs
 * initMaster and loadAds; loadAds creates the consent handler by reflection, falling back to
 * EmptyConsent, then destroys and rebuilds each placement type. onResume calls init and also sets
 * up full-screen and reward placements once against the resumed activity. Many show and load calls
 * are posted through SdkEnv rather than run on the calling thread. A home-ad flow links
 * markHomePending, onWindowResume, canShowHomeAd and showHomeAd, using the cached "AD_HOME_TIME"
 * seconds to space showings, while the "Delicious" calls go to a reflectively created master and
 * do nothing when it could not be created.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.android.common.SdkCache;
import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.Releasable;
import com.support.google.SdkConfig;
import com.support.google.ads.view.nativead.NativeAdViewListener;

public class AdManager implements Releasable {
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static final AdManager instance = new AdManager();
    /**
     * initialized gates init, while fullInitialized and rewardInitialized gate the one-time setup
     * in onResume; finishOnResume and homePending are one-shot flags consumed in onWindowResume.
     */
    private boolean initialized;
    private ConsentHandler consent;
    private boolean rewardInitialized;
    private boolean fullInitialized;
    private DeliciousMaster master;
    private Ad.LoadingListener loadingListener;
    private boolean finishOnResume;
    private boolean homePending;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * Loads the handler class by name and initializes it with the config's consent section; if the
     * class is absent or anything throws, EmptyConsent is used, so consent is set once this
     * returns.
     */
    private void initConsent(Context context) {
        try {
            String cls = "gdpr";
            SdkLog.log("Consent#create: " + cls);
            ConsentHandler handler = Class.forName("com.support.gdpr.Consent").asSubclass(ConsentHandler.class).newInstance();
            handler.init(context, SdkConfig.getInstance().consent);
            consent = handler;
        } catch (Exception e) {
            e.printStackTrace();
            consent = new EmptyConsent();
        }
    }

    /**
     * Runs only while master is null; on any failure master stays null, and each Delicious method
     * checks for that.
     */
    private void initMaster() {
        if (master == null) {
            try {
                String cls = "com.support.delicious.Master";
                SdkLog.log("delicious#create: " + cls);
                master = Class.forName(cls).asSubclass(DeliciousMaster.class).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public View createNativeAdView(String key, int layout, int main, int subParent, NativeData.NativeStyle style,
                                   NativeAdViewListener listener) {
        // Each of these three builders returns null when no native placement is registered under
        // key.
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            return ad.buildBatchView(layout, main, subParent, style, listener);
        }
        return null;
    }

    public View createNativeAdViewByPos(String key, int layout, NativeData.NativeStyle style) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            return ad.buildView(layout, style);
        }
        return null;
    }

    public View createNativeAdViewInto(String key, View current, NativeData.NativeStyle style) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            return ad.bindView(current, style);
        }
        return null;
    }

    /**
     * UI操作，必须保证在主线程执行
     */
    public void showIconAd(final int x, final int y, final int type, final int corner, final String clientId) {
        // Nothing is posted when master is null, so the call is silently dropped.
        if (master != null) {
            SdkEnv.post(new Runnable() {
                @Override
                public void run() {
                    master.showDeliciousIconAd(x, y, type, corner, clientId);
                }
            });
        }
    }

    public void onActivityResultAd(int requestCode, int resultCode, Intent data) {
    }

    public void onResume(Activity activity) {
        // The activity is stored first; init then passes only the application context to loadAds.
        SdkEnv.setActivity(activity);
        init(activity.getApplicationContext());

        // Placed after init because loadAds, run on the first init, creates the consent handler
        // that show is called on.
        consent.show();

        SdkConfig config = SdkConfig.getInstance();
        // loadAds skips full-screen ads for a non-Activity context, and reward ads unless asked to
        // load with an activity, so these placements are rebuilt here once against the resumed
        // activity.
        if (!fullInitialized) {
            FullScreenAd.destroyAll();
            for (SdkConfig.AdPlacement f : config.fullAds.values()) {
                if (f.enabled) {
                    FullScreenAd.obtain(f.key).setup(activity, f, consent);
                }
            }
            fullInitialized = true;
        }
        if (!rewardInitialized) {
            RewardAd.destroyAll();
            for (SdkConfig.AdPlacement r : config.rewardAds.values()) {
                if (r.enabled) {
                    RewardAd.obtain(r.key).setup(activity, r, consent);
                }
            }
            rewardInitialized = true;
        }
    }

    public void init(Context context) {
        // The flag flips under the lock but the work runs outside it, so only the first caller
        // runs initMaster and loadAds; a second caller can return before that work finishes.
        boolean init = false;
        synchronized (this) {
            if (!initialized) {
                initialized = true;
                init = true;
            }
        }
        if (init) {
            initMaster();
            loadAds(context, false);
        }
    }

    /**
     * Each type's registry is emptied with destroyAll before being rebuilt, so keys dropped from
     * the config disappear. Reward placements are set up only when load is true and context is an
     * Activity, full-screen ones only for an Activity, and banner and native ones always.
     */
    public void loadAds(Context context, boolean load) {
        SdkConfig config = SdkConfig.getInstance();

        // The consent handler is created once and then reused by every later rebuild.
        if (consent == null) {
            initConsent(context);
        }
        if (load && context instanceof Activity) {
            //只在传入Activity时设置Reward
            RewardAd.destroyAll();
            for (SdkConfig.AdPlacement r : config.rewardAds.values()) {
                if (r.enabled) {
                    RewardAd.obtain(r.key).setup(context, r, consent);
                }
            }
        }
        //BANNER
        BannerAd.destroyAll();
        if (config.bannerAds != null && config.bannerAds.size() > 0) {
            for (SdkConfig.AdPlacement b : config.bannerAds.values()) {
                if (b.enabled) {
                    BannerAd.obtain(b.key).setup(context, b, consent);
                }
            }
        }

        //FULL
        FullScreenAd.destroyAll();
        if (config.fullAds != null && config.fullAds.size() > 0 && context instanceof Activity) {
            for (SdkConfig.AdPlacement f : config.fullAds.values()) {
                if (f.enabled) {
                    FullScreenAd.obtain(f.key).setup(context, f, consent);
                }
            }
        }

        //Native
        NativeAd.destroyAll();
        for (SdkConfig.NativePlacement n : config.nativeAds.values()) {
            if (n.enabled) {
                NativeAd.obtain(n.key).setup(context, n, consent);
            }
        }
    }

    /**
     * Lookup runs inside the posted runnable, so an unknown key does nothing and reports nothing.
     */
    public final void closeBanner(final String key) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#close banner");
                BannerAd b = BannerAd.find(key);
                if (b != null) {
                    b.hideBanner();
                }
            }
        });
    }

    public final void showBanner(final String key, final int pos) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show banner " + key + " pos " + pos);
                BannerAd b = BannerAd.find(key);
                if (b != null) {
                    b.show(pos);
                }
            }
        });
    }

    public final void showBannerWithAnimation(final String key, final int pos, final int animation) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show banner " + key + " pos " + pos + " ani " + animation);
                BannerAd b = BannerAd.find(key);
                if (b != null) {
                    b.show(pos, animation);
                }
            }
        });
    }

    /**
     * Runs on the calling thread; an unknown key reports failure right away, so listener must not
     * be null in that case.
     */
    public void loadNativeAd(String key, final int type, final NativeData.NativeLoadListener listener, final NativeData.NativeStyle style) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            ad.loadAndBind(type, null, listener, style);
        } else {
            listener.onNativeAdLoadFails();
        }
    }

    public final void attachBannerView(String key, View view) {
        BannerAd ad = BannerAd.find(key);
        if (ad != null) {
            ad.removeFromParent(view);
        }
    }

    public void loadNativeAdInto(String key, final View parent, final NativeData.NativeLoadListener listener, NativeData.NativeStyle style) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            // Binding into a parent view always passes type 0.
            ad.loadAndBind(0, parent, listener, style);
        } else {
            listener.onNativeAdLoadFails();
        }
    }

    /**
     * With no placement under key, onAdLoadFails(null) is called from the posted runnable, never
     * on the calling thread.
     */
    public void loadFullAd(final String key, final Ad.AdListener2 listener) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#load full " + key);
                FullScreenAd ad = FullScreenAd.find(key);
                if (ad != null) {
                    ad.load(listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFails(null);
                    }
                }
            }
        });
    }

    /**
     * An unknown key reports onAdShowFails from the posted runnable, and a null listener is
     * allowed.
     */
    public final void showFullAd(final String key, final Ad.ShowListener show) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show full " + key);
                FullScreenAd ad = FullScreenAd.find(key);
                if (ad != null) {
                    ad.show(show);
                } else {
                    //没找到广告，直接关闭
                    if (show != null) {
                        show.onAdShowFails();
                    }
                }
            }
        });
    }

    public void setLoadingListener(Ad.LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setFinishOnResume(boolean finishOnResume) {
        this.finishOnResume = finishOnResume;
    }

    /**
     * Walks schedule.types and schedule.keys as parallel arrays and shows the first ready entry:
     * "full" maps to a full-screen ad, "video" to a reward ad, and other types are skipped. For
     * example, types {"video", "full"} with the video not ready show the full-screen key. When
     * nothing shows, show.onAdShowFails is called directly, so show must not be null.
     */
    public void showHomeAd(Ad.ShowListener show) {
        boolean fail = true;
        SdkConfig.AdSchedule schedule = SdkConfig.getInstance().schedule;
        for (int i = 0; i < schedule.types.length; i++) {
            String key = schedule.keys[i];
            if ("full".equals(schedule.types[i])) {
                if (isFullReady(key)) {
                    showFullAd(key, show);
                    fail = false;
                    // Stores the current time in whole seconds as an int; canShowHomeAd compares
                    // against this value to enforce minInterval.
                    SdkCache.cache().saveObject("AD_HOME_TIME", (int) (System.currentTimeMillis() / 1000L));
                    break;
                }
            } else if ("video".equals(schedule.types[i])) {
                if (isRewardAvailable(key)) {
                    showVideoAd(key, show);
                    fail = false;
                    SdkCache.cache().saveObject("AD_HOME_TIME", (int) (System.currentTimeMillis() / 1000L));
                    break;
                }
            }
        }

        if (fail) {
            show.onAdShowFails();
        }
    }

    /**
     * Only logs the key from a posted runnable.
     */
    public final void noteFullAdShow(final String key) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show full " + key);
            }
        });
    }

    @Override
    public void release() {

    }

    public void onStart() {

    }

    public void onWindowResume(Activity activity) {
        // One-shot: the flag is cleared before finishing, so only the next window resume closes an
        // activity.
        if (finishOnResume) {
            finishOnResume = false;
            activity.finish();
        }

        if (homePending) {
            // Cleared before any check, so one markHomePending leads to at most one attempt, even
            // when the checks fail.
            homePending = false;
            if (SdkConfig.getInstance().isEnabled()) {
                SdkConfig.AdSchedule schedule = SdkConfig.getInstance().schedule;
                if (!schedule.skipHome) {
                    if (canShowHomeAd()) {
                        if (loadingListener != null) {
                            loadingListener.showLoading();
                        }
                        // The loading indicator stays up during the delay, e.g. delaySeconds 2
                        // posts after 2000 ms; showHomeAd checks readiness again when it runs, and
                        // the listener closes the indicator on either close or failure.
                        SdkEnv.postDelay(new Runnable() {
                            @Override
                            public void run() {
                                showHomeAd(new Ad.ShowListener() {
                                    @Override
                                    public void onAdShow() {

                                    }

                                    @Override
                                    public void onAdClicked() {

                                    }

                                    @Override
                                    public void onAdReward(boolean user) {

                                    }

                                    @Override
                                    public void onAdClosed() {
                                        if (loadingListener != null) {
                                            loadingListener.closeLoading();
                                        }
                                    }

                                    @Override
                                    public void onAdShowFails() {
                                        onAdClosed();
                                    }
                                });
                            }
                        }, schedule.delaySeconds * 1000);
                    }
                }
            }
        }
    }

    /**
     * Returns false both for an unknown key and for a placement with nothing ready.
     */
    public final boolean isRewardAvailable(String key) {
        RewardAd reward = RewardAd.find(key);
        if (reward != null) {
            if (reward.isAnyReady()) {
                Log.d("AdMaster", "reward ad available");
                return true;
            } else {
                Log.d("AdMaster", "reward ad NOT available, fire reload");
            }
        }
        return false;
    }

    public boolean isNativeReady(String key) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            return ad.isAnyReady();
        }
        return false;
    }

    public NativeData getNativeAd(String key) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            return ad.getReadyNative();
        }
        return null;
    }

    public void onHomePause() {
    }

    public void markHomePending() {
        homePending = true;
    }

    public boolean isBannerReady(String key) {
        BannerAd ad = BannerAd.find(key);
        if (ad != null) {
            return ad.isAnyReady();
        }
        return false;
    }

    /**
     * True only at home with the config enabled, when at least minInterval seconds have passed
     * since AD_HOME_TIME, and some scheduled ad is ready. For example, stored 1000, now 1030 and
     * minInterval 60 give 30 < 60, so false; with nothing stored the time is 0 and the interval
     * check uses the full epoch seconds.
     */
    public boolean canShowHomeAd() {
        if (SdkEnv.isHome() && SdkConfig.getInstance().isEnabled()) {
            int time = SdkCache.cache().getInt("AD_HOME_TIME", 0);
            SdkConfig.AdSchedule schedule = SdkConfig.getInstance().schedule;
            long now = System.currentTimeMillis() / 1000;
            if (now - time >= schedule.minInterval) {
                for (int i = 0; i < schedule.types.length; i++) {
                    String key = schedule.keys[i];
                    if ("full".equals(schedule.types[i])) {
                        if (isFullReady(key)) {
                            return true;
                        }
                    } else if ("video".equals(schedule.types[i])) {
                        if (isRewardAvailable(key)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public void showDeliciousVideo(final String clientId) {
        if (master != null) {
            SdkEnv.post(new Runnable() {
                @Override
                public void run() {
                    master.showDeliciousVideoAd(clientId);
                }
            });
        }
    }

    public boolean isFullReady(String key) {
        FullScreenAd ad = FullScreenAd.find(key);
        if (ad != null) {
            return ad.isAnyReady();
        }
        return false;
    }

    /**
     * The Delicious queries report false when master could not be created.
     */
    public boolean hasDeliciousIcon() {
        if (master != null) {
            return master.hasDeliciousIconAd();
        }
        return false;
    }

    public void closeDeliciousIcon() {
        if (master != null) {
            SdkEnv.post(new Runnable() {
                @Override
                public void run() {
                    master.closeDeliciousIconAd();
                }
            });
        }
    }

    public boolean hasDeliciousBanner() {
        if (master == null) {
            return false;
        }
        return master.hasDeliciousBannerAd();
    }

    public void closeDeliciousBanner() {
        if (master != null) {
            SdkEnv.post(new Runnable() {
                @Override
                public void run() {
                    master.closeDeliciousBannerAd();
                }
            });
        }
    }

    public boolean hasDeliciousVideo() {
        if (master != null) {
            return master.hasDeliciousVideoAd();
        }
        return false;
    }

    public boolean hasDeliciousAd() {
        if (master == null) {
            return false;
        }
        return master.hasDeliciousAd();
    }

    public void showBannerAd(final int x, final int y, final int width, final int height, final String clientId) {
        if (master != null) {
            SdkEnv.post(new Runnable() {
                @Override
                public void run() {
                    master.showDeliciousBannerAd(x, y, width, height, clientId);
                }
            });
        }
    }

    public void registerHome(Activity activity) {
        SdkEnv.registerHomeKey(activity);
    }

    /**
     * Hands the view to the native placement's recycle; an unknown key does nothing.
     */
    public void attachNativeView(String key, View view) {
        NativeAd ad = NativeAd.find(key);
        if (ad != null) {
            ad.recycle(view);
        }
    }

    /**
     * Shows through the reward placement from a posted runnable; an unknown key reports
     * onAdShowFails when a listener is given.
     */
    public final void showVideoAd(final String key, final Ad.ShowListener show) {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                SdkLog.log("AdMaster#show video " + key);
                RewardAd reward = RewardAd.find(key);
                if (reward != null) {
                    reward.show(show);
                } else {
                    //找不到广告
                    if (show != null) {
                        show.onAdShowFails();
                    }
                }
            }
        });
    }

    public boolean isConsentGiven() {
        // consent is set only by loadAds, so this is valid only after init or loadAds has run.
        return consent.isGranted();
    }

    public void showConsent() {
        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                // reset runs on the posted runnable, not on the calling thread.
                consent.reset();
            }
        });
    }

    public void unregisterHome(Activity activity) {
        SdkEnv.unregisterHomeKey(activity);
    }

    public final View getBannerView(String key) {
        // Returns whatever detachBanner gives for the placement, or null for an unknown key.
        BannerAd ad = BannerAd.find(key);
        if (ad != null) {
            return ad.detachBanner();
        }
        return null;
    }
}
