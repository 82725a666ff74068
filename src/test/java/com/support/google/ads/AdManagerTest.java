/*
 * Drives AdManager end to end under Robolectric with a JSON config whose platforms are all named
 * dfp. In that config the tests expect an entry with an empty unit id to fail and an entry with an
 * id to load on a later main-looper turn. Every test begins with start(false): the config is
 * parsed, a fresh Activity is resumed, every ad is loaded and the looper is idled. Listener
 * callbacks are appended to events as words, so each test compares one list to check which
 * callbacks ran and in what order. Time rules, such as expiry and the home-ad interval, are
 * checked by advancing the paused main looper's clock.
 */
package com.support.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.support.google.SdkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /** Two placements of each kind; the first platform of each "one by one" placement has no unit id. */
    static final String CONFIG = """
            {"enabled": true,
             "bannerAds": {"banner": {"enabled": true, "platforms": [{"name": "dfp", "unitId": ""}, {"name": "dfp", "unitId": "b1"}]},
                           "banner2": {"enabled": true, "autoLoad": true, "platforms": [{"name": "dfp", "unitId": "b2", "bannerSize": "rect"}]},
                           "off": {"enabled": false, "platforms": [{"name": "dfp", "unitId": "b3"}]}},
             "fullAds": {"full": {"enabled": true, "platforms": [{"name": "dfp", "unitId": ""}, {"name": "dfp", "unitId": "f1"}]},
                         "full2": {"enabled": true, "autoLoad": true, "platforms": [{"name": "dfp", "unitId": ""}, {"name": "dfp", "unitId": "f2"}]},
                         "broken": {"enabled": true, "platforms": [{"name": "dfp", "unitId": ""}, {"name": "dfp", "unitId": ""}]}},
             "rewardAds": {"video": {"enabled": true, "loadOnShow": true, "platforms": [{"name": "dfp", "unitId": ""}, {"name": "dfp", "unitId": "v1"}]},
                           "video2": {"enabled": true, "platforms": [{"name": "dfp", "unitId": "v2"}]}},
             "nativeAds": {"native": {"enabled": true, "platforms": [{"name": "dfp", "unitId": ""}, {"name": "dfp", "unitId": "n1", "unified": true, "limitClickArea": true}]},
                           "native2": {"enabled": true, "loadOnShow": true, "platforms": [{"name": "dfp", "unitId": "n2"}]}},
             "schedule": {"types": ["full", "video"], "keys": ["full", "video"], "delaySeconds": 1, "minInterval": 300},
             "consent": {"eea": %s},
             "payment": {"type": "billing", "products": [{"id": 1, "sku": "coins", "price": "$0.99"}, {"id": 2, "sku": "no_ads", "price": "$2.99"}]}}
            """;

    private final AdManager manager = AdManager.getInstance();
    private Activity activity;
    /**
     * Each listener below appends a word, so one list comparison checks which callbacks ran and in
     * what order.
     */
    private final List<String> events = new ArrayList<>();

    private final Ad.ShowListener show = new Ad.ShowListener() {
        public void onAdShow() { events.add("show"); }
        public void onAdClicked() { events.add("click"); }
        public void onAdReward(boolean user) { events.add("reward"); }
        public void onAdClosed() { events.add("close"); }
        public void onAdShowFails() { events.add("fail"); }
    };

    private final Ad.AdListener2 load = new Ad.AdListener2() {
        public void onAdLoadSuccess(Ad currentAd) { events.add("loaded"); }
        public void onAdLoadFails(Ad currentAd) { events.add("failed"); }
    };

    private final NativeData.NativeLoadListener nativeLoad = new NativeData.NativeLoadListener() {
        public void onNativeAdLoaded(View view) { events.add("native " + (view != null)); }
        public void onNativeAdLoadFails() { events.add("native failed"); }
    };

    /**
     * Runs the tasks already due on the paused main looper, where the stub networks post their
     * results; time-based tests move the clock further with idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Order matters: the config is parsed before the manager reads it, the new Activity is resumed
     * before loadAds, and idle delivers the posted results, so each test starts after the first
     * loads.
     */
    private void start(boolean eea) throws Exception {
        SdkConfig.getInstance().parse(String.format(CONFIG, eea));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.onResume(activity);
        manager.loadAds(activity, true);
        idle();
    }

    @Before
    public void setUp() throws Exception {
        // Non-EEA by default; the consent test calls start(true) itself.
        start(false);
    }

    @Test
    public void setupBuildsOneGroupPerEnabledPlacementAndOneAdPerPlatform() {
        // Every platform entry becomes an ad, even one with an empty unit id, and the disabled
        // placement gets no group.
        assertEquals(2, BannerAd.find("banner").ads.size());
        assertNull(BannerAd.find("off"));
        assertEquals(2, FullScreenAd.find("full2").ads.size());
        assertNotNull(RewardAd.find("video2"));
        assertNotNull(NativeAd.find("native2"));
    }

    @Test
    public void bannerShowsInTheActivityClosesAndAttachesToAHostView() {
        manager.showBannerWithAnimation("banner", Gravity.BOTTOM, android.R.anim.fade_in);
        idle();
        assertTrue(manager.isBannerReady("banner"));
        // Index 1 is the entry with unit id b1; index 0 has an empty id.
        View banner = ((BannerItem) BannerAd.find("banner").ads.get(1)).getView();
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        manager.closeBanner("banner");
        idle();
        assertNull(banner.getParent());

        // After the close, attachBannerView moves the same view into a host, and getBannerView
        // hands it back detached.
        FrameLayout host = new FrameLayout(activity);
        manager.attachBannerView("banner", host);
        assertSame(host, banner.getParent());
        assertSame(banner, manager.getBannerView("banner"));
        assertNull(banner.getParent());
        // banner2 has autoLoad, yet it is not ready until showBanner is called.
        assertFalse(manager.isBannerReady("banner2"));
        manager.showBanner("banner2", Gravity.TOP);
        idle();
        assertTrue(manager.isBannerReady("banner2"));
    }

    @Test
    public void fullScreenFallsBackToTheNextNetworkThenShowsOnce() {
        manager.loadFullAd("full", new Ad.AdListener2() {
            // Records the index of the ad that loaded, to show which network won.
            public void onAdLoadSuccess(Ad currentAd) { events.add("loaded " + FullScreenAd.find("full").ads.indexOf(currentAd)); }
            public void onAdLoadFails(Ad currentAd) { events.add("failed"); }
        });
        idle();
        // A single success from index 1: index 0's empty id fails, and the group moves on without
        // reporting that failure.
        assertEquals(List.of("loaded 1"), events);
        assertTrue(manager.isFullReady("full"));
        manager.noteFullAdShow("full");
        manager.showFullAd("full", show);
        idle();
        assertEquals(List.of("loaded 1", "show", "close"), events);
        // One load gives one show, so the shown ad is no longer ready.
        assertFalse(manager.isFullReady("full"));
        manager.showFullAd("full", show);
        manager.showFullAd("nothing", show);
        manager.loadFullAd("nothing", load);
        idle();
        // The repeated show and the unknown key's show each fail once, and loading the unknown key
        // reports failure.
        assertEquals(List.of("loaded 1", "show", "close", "fail", "fail", "failed"), events);
    }

    @Test
    public void loadFailsOnceWhenEveryNetworkFailsAndAllAtOnceSucceedsOnce() {
        FullScreenAd.find("broken").load(load);
        idle();
        // Both networks of broken fail, yet the listener hears one failure.
        assertEquals(List.of("failed"), events);
        events.clear();
        FullScreenAd.find("full2").load(load);
        idle();
        // full2 has one failing and one loading network, and the listener hears one success.
        assertEquals(List.of("loaded"), events);
    }

    @Test
    public void aLoadedFullScreenAdExpiresAfterAnHour() {
        manager.loadFullAd("full", load);
        idle();
        // The two idleFor calls put the expiry between 59 and 61 minutes after the load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertTrue(manager.isFullReady("full"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertFalse(manager.isFullReady("full"));
    }

    @Test
    public void rewardedVideoShowsRewardsClosesAndReloads() {
        assertTrue(manager.isRewardAvailable("video"));
        // video has loadOnShow; video2 has a unit id, yet it is expected not to be available.
        assertFalse(manager.isRewardAvailable("video2"));
        manager.showVideoAd("video", show);
        idle();
        assertEquals(List.of("show", "reward", "close"), events);
        // Available again after the close, so the video was reloaded.
        assertTrue(manager.isRewardAvailable("video"));
    }

    @Test
    public void destroyedOrFailedAdsAreNotReadyAndFailTheirShow() {
        Ad banner = BannerAd.find("banner").ads.get(1);
        manager.showBanner("banner", Gravity.BOTTOM);
        idle();
        banner.destroy();
        assertFalse(banner.isReady());

        // Destroys index 1, the only video entry with a unit id, so the show fails and no show
        // event is recorded.
        RewardAd.find("video").ads.get(1).destroy();
        manager.showVideoAd("video", show);
        idle();
        assertEquals(List.of("fail"), events);

        NativeAdItem item = (NativeAdItem) NativeAd.find("native").ads.get(0);
        // Index 0 of native has an empty unit id, so its own load reports result 2.
        NativeData failed = item.createNative();
        failed.setConsent(item.consent);
        failed.loadNative((data, result) -> events.add("native " + result));
        idle();
        failed.destroy();
        assertEquals(List.of("fail", "native 2"), events);
    }

    @Test
    public void nativeAdLoadsIntoTaggedHostViewsAndIsUsedOnce() {
        LinearLayout host = new LinearLayout(activity);
        for (String tag : new String[]{"title", "body", "call_to_action"}) {
            TextView text = new TextView(activity);
            text.setTag(tag);
            text.setClickable(true);
            host.addView(text);
        }
        // The host's three views carry tags from NativeView, and all of them start clickable.
        manager.loadNativeAdInto("native", host, nativeLoad, null);
        manager.loadNativeAd("nothing", android.R.layout.simple_list_item_1, nativeLoad, null);
        idle();
        // The unknown key's failure comes first, although it was asked for second.
        assertEquals(List.of("native failed", "native true"), events);
        // The title holds n1, the second entry's id, so the fill came from that network.
        assertEquals("Test ad n1", ((TextView) host.findViewWithTag("title")).getText().toString());
        assertEquals("Install", ((TextView) host.findViewWithTag("call_to_action")).getText().toString());
        // n1 has limitClickArea, so the title stops taking clicks while the call to action keeps
        // them.
        assertFalse(host.findViewWithTag("title").isClickable());
        assertTrue(host.findViewWithTag("call_to_action").isClickable());

        // Loading the same placement again succeeds again.
        manager.loadNativeAd("native", android.R.layout.simple_list_item_1, nativeLoad, null);
        idle();
        assertEquals("native true", events.get(2));

        assertTrue(manager.isNativeReady("native2"));
        assertEquals("Test ad n2", manager.getNativeAd("native2").getTitle());
        // Getting the ad uses it up, so the placement stays not ready until it reloads.
        assertFalse(manager.isNativeReady("native2"));
        // idle lets native2 load again before the views are built.
        idle();
        View built = manager.createNativeAdViewByPos("native2", android.R.layout.simple_list_item_1, null);
        assertNotNull(built);
        // By layout the placement gives a built view; into the host it gives null.
        assertNull(manager.createNativeAdViewInto("native2", host, null));
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(built);
        // attachNativeView is expected to take the view out of its parent.
        manager.attachNativeView("native2", built);
        assertNull(built.getParent());
    }

    @Test
    public void homeAdShowsAfterTheHomeKeyAndKeepsItsInterval() {
        // Waits out the config's 300-second minInterval first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        manager.registerHome(activity);
        // The home key arrives as a close-system-dialogs broadcast with reason homekey.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        manager.setLoadingListener(new Ad.LoadingListener() {
            public void showLoading() { events.add("loading"); }
            public void closeLoading() { events.add("done"); }
        });
        assertTrue(manager.canShowHomeAd());
        manager.markHomePending();
        manager.onWindowResume(activity);
        // The pending home ad shows loading at once, ahead of the one-second delaySeconds.
        assertEquals(List.of("loading"), events);
        // After delaySeconds the loading closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idle();
        assertEquals(List.of("loading", "done"), events);
        assertTrue(manager.isRewardAvailable("video"));
        // minInterval now blocks another home ad until 300 more seconds pass.
        assertFalse(manager.canShowHomeAd());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(manager.canShowHomeAd());

        manager.unregisterHome(activity);
        // With home unregistered and finishOnResume set, resuming the window finishes the
        // Activity.
        manager.setFinishOnResume(true);
        manager.onWindowResume(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void consentAsksAnEeaUserAndRequestsCarryTheAnswer() throws Exception {
        // Asked for before start(true); the dialog is expected once the EEA config is loaded.
        manager.showConsent();
        start(true);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(manager.isConsentGiven());
        ShadowLog.clear();
        manager.loadFullAd("full", load);
        idle();
        // A declined answer still loads, and that load is logged as an EEA load.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("Full#dfp EEA load")));

        manager.showConsent();
        idle();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(manager.isConsentGiven());

        // With eea false the given consent stays, and no dialog is showing.
        manager.showConsent();
        start(false);
        idle();
        assertTrue(manager.isConsentGiven());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
    }

    @Test
    public void crossPromotionShowsPlaceholdersWhereAskedAndCloses() {
        assertTrue(manager.hasDeliciousAd() && manager.hasDeliciousIcon() && manager.hasDeliciousBanner() && manager.hasDeliciousVideo());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The icon takes x and y as margins; its zero width and height are not checked.
        manager.showIconAd(10, 20, 0, 0, "client");
        manager.showBannerAd(0, 100, 300, 50, "client");
        idle();
        FrameLayout.LayoutParams icon = (FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams();
        assertEquals(List.of(10, 20), List.of(icon.leftMargin, icon.topMargin));
        // Children appear in call order: the icon at 0, the banner at 1.
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) content.getChildAt(1).getLayoutParams();
        assertEquals(List.of(0, 100, 300, 50), List.of(banner.leftMargin, banner.topMargin, banner.width, banner.height));
        manager.closeDeliciousIcon();
        manager.closeDeliciousBanner();
        manager.showDeliciousVideo("client");
        idle();
        // Only the video remains after both closes, and a click on it removes it.
        assertEquals(1, content.getChildCount());
        content.getChildAt(0).performClick();
        assertEquals(0, content.getChildCount());
    }
}
