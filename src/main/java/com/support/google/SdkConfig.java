/*
 * Parses the host's JSON into one shared SdkConfig whose sections are final objects updated in
 * place. parse clears and refills each placement map, rebuilds the schedule arrays, and replaces
 * the consent flag and the payment products, so a section missing from new JSON resets to defaults
 * instead of keeping its old values. Placements are built through a factory, so native placements
 * get NativeRequestConfig entries while the others get plain AdPlatformEntry ones.
 */
package com.support.google;

import com.support.google.payment.Payment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * The SDK's settings, handed over by the host as JSON whose names are the field names. Every
 * section is filled in place, so a reference taken earlier sees the values parsed later.
 */
public class SdkConfig {
    private static final SdkConfig instance = new SdkConfig();

    /** Platform name to 1 where this build has the adapter com.support.NAME. */
    public static final Map<String, Integer> platformSupported = new HashMap<>();

    static {
        // Only "dfp" is listed, so it is the one platform name marked as supported.
        platformSupported.put("dfp", 1);
    }

    private boolean enabled;
    /**
     * LinkedHashMap keeps the placements in the order in which parse put them.
     */
    public final Map<String, AdPlacement> bannerAds = new LinkedHashMap<>();
    public final Map<String, AdPlacement> fullAds = new LinkedHashMap<>();
    public final Map<String, AdPlacement> rewardAds = new LinkedHashMap<>();
    public final Map<String, NativePlacement> nativeAds = new LinkedHashMap<>();
    public final AdSchedule schedule = new AdSchedule();
    public final ConsentConfig consent = new ConsentConfig();
    public final PaymentConfig payment = new PaymentConfig();

    public static SdkConfig getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Replaces every value with those of the host's JSON, for example
     * {"enabled": true, "bannerAds": {"KEY": {"enabled": true, "platforms": [{"name": "dfp", "unitId": "..."}]}}}.
     * The placement maps are keyed by placement key.
     */
    public synchronized void parse(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        // optBoolean gives false for a missing key, so JSON without "enabled" turns the SDK off.
        enabled = o.optBoolean("enabled");
        placements(o.optJSONObject("bannerAds"), bannerAds, AdPlacement::new);
        placements(o.optJSONObject("fullAds"), fullAds, AdPlacement::new);
        placements(o.optJSONObject("rewardAds"), rewardAds, AdPlacement::new);
        placements(o.optJSONObject("nativeAds"), nativeAds, NativePlacement::new);
        // section returns an empty object for a missing section, so each read below falls back to
        // its default: empty arrays, false and 0.
        JSONObject s = section(o, "schedule");
        schedule.types = strings(s.optJSONArray("types"));
        schedule.keys = strings(s.optJSONArray("keys"));
        schedule.skipHome = s.optBoolean("skipHome");
        schedule.delaySeconds = s.optInt("delaySeconds");
        schedule.minInterval = s.optInt("minInterval");
        consent.eea = section(o, "consent").optBoolean("eea");
        JSONObject p = section(o, "payment");
        // The null fallback leaves type null when the key is missing, not an empty string.
        payment.type = p.optString("type", null);
        // The list is cleared before it is refilled, so products from an earlier parse do not pile
        // up.
        payment.products.clear();
        JSONArray products = p.optJSONArray("products");
        for (int i = 0; products != null && i < products.length(); i++) {
            // Unlike the reads above, getJSONObject and getInt throw JSONException for an entry
            // that is not an object or has no usable id; everything parsed before it has already
            // been replaced.
            JSONObject product = products.getJSONObject(i);
            payment.products.add(new Payment.PaymentProduct(product.getInt("id"), product.optString("sku"),
                    product.optString("price")));
        }
    }

    private static JSONObject section(JSONObject o, String name) {
        JSONObject s = o.optJSONObject(name);
        return s != null ? s : new JSONObject();
    }

    private static String[] strings(JSONArray a) {
        // A missing array gives a zero-length array, never null, so callers can loop over it
        // without checks.
        String[] values = new String[a != null ? a.length() : 0];
        for (int i = 0; i < values.length; i++) {
            values[i] = a.optString(i);
        }
        return values;
    }

    private static <T extends AdPlacement> void placements(JSONObject o, Map<String, T> map,
                                                           BiFunction<String, JSONObject, T> placement) {
        // The map is cleared first, so a section missing from the new JSON leaves an empty map,
        // not the old placements.
        map.clear();
        if (o == null) {
            return;
        }
        for (String key : o.keySet()) {
            // The factory decides the class: AdPlacement::new or NativePlacement::new.
            map.put(key, placement.apply(key, o.optJSONObject(key)));
        }
    }

    public static class AdPlacement {
        public final String key;
        public final boolean enabled;
        public final boolean loadOnShow;
        public final boolean autoLoad;
        public final List<AdPlatformEntry> platforms = new ArrayList<>();

        AdPlacement(String key, JSONObject o) {
            this.key = key;
            // Each flag defaults to false when it is absent.
            enabled = o.optBoolean("enabled");
            loadOnShow = o.optBoolean("loadOnShow");
            autoLoad = o.optBoolean("autoLoad");
            JSONArray a = o.optJSONArray("platforms");
            for (int i = 0; a != null && i < a.length(); i++) {
                platforms.add(entry(a.optJSONObject(i)));
            }
        }

        /**
         * NativePlacement overrides this. It is called from the AdPlacement constructor, so an
         * override must not rely on fields of its own subclass, which are not set yet.
         */
        AdPlatformEntry entry(JSONObject o) {
            return new AdPlatformEntry(o);
        }

        /** One network of a placement: the adapter com.support.NAME and its settings there. */
        public static class AdPlatformEntry {
            public final String name;
            public final String unitId;
            public final String bannerSize;
            public final int width;
            public final int height;

            AdPlatformEntry(JSONObject o) {
                // A missing string becomes "", and a missing width or height becomes 0.
                name = o.optString("name");
                unitId = o.optString("unitId");
                bannerSize = o.optString("bannerSize");
                width = o.optInt("width");
                height = o.optInt("height");
            }
        }
    }

    public static class NativePlacement extends AdPlacement {
        NativePlacement(String key, JSONObject o) {
            super(key, o);
        }

        @Override
        AdPlatformEntry entry(JSONObject o) {
            // Every platform of a native placement carries the native request options below, as
            // well as the common ones.
            return new NativeRequestConfig(o);
        }

        public static class NativeRequestConfig extends AdPlatformEntry {
            public final boolean unified;
            public final boolean portrait;
            private final boolean limitClickArea;

            NativeRequestConfig(JSONObject o) {
                super(o);
                unified = o.optBoolean("unified");
                portrait = o.optBoolean("portrait");
                limitClickArea = o.optBoolean("limitClickArea");
            }

            /** Only the call to action of a bound ad takes clicks. */
            public boolean limitClickArea() {
                return limitClickArea;
            }
        }
    }

    /** Which ads the home ad tries, in order: types[i] ("full" or "video") with placement keys[i]. */
    public static class AdSchedule {
        /**
         * Starts empty rather than null, which matches what strings returns for a missing array.
         */
        public String[] types = new String[0];
        public String[] keys = new String[0];
        public boolean skipHome;
        /**
         * skipHome, delaySeconds and minInterval default to false, 0 and 0 when the schedule
         * leaves them out.
         */
        public int delaySeconds;
        public int minInterval;
    }

    public static class ConsentConfig {
        public boolean eea;
    }

    /** type names the billing module com.support.TYPE.Payment. */
    public static class PaymentConfig {
        public String type;
        public final List<Payment.PaymentProduct> products = new ArrayList<>();
    }
}
