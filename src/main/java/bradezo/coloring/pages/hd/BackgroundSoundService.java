/*
 * Plays a looping background track as a started and bound service, pausing and resuming it from
 * three sources: start commands, messages sent through its Messenger, and phone call state. The
 * player is built in onCreate, so every later handler expects it to exist; onDestroy stops and
 * releases it and unregisters the call listener. The resume paths check the shared Start.SoundIsOn
 * flag, while the explicit on and off messages ignore it.
 */
package bradezo.coloring.pages.hd;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class BackgroundSoundService extends Service {

    MediaPlayer player;
    TelephonyManager mgr;

    PhoneStateListener phoneStateListener;
    /**
     * Clients that bind receive this Messenger's binder, and their messages are delivered to
     * IncomingHandler.
     */
    final Messenger myMessenger = new Messenger(new IncomingHandler());

    public boolean isScreenOn() {
        PowerManager powermanager = (PowerManager)getSystemService(POWER_SERVICE);
        // Before API 21 the older isScreenOn call is used; from then on isInteractive reports the
        // same screen state.
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP ? powermanager.isScreenOn() : powermanager.isInteractive();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myMessenger.getBinder();
    }


    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                String value = msg.getData().getString("MyString");

                // The p message pauses only while the screen is off, and r resumes only while the
                // screen is on and the sound setting allows it.
                if("p".equals(value)) // Stop playing
                {
                    if (player.isPlaying() && !isScreenOn())
                        player.pause();
                }
                else if ("r".equals(value)) // Resume play music
                {
                    if (!player.isPlaying() && isScreenOn() && Start.SoundIsOn)
                        player.start();
                }
                else if ("on".equals(value))
                {
                    if (!player.isPlaying())
                        player.start();
                }
                else if ("off".equals(value))
                {
                    if (player.isPlaying())
                        player.pause();
                }
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        player = MediaPlayer.create(this, R.raw.sound);
        player.setLooping(true);
        player.setVolume(100, 100);

        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Ringing pauses the track and a return to idle resumes it if sound is on; other
                // states, such as an ongoing call, change nothing.
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    // Phone going ringing
                    if (player.isPlaying())
                        player.pause();
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    // Phone idle
                    if (!player.isPlaying() && Start.SoundIsOn)
                        player.start();
                }
                super.onCallStateChanged(state, incomingNumber);
            }

        };

        mgr = (TelephonyManager)
                getSystemService(TELEPHONY_SERVICE);
        if(mgr != null) {
            mgr.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Start.SoundIsOn)
            player.start();
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        // The call listener is removed here so the telephony service no longer holds it after the
        // service ends.
        if(mgr != null) {
            mgr.listen(phoneStateListener,
                    PhoneStateListener.LISTEN_NONE);
        }
    }
}
