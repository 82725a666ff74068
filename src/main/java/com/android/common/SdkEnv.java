/*
 * Holds process-wide static state for the SDK: a Handler on the main Looper for posting work, a
 * weak reference to the Activity the host last set, and a flag for whether the last closing of
 * system dialogs came from the Home key. The host must call setActivity before anything relies on
 * getActivity, and must pair registerHomeKey with unregisterHomeKey on the same Activity. fixDp
 * converts density-independent pixels using the system display density.
 */
package com.android.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * The main thread, the current Activity and the Home key, as the SDK sees them.
 */
public class SdkEnv {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Weak, so that holding the Activity here never keeps it alive once it is gone; getActivity
     * then returns null, as it does before any setActivity.
     */
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static boolean home;

    /**
     * The system closes its dialogs with reason "homekey" when the Home key is pressed; any other
     * reason means the app was left some other way.
     */
    private static final BroadcastReceiver homeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            home = "homekey".equals(intent.getStringExtra("reason"));
        }
    };

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public static void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    public static Activity getActivity() {
        return activity.get();
    }

    /**
     * True when the app was last left through the Home key.
     */
    public static boolean isHome() {
        return home;
    }

    public static void registerHomeKey(Activity activity) {
        activity.registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS),
                Context.RECEIVER_EXPORTED);
    }

    public static void unregisterHomeKey(Activity activity) {
        activity.unregisterReceiver(homeReceiver);
    }

    public static int fixDp(int dp) {
        // For example, 8 dp at density 2.75 gives 22.0, which rounds to 22, and 3 dp at density
        // 1.5 gives 4.5, which rounds to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
