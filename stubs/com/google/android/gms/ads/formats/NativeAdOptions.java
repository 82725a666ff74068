/* Stand-in for Google Mobile Ads (an ad service): only the members this SDK calls. */
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static final int ORIENTATION_LANDSCAPE = 2;
    public static final int ORIENTATION_PORTRAIT = 1;

    final int imageOrientation;

    private NativeAdOptions(int imageOrientation) {
        this.imageOrientation = imageOrientation;
    }

    public static class Builder {
        /**
         * The default here is landscape, unlike the real builder, whose default is any
         * orientation.
         */
        private int imageOrientation = ORIENTATION_LANDSCAPE;

        public Builder setImageOrientation(int orientation) {
            imageOrientation = orientation;
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(imageOrientation);
        }
    }
}
