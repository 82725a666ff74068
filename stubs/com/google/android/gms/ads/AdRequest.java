/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    final Bundle extras = new Bundle();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.extras.putBundle(adapter.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
