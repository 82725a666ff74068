/*
 * Implements ConsentHandler with a yes-or-no dialog and a private SharedPreferences file,
 * "sdk_consent". init must run first, because it sets both the config and the preferences that
 * every other method reads. The stored boolean is the answer, and its absence means the user has
 * not answered yet, which is what show and reset turn on. getExtras turns a missing or negative
 * answer from an EEA user into the request extra for non-personalised ads.
 */
package com.support.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.common.SdkEnv;
import com.support.google.SdkConfig;
import com.support.google.ads.ConsentHandler;

/**
 * Asks a user in the EEA, once, whether ads may be personalised, and keeps the answer across runs.
 */
public class Consent implements ConsentHandler {
    private static final String GRANTED = "granted";

    private SdkConfig.ConsentConfig config;
    private SharedPreferences preferences;
    private Dialog dialog;

    @Override
    public void init(Context context, SdkConfig.ConsentConfig config) {
        this.config = config;
        preferences = context.getSharedPreferences("sdk_consent", Context.MODE_PRIVATE);
    }

    /**
     * Asks over the current Activity, unless the user is outside the EEA, has answered, or is
     * being asked.
     */
    @Override
    public void show() {
        Activity activity = SdkEnv.getActivity();
        // The isShowing check stops a second dialog stacking on the first when show is called
        // again while the user is still choosing.
        if (!isEea() || preferences.contains(GRANTED) || activity == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        // The dialog cannot be cancelled, so back or an outside tap cannot close it without an
        // answer, which would leave GRANTED unset and the question due again.
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May the ads in this app be chosen from your interests?")
                .setCancelable(false)
                .setPositiveButton("Yes", (d, which) -> answer(true))
                .setNegativeButton("No", (d, which) -> answer(false))
                .show();
    }

    private void answer(boolean granted) {
        preferences.edit().putBoolean(GRANTED, granted).apply();
    }

    @Override
    public void reset() {
        preferences.edit().remove(GRANTED).apply();
        show();
    }

    @Override
    public boolean isGranted() {
        // Outside the EEA no consent is needed, so the result is true; an EEA user who has not
        // answered counts as not granted.
        return !isEea() || preferences.getBoolean(GRANTED, false);
    }

    @Override
    public boolean isEea() {
        return config.eea;
    }

    /**
     * Asks the network for non-personalised ads where an EEA user has not consented.
     */
    @Override
    public Bundle getExtras() {
        if (isGranted()) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }
}
