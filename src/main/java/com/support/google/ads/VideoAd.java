/*
 * Adds the Activity result, start and stop callbacks that a host must forward to a rewarded video
 * adapter.
 */
package com.support.google.ads;

import android.content.Intent;

/**
 * A rewarded video adapter, which also follows the host's Activity.
 */
public abstract class VideoAd extends BaseAd {
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onStart();

    public abstract void onStop();
}
