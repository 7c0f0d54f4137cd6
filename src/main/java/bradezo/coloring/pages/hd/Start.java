/*
 * Runs the entry screen and holds process-wide state that other screens read: the sound flag, the
 * banner provider, the interstitial ad and the Messenger to BackgroundSoundService. onCreate loads
 * the ad, wires the two navigation buttons and the music toggle, then starts and binds the
 * service. The binding callback fills mService, and from then on sendMessage forwards string
 * commands to the service. Resume and pause send "r" and "p", and onDestroy drops the binding.
 */
package bradezo.coloring.pages.hd;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The launcher screen: opens the colouring pages or the blank page, switches the music on and
 * off, and owns the background music service and the interstitial ad the other screens use.
 */
public class Start extends Activity {

    public enum BANNER_PROVIDER {
        ADMOB,
        MMEDIA,
        HEYZAP
    }

    /**
     * Static, so the choice outlives this activity; onCreate sets the button icon from it, which
     * keeps the icon right when the screen is rebuilt.
     */
    public static boolean SoundIsOn = true;
    public static BANNER_PROVIDER ActiveBannerProvider = BANNER_PROVIDER.ADMOB;
    public static InterstitialAd AdmobInterstitial;

    /** Set once BackgroundSoundService is bound; until then messages are dropped. */
    static Messenger mService;

    private Button musicButton;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Wraps the service's binder so Message objects reach its handler.
            mService = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mService = null;
        }
    };

    /**
     * Sends BackgroundSoundService one command ("on", "off", "p" or "r") under the key "MyString".
     */
    public static void sendMessage(String value) {
        if (mService == null) return;
        // The command travels in the Bundle, not in the what or arg fields of the pooled Message.
        Message msg = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("MyString", value);
        msg.setData(bundle);
        try {
            mService.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void ShowInterstitial() {
        // Callers may call this at any time. Before onCreate creates the ad, or while it is still
        // loading, nothing is shown and nothing is retried.
        if (AdmobInterstitial != null && AdmobInterstitial.isLoaded())
            AdmobInterstitial.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.open);

        // A new ad is made on every onCreate, so a rebuilt start screen replaces the shared
        // instance that the other screens show.
        AdmobInterstitial = new InterstitialAd(this);
        AdmobInterstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdmobInterstitial.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());

        findViewById(R.id.ColoringPage).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Start.this, Main.class));
            }
        });
        findViewById(R.id.Blank).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(Start.this, BlankMain.class));
            }
        });
        musicButton = (Button) findViewById(R.id.music);
        // The icon follows the static flag, not the layout's default background.
        musicButton.setBackgroundResource(SoundIsOn ? R.drawable.sound_on : R.drawable.sound_off);
        musicButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag flips first, so both the message and the icon use the new state.
                SoundIsOn = !SoundIsOn;
                sendMessage(SoundIsOn ? "on" : "off");
                musicButton.setBackgroundResource(SoundIsOn ? R.drawable.sound_on : R.drawable.sound_off);
            }
        });

        // Started as well as bound, so the service keeps running after unbindService; binding is
        // what supplies the Messenger.
        Intent service = new Intent(this, BackgroundSoundService.class);
        startService(service);
        bindService(service, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bind callbacks arrive later on the main thread, so on first launch this "r" usually
        // arrives before mService is set and is dropped.
        sendMessage("r");
    }

    @Override
    protected void onPause() {
        super.onPause();
        sendMessage("p");
    }

    @Override
    protected void onDestroy() {
        // Only the binding is released here; the service started above stays up.
        unbindService(mConnection);
        super.onDestroy();
    }
}
