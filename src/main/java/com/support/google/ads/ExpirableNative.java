/*
 * Records when native data loaded and calls it stale an hour later; BaseAd reuses the static
 * expired check for its own load time.
 */
package com.support.google.ads;

/**
 * Native data that goes stale an hour after it loaded.
 */
public abstract class ExpirableNative {
    /**
     * 60 * 60 * 1000 is 3,600,000 ms, which is one hour; the L suffix makes the product a long.
     */
    private static final long EXPIRE_MILLIS = 60 * 60 * 1000L;
    private long loadTime;

    protected void markLoaded() {
        loadTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return expired(loadTime);
    }

    /**
     * A load time not yet marked (0) is not expired: the adapters report success before they mark
     * it.
     */
    static boolean expired(long loadTime) {
        // For example, data loaded at time t and checked at t + 3,600,001 ms is expired, but at
        // exactly t + 3,600,000 it is not, because the test is strictly greater.
        return loadTime != 0 && System.currentTimeMillis() - loadTime > EXPIRE_MILLIS;
    }
}
