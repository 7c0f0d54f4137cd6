// Stand-in for the Google Mobile Ads SDK's AdRequest, which no public registry serves.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
