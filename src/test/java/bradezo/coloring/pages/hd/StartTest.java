/*
 * Robolectric tests of the launcher Start and of BackgroundSoundService. They cover the menu
 * buttons that start Main and BlankMain, the looping background sound, the music toggle and its
 * icon colour, and the "p" and "r" messages, which act only on screen and sound state. They also
 * cover a phone call arriving while the music is off, and the ad strip on both screens. Tests
 * share state through static fields (Start.SoundIsOn, Start.ActiveBannerProvider) and through
 * App.service, whose player they inspect. Several tests depend on the order of their steps,
 * because each step starts from the player state left by the one before.
 */
package bradezo.coloring.pages.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.heyzap.sdk.ads.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTheMenuAndOpensBothScreens() throws Exception {
        Start start = App.launch();
        for (int id : new int[] {R.id.ColoringPage, R.id.Blank, R.id.music})
            assertTrue(start.findViewById(id).isShown());

        start.findViewById(R.id.ColoringPage).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // straight after that click.
        assertEquals(Main.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.Blank).performClick();
        assertEquals(BlankMain.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceLoopsTheSoundWhileSoundIsOn() throws Exception {
        App.launch();
        // The shadow player records the raw resource it was created from.
        assertEquals(R.raw.sound, shadowOf(App.service.player).getSourceResId());
        assertTrue(App.service.player.isLooping());
        assertTrue(App.service.player.isPlaying());
    }

    @Test
    public void musicButtonSwitchesTheMusicAndItsIcon() throws Exception {
        Start start = App.launch();
        View music = start.findViewById(R.id.music);

        music.performClick();
        App.idle();
        assertFalse(Start.SoundIsOn);
        assertFalse(App.service.player.isPlaying());
        // Pink is expected when the music is off and green when it is back on, read from the
        // button's rendered background.
        assertEquals(Color.parseColor("#EF9A9A"), pixel(music.getBackground()));

        music.performClick();
        App.idle();
        assertTrue(Start.SoundIsOn);
        assertTrue(App.service.player.isPlaying());
        assertEquals(Color.parseColor("#A5D6A7"), pixel(music.getBackground()));
    }

    @Test
    public void pauseOnlyWithTheScreenOffAndResumeOnlyWithItOnAndSoundOn() throws Exception {
        App.launch();
        PowerManager power = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);

        // With the screen still interactive, "p" must not pause.
        send("p");
        assertTrue("screen on: keeps playing", App.service.player.isPlaying());

        // Making the power manager non-interactive stands in for the screen turning off.
        shadowOf(power).setIsInteractive(false);
        send("p");
        assertFalse("screen off: pauses", App.service.player.isPlaying());
        // While the screen is off, "r" must be ignored even though sound is on.
        send("r");
        assertFalse("screen off: stays paused", App.service.player.isPlaying());

        shadowOf(power).setIsInteractive(true);
        // SoundIsOn is set directly rather than through the button, so only the sound flag blocks
        // the resume.
        Start.SoundIsOn = false;
        send("r");
        assertFalse("sound off: stays paused", App.service.player.isPlaying());

        Start.SoundIsOn = true;
        send("r");
        assertTrue(App.service.player.isPlaying());
    }

    @Test
    public void aRingWhileTheMusicWasNeverStartedLeavesItReadyToPlay() throws Exception {
        Start start = App.launch();
        start.findViewById(R.id.music).performClick();
        App.idle();
        // The system restarts the sticky service with the music off, so its player is only prepared.
        BackgroundSoundService service = Robolectric.buildService(BackgroundSoundService.class).create().startCommand(0, 2).get();
        // EMULATE makes a call that is invalid for the player's state move it to the error state.
        // A wrong pause or stop during the call would then fail the PREPARED check below.
        shadowOf(service.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing followed by idle is a call that came in and ended.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        App.idle();
        assertFalse(service.player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(service.player).getState());
    }

    @Test
    public void bannerStripIsSizedByTheScreenWidth() throws Exception {
        // Each width qualifier pairs with the strip height at the same index in heights.
        String[] widths = {"w320dp-h470dp", "w480dp-h800dp", "w728dp-h1000dp"};
        int[] heights = {50, 60, 90};
        for (int i = 0; i < widths.length; i++) {
            RuntimeEnvironment.setQualifiers(widths[i]);
            for (int screen : new int[] {R.id.ColoringPage, R.id.Blank}) {
                Activity activity = App.screen(screen);
                ViewGroup ad = (ViewGroup) activity.findViewById(R.id.ad);
                // The failure message is the qualifier string, so a failure shows which width
                // broke.
                assertEquals(widths[i], heights[i], ad.getHeight());
                // With the default banner provider, the strip's first child is an AdView.
                assertTrue(ad.getChildAt(0) instanceof AdView);
            }
        }
    }

    @Test
    public void heyzapBannerIsMadeForTheScreenItShowsOn() throws Exception {
        for (int screen : new int[] {R.id.ColoringPage, R.id.Blank}) {
            // A fresh launcher for each screen, so each screen is built from a new start.
            Start start = App.launch();
            // The provider is set after the launch and before the click, so the screen the click
            // opens is built with HEYZAP.
            Start.ActiveBannerProvider = Start.BANNER_PROVIDER.HEYZAP;
            start.findViewById(screen).performClick();
            Activity activity = App.follow(start);
            View banner = ((ViewGroup) activity.findViewById(R.id.ad)).getChildAt(0);
            assertTrue(banner instanceof BannerAdView);
            // The banner must be built with the screen's activity as its context, not the
            // launcher's.
            assertEquals(activity, banner.getContext());
        }
    }

    private static void send(String command) {
        Start.sendMessage(command);
        App.idle();
    }

    private static int pixel(Drawable drawable) {
        // The drawable is drawn into a 96 by 96 bitmap and sampled 8 pixels in from the left on
        // the middle row.
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 96, 96);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(8, 48);
    }
}
