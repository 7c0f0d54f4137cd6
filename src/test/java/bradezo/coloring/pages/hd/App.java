package bradezo.coloring.pages.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric as Android would: the music service the launcher starts and
 * binds, then the launcher activity that the manifest names. The host's part (the service
 * binding and the media length Robolectric cannot read) is set up here.
 */
final class App {
    static BackgroundSoundService service;

    private App() {
    }

    static Start launch() throws Exception {
        // What a fresh process holds: these statics outlive one screen on purpose.
        Start.SoundIsOn = true;
        Start.ActiveBannerProvider = Start.BANNER_PROVIDER.ADMOB;
        BlankMain.ActiveFillBMPInd = 0;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackgroundSoundService.class), service.onBind(null));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Start start = (Start) open(launcher);
        // The one-second debounce of save, share, pictures and magic compares with 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return start;
    }

    /** Opens the activity that `from` last started, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        return (T) open(next);
    }

    /** Launches the app and presses a button on the start screen. */
    static <T extends Activity> T screen(int buttonId) throws Exception {
        Start start = launch();
        start.findViewById(buttonId).performClick();
        return follow(start);
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    static int[] pixels(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int pixel : pixels(bitmap)) if (pixel == color) n++;
        return n;
    }

    /** Length of the run of `color` down column x through row y. */
    static int thickness(Bitmap bitmap, int x, int y, int color) {
        int top = y, bottom = y;
        while (top > 0 && bitmap.getPixel(x, top - 1) == color) top--;
        while (bottom < bitmap.getHeight() - 1 && bitmap.getPixel(x, bottom + 1) == color) bottom++;
        return bitmap.getPixel(x, y) == color ? bottom - top + 1 : 0;
    }

    /** The only file saved under external storage's ColoringImages. */
    static File savedFile() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "ColoringImages").listFiles();
        return files == null || files.length != 1 ? null : files[0];
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A touch gesture on a view: down at the first point, moves through the rest, up at the last. */
    static void drag(View view, float... xy) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        long t = SystemClock.uptimeMillis();
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + last + 1, MotionEvent.ACTION_UP, xy[last], xy[last + 1], 0));
        idle();
    }
}
