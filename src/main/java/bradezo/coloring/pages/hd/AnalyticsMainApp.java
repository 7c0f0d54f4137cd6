/*
 * Holds the app-wide selected resource kind in a static field, which the application resets to
 * none each time the process starts.
 */
package bradezo.coloring.pages.hd;

import android.app.Application;

public class AnalyticsMainApp extends Application {

    public static RESOURCE_TYPE ActiveType;

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveType = RESOURCE_TYPE.none;
    }

    /**
     * Kind of resource currently selected for drawing.
     */
    public enum RESOURCE_TYPE {
        none,
        pictures,
        shader,
        pattern
    }

}
