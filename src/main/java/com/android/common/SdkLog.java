/*
 * Sends every SDK message to logcat at debug level under the tag "SdkLog".
 */
package com.android.common;

import android.util.Log;

/**
 * The SDK's one log tag.
 */
public class SdkLog {
    public static void log(String message) {
        Log.d("SdkLog", message);
    }
}
