/*
 * A ConsentHandler that needs nothing: it never asks, treats every user as outside the EEA and
 * consenting, and adds no extras, so requests carry no consent extras.
 */
package com.support.google.ads;

import android.content.Context;
import android.os.Bundle;

import com.support.google.SdkConfig;

/**
 * Used when no consent module loads: granted, not EEA, no extras.
 */
public class EmptyConsent implements ConsentHandler {
    @Override
    public void init(Context context, SdkConfig.ConsentConfig config) {
    }

    @Override
    public void show() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isGranted() {
        return true;
    }

    @Override
    public boolean isEea() {
        return false;
    }

    @Override
    public Bundle getExtras() {
        return null;
    }
}
