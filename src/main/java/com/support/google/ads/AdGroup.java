/*
 * Holds an ordered list of ad instances built from one placement's platform entries, and answers
 * load, readiness and show requests for the whole group. setup must run first: it fills the list
 * through the subclass's createAd and skips platforms whose support flag is not 1, and it may
 * start a preload. load uses one of two strategies. With autoLoad, every ad loads at once and the
 * caller hears of the first success or of the last failure. Otherwise ads are tried in turn
 * through the shared index, loading flag and start time, stopping at the first success. show
 * displays the first ready ad in list order, and when loadOnShow is set, a miss, a close or a
 * failed show starts another load whose listener only logs.
 */
package com.support.google.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.Releasable;
import com.support.google.SdkConfig;

import java.util.ArrayList;

public abstract class AdGroup implements Releasable {
    protected String tag;
    protected Context context;
    /**
     * Copied from the placement in setup; when true, setup, an isAnyReady miss, a show miss, a
     * close and a failed show each start a background load.
     */
    protected boolean loadOnShow;
    /**
     * Chooses loadAll over loadOneByOne in load.
     */
    protected boolean autoLoad;

    protected int priority;
    protected ConsentHandler consent;

    /**
     * Order follows the placement's platform list minus unsupported or null entries; both show and
     * the one-by-one pass give earlier entries precedence.
     */
    protected ArrayList<Ad> ads = new ArrayList<>();
    /**
     * Passed by preload and by the loads started from isAnyReady and show, so those loads always
     * have a listener, one that only logs the outcome.
     */
    private Ad.AdListener2 dummyListener = new Ad.AdListener2() {
        @Override
        public void onAdLoadSuccess(Ad currentAd) {
            SdkLog.log("Ads#dummy load success " + currentAd);
        }

        @Override
        public void onAdLoadFails(Ad currentAd) {
            SdkLog.log("Ads#dummy load fails " + currentAd);
        }
    };


    public AdGroup(String tag, int priority) {
        this.tag = tag;
        this.priority = priority;
    }

    ///////////////////////////////////////////////////////////////////////////
    // INSTANCE LOAD
    ///////////////////////////////////////////////////////////////////////////

    private static int nextIndex(int index, int total) {
        // Round-robin step: with total 3, index 0 gives 1 and index 2 wraps to 0.
        int next = index + 1;
        if (next >= total) {
            return 0;
        }
        return next;
    }

    /**
     * State of the one-by-one pass, read and written under this object's lock in loadOneByOne:
     * start time in milliseconds, whether a pass is running, and the next ad to try.
     */
    private long loadStart = 0;
    private boolean loading;
    private int index;

    /**
     * Only one sequential pass runs at a time; a call made while a pass is running reports failure
     * with a null ad at once instead of waiting.
     */
    private synchronized void loadOneByOne(final Ad.AdListener2 listener) {
        if (loading) {
            // A pass whose callbacks never arrive would block every later call, so after 10 * 1000
            // ms the flag is dropped; for example a call 12 s after loadStart starts a fresh pass.
            if (System.currentTimeMillis() - loadStart > 10 * 1000) {
                SdkLog.log("Waiting for 10s, but no callback invoked");
                loading = false;
            }
        }
        if (!loading) {
            // Each new pass restarts at the first ad rather than where the last pass stopped.
            index = 0;
            loading = true;
            loadStart = System.currentTimeMillis();
            SdkLog.log("Load one by one, " + tag + " total size: " + ads.size());
            loadCurrent(new Ad.AdListener2() {

                // Counts the attempts left in this pass: with 3 ads the failures bring it to 2, 1
                // and 0, and only the third failure reaches the caller.
                int remaining = ads.size();

                @Override
                public void onAdLoadSuccess(Ad currentAd) {
                    //now only load one, others keep silence
                    loading = false;
                    SdkLog.log("Ads#" + tag + " load one success " + currentAd);
                    if (listener != null) {
                        listener.onAdLoadSuccess(currentAd);
                    }
                }

                @Override
                public void onAdLoadFails(Ad currentAd) {
                    SdkLog.log("Ads#" + tag + " load one fails " + remaining + " " + currentAd);
                    remaining--;
                    if (remaining > 0) {
                        // Retries through loadCurrent, which has already moved index past the ad
                        // that just failed.
                        loadCurrent(this);
                    } else {
                        loading = false;
                        if (listener != null) {
                            listener.onAdLoadFails(currentAd);
                        }
                    }
                }
            });
        } else {
            SdkLog.log("Ads#" + tag + " is loading... ignore... 1");
            if (listener != null) {
                listener.onAdLoadFails(null);
            }
        }
    }

    /**
     * Tries the ad at index: a ready ad is reported as a success at once with no load, otherwise
     * its load starts with the false flag; either way index then moves to the next ad. An index
     * outside the list does nothing.
     */
    private void loadCurrent(Ad.AdListener2 listener) {
        if (index < ads.size()) {
            Ad ad = ads.get(index);
            SdkLog.log("Ad Class " + ad.getClass().getName());
            if (ad.isReady()) {
                SdkLog.log("Ads#" + tag + " valid, load success...");
                listener.onAdLoadSuccess(ad);
            } else {
                SdkLog.log("Ads#" + tag + " load one start...");
                ad.load(listener, false);
            }

            index = nextIndex(index, ads.size());
        }
    }

    /**
     * Starts every ad together, passing true to load, and merges their callbacks into a single
     * result for the caller.
     */
    private void loadAll(final Ad.AdListener2 listener) {
        SdkLog.log("Ads#" + tag + " load all start...");
        Ad.AdListener2 all = new Ad.AdListener2() {
            // Guards done so that only the first success reaches the caller even when several ads
            // report.
            private final Boolean lock = true;
            private int remaining = ads.size();
            boolean done;

            @Override
            public void onAdLoadSuccess(Ad currentAd) {
                synchronized (lock) {
                    if (!done) {
                        //只回调一次成功
                        done = true;
                        if (listener != null) {
                            listener.onAdLoadSuccess(currentAd);
                        }
                    }
                    SdkLog.log("Ads#" + tag + " load all success " + currentAd);
                }
            }

            @Override
            public void onAdLoadFails(Ad currentAd) {
                SdkLog.log("Ads#" + tag + " load all fails " + currentAd);
                // remaining drops only on failures, so the caller gets a failure only when every
                // ad fails: with 3 ads, one success and two failures leave it at 1 and no failure
                // is sent.
                remaining--;
                if (remaining <= 0) {
                    if (listener != null) {
                        listener.onAdLoadFails(currentAd);
                    }
                }
            }
        };
        // Ready ads go through the merged listener at once, so one ready ad satisfies the caller
        // without waiting for the loads.
        for (Ad ad : ads) {
            if (ad.isReady()) {
                all.onAdLoadSuccess(ad);
            } else {
                ad.load(all, true);
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // LOAD
    ///////////////////////////////////////////////////////////////////////////

    protected abstract Ad createAd(Context context, SdkConfig.AdPlacement.AdPlatformEntry entry);

    void setup(Context context, SdkConfig.AdPlacement placement, ConsentHandler consent) {
        // The group keeps the application context, while createAd below still receives the context
        // that was passed in.
        this.context = context.getApplicationContext();

        loadOnShow = placement.loadOnShow;
        this.consent = consent;
        this.autoLoad = placement.autoLoad;
        for (SdkConfig.AdPlacement.AdPlatformEntry p : placement.platforms) {
            // Each platform name must have an entry in platformSupported, since the Integer is
            // unboxed before the comparison.
            Integer support = SdkConfig.platformSupported.get(p.name);
            if (support.intValue() == 1) {
                Ad ad = createAd(context, p);
                // createAd may return null; such entries are left out of the list.
                if (ad != null) {
                    ad.setConsent(consent);
                    ads.add(ad);
                }
            } else {
                SdkLog.log("Ads#platform " + p.name + " is not supported in this device");
            }
        }

        if (loadOnShow) {
            //在需要加载的情况下，准备加载
            preload();
        }
    }

    /**
     * The group's single load entry point; the strategy is fixed by autoLoad from the placement.
     */
    public void load(Ad.AdListener2 callback) {
        if (autoLoad) {
            loadAll(callback);
        } else {
            loadOneByOne(callback);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC
    ///////////////////////////////////////////////////////////////////////////

    public boolean isAnyReady() {
        // Returns true at the first ready ad; when none is ready it returns false at once and
        // posts a load to SdkEnv, which runs only if loadOnShow is set.
        for (Ad ad : ads) {
            if (ad.isReady()) {
                return true;
            }
        }

        SdkEnv.post(new Runnable() {
            @Override
            public void run() {
                if (loadOnShow) {
                    //在需要加载的情况下，准备加载
                    AdGroup.this.load(dummyListener);
                }
            }
        });

        return false;
    }

    protected boolean show(final Ad.ShowListener listener) {
        // Only the first ready ad in list order is shown; the wrapper records shown and clicked on
        // that ad before forwarding to the caller's listener.
        for (final Ad ad : ads) {
            if (ad.isReady()) {
                ad.show(new Ad.ShowListener() {

                    @Override
                    public void onAdShow() {
                        ad.reportShown();
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        ad.reportClicked();
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdReward(boolean user) {
                        if (listener != null) {
                            listener.onAdReward(user);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        //每次在onAdClosed之后，更新加载一次
                        if (loadOnShow) {
                            Log.d("Ads", "AdClosed, load other ad");
                            //关闭的时候，重新预加载一次别的备选广告
                            preload();
                        }
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    @Override
                    public void onAdShowFails() {
                        if (loadOnShow) {
                            //如果没有显示上，那么就调用load
                            preload();
                        }
                        if (listener != null) {
                            listener.onAdShowFails();
                        }
                    }
                });
                // The fade transition is applied to whatever activity SdkEnv reports, and is
                // skipped when it has none.
                Activity activity = SdkEnv.getActivity();
                if (activity != null) {
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
                return true;
            }
        }

        // With nothing ready, a load may start before the failure is reported; the failure
        // callback runs on the calling thread.
        if (loadOnShow) {
            load(dummyListener);
        }

        if (listener != null) {
            listener.onAdShowFails();
        }
        return false;
    }

    protected void preload() {
        load(dummyListener);
    }

    @Override
    public void release() {
        // After release the list is empty, so isAnyReady is false and show fails until setup fills
        // it again.
        for (Ad ad : ads) {
            ad.destroy();
        }

        try {
            ads.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
