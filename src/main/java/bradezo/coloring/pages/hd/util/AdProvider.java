/*
 * Holds common ad sizes in dp and checks whether a given width fits the screen.
 */
package bradezo.coloring.pages.hd.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class AdProvider {
    public static final int BANNER_AD_WIDTH = 320;

    public static final int BANNER_AD_HEIGHT = 50;

    public static final int IAB_LEADERBOARD_WIDTH = 728;

    public static final int IAB_LEADERBOARD_HEIGHT = 90;

    public static final int MED_BANNER_WIDTH = 480;

    public static final int MED_BANNER_HEIGHT = 60;

     /**
      * Converts adWidth from dp to pixels using the display density and truncates the result. For
      * example, 320 dp at density 2.0 gives 640 px, so it fits only on screens at least 640 px
      * wide.
      */
     public static boolean canFit(int adWidth, Resources res) {
         int adWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adWidth, res.getDisplayMetrics());
         DisplayMetrics metrics = res.getDisplayMetrics();
         return metrics.widthPixels >= adWidthPx;
    }
}
