/*
 * The consent contract the ads code uses. init receives the consent section of SdkConfig before
 * anything else is called. Consent asks the user through a dialog, while EmptyConsent always
 * grants.
 */
package com.support.google.ads;

import android.content.Context;
import android.os.Bundle;

import com.support.google.SdkConfig;

/**
 * Whether ads may be personalised, and what an ad request must carry to say so.
 */
public interface ConsentHandler {
    void init(Context context, SdkConfig.ConsentConfig config);

    /** Asks the user, where an answer is needed and missing. */
    void show();

    /** Forgets the answer and asks again. */
    void reset();

    boolean isGranted();

    boolean isEea();

    /** The extras for an ad request, or null when it needs none. */
    Bundle getExtras();
}
