// Stand-in for the Heyzap SDK's BannerAdView, which no public registry serves. It is an empty view
// that never fetches an ad.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {
    public BannerAdView(Activity activity) {
        super(activity);
    }

    public void load() {
    }

    public void destroy() {
    }
}
