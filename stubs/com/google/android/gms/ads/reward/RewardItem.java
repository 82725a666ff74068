/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads.reward;

/**
 * Empty here; the real class carries a reward type and amount.
 */
public class RewardItem {
}
