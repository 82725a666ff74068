/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class PublisherAdRequest {
    final Bundle extras = new Bundle();
    final List<String> testDevices = new ArrayList<>();

    public static class Builder {
        private final PublisherAdRequest request = new PublisherAdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.extras.putBundle(adapter.getName(), extras);
            return this;
        }

        public Builder addTestDevice(String device) {
            request.testDevices.add(device);
            return this;
        }

        /**
         * Returns the one shared request, unlike the library, which builds a fresh one.
         */
        public PublisherAdRequest build() {
            return request;
        }
    }
}
