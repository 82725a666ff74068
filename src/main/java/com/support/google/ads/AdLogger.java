/*
 * Writes ad events through SdkLog as a single line separated by spaces and starting with
 * "AdLogger#"; a null argument shows up as the text "null".
 */
package com.support.google.ads;

import com.android.common.SdkLog;

/**
 * One line per ad event: what kind of ad, which placement and network, what happened and how.
 */
public class AdLogger {
    public static void log(String type, String placement, String network, String action, String result) {
        SdkLog.log("AdLogger#" + type + " " + placement + " " + network + " " + action + " " + result);
    }
}
