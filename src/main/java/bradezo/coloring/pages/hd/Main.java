/*
 * Runs the coloring screen: it builds a toolbar of six palette swatches, a texture button, a
 * pen-width mode button, an eraser, and buttons for undo, magic, picture choice, save and share
 * around a PuzzleView, with an ad banner above. Each button only changes shared static state (the
 * palette DrawColor, ActiveColorInd, Mode, LineWidth, isErase, isRain) and the shared paint
 * mPaint, then asks the view to redraw. onCreate must run its steps in order: window flags, then
 * the layout with the ad, then view lookup and sizing, then icons and listeners, and only then the
 * resource id lists and the first picture. Saving copies the view's bitmap to a PNG on external
 * storage, and sharing saves silently first and sends that file. Back asks whether to save, and
 * quit() frees the view and finishes.
 */
package bradezo.coloring.pages.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import bradezo.coloring.pages.hd.util.AdProvider;
import bradezo.coloring.pages.hd.util.BitmapLoad;
import bradezo.coloring.pages.hd.util.SingleMediaScanner;

import yuku.ambilwarna.AmbilWarnaDialog;

import static bradezo.coloring.pages.hd.PuzzleView.mPaint;

/**
 * Activity that also serves as the click listener for the images, magic, share and save buttons;
 * the other buttons get their own anonymous listeners in onCreate.
 */
public class Main extends Activity implements View.OnClickListener
/*********************************************************
 * Basict parameters
 *********************************************************/
{
    /**
     * Banner height in pixels, worked out once in SetContentViewAD from the widest ad size that
     * fits the screen.
     */
    public static int adparams_height;
    /**
     * Static, so these outlive the activity instance; onDestroy nulls them so they stop holding
     * the destroyed screen's views.
     */
    public static Button c1Button, c2Button, c3Button, c4Button, c5Button, c6Button;
    private Button chooseImageButton, undoButton, magicButton, modeButton, eraserButton;
    public static Button bShare, bSave, rainButton;
    /**
     * Screen metrics, filled twice in onCreate from the default display.
     */
    public static DisplayMetrics dm;
    /**
     * The six palette colors, indexed by ActiveColorInd from 0 to 5; the color dialog overwrites
     * one slot. onCreate does not reset it, so picked colors survive a new instance within the
     * same process.
     */
    public static int[] DrawColor = new int[]
   /*********************************************************
    * Variables
    *********************************************************/
    {Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW};
    /**
     * Values of Mode: fill mode plus three pen modes, whose widths the mode button sets to 5, 20
     * and 40.
     */
    public static final int COLORING_FILL = 1, PEN_DRAW1 = 2, PEN_DRAW2 = 3, PEN_DRAW3 = 4;
    /**
     * Resource id lists filled by loadResource in onCreate; ShaderResourceInd indexes MyShader.
     */
    public static ArrayList<Integer> Imgid, Imgid_pr, Pattern, MyShader;
    public static boolean isErase, isMainFinished = false;
    /**
     * ActiveColorInd picks the DrawColor slot in use; Mode holds one of the four mode constants.
     */
    public static int ActiveInd = 0, ActiveColorInd, ShaderResourceInd, Mode;
    /**
     * Current stroke width, copied into mPaint whenever a pen mode is chosen or the eraser is
     * picked.
     */
    static int LineWidth = 5;
    static PuzzleView puzzleView;
    LinearLayout color1, color2, color3, color4, color5, color6;
    /**
     * Absolute path of the last PNG written by StoreByteImage, or null after a failed write.
     */
    public static String LastSavedFile;
    /**
     * Bitmap being saved, rebuilt by each PrepareSavePicture call and recycled after compression.
     */
    static Bitmap toFile;
    /**
     * True while the texture button is shown as the selected one, as set by DrawColors.
     */
    public static boolean withShader = false;
    /**
     * True while painting with a bitmap texture instead of a flat color; it keeps the mode button
     * from cycling back to fill mode.
     */
    static boolean isRain = false;
    /**
     * Texture bitmap and the repeating shader built from it when the texture button is pressed.
     */
    Bitmap fillBMP;
    BitmapShader fillBMPshader;
    Animation animShake;
    /**
     * Layout params of the toolbar scroll view; its height in pixels is also used as the side of
     * every square toolbar icon.
     */
    ViewGroup.LayoutParams param;
    public AdView admob_adview;
    private com.heyzap.sdk.ads.BannerAdView bannerAdView;
    /**
     * Same object as this, kept for the banner view constructor.
     */
    Activity activity;
    /**
     * Sets the content view and puts the chosen provider's banner into the ad container, sized to
     * adparams_height. An exception in the provider branch falls back to an AdMob banner; an
     * exception there too finishes the activity.
     */
    private void SetContentViewAD() {
        try {
            try {
                // Starts from the standard banner height, then takes the leaderboard height if
                // that width fits, otherwise the medium banner height; applyDimension turns dp
                // into pixels, so 50 dp at density 2.0 gives 100 px.
                adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdProvider.BANNER_AD_HEIGHT, this.getResources().getDisplayMetrics());
                if (AdProvider.canFit(AdProvider.IAB_LEADERBOARD_WIDTH, this.getResources()))
                    adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdProvider.IAB_LEADERBOARD_HEIGHT, this.getResources().getDisplayMetrics());
                else if (AdProvider.canFit(AdProvider.MED_BANNER_WIDTH, this.getResources()))
                    adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdProvider.MED_BANNER_HEIGHT, this.getResources().getDisplayMetrics());

                // MMEDIA shares the banner view of HEYZAP; any other provider gets the layout with
                // no ad.
                switch (Start.ActiveBannerProvider)  {
                    case ADMOB:
                        // The layout must be set before findViewById can find the ad container.
                        setContentView(R.layout.main);
                        admob_adview = new AdView(this);
                        admob_adview.setAdSize(AdSize.SMART_BANNER);
                        admob_adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                        LinearLayout l = (LinearLayout) findViewById(R.id.ad);
                        l.addView(admob_adview);
                        ViewGroup.LayoutParams adparams = l.getLayoutParams();
                        // The banner view is added first and then the container's params are
                        // resized in place, so the banner row takes the computed height.
                        adparams.height = adparams_height;
                        // Marks the ad request as child-directed before loading.
                        AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
                        admob_adview.loadAd(adRequest);
                        break;
                    case MMEDIA:
                    case HEYZAP:
                        setContentView(R.layout.main);
                        // Built with the activity field, which must already be assigned; onCreate
                        // sets it just before this method runs.
                        bannerAdView = new com.heyzap.sdk.ads.BannerAdView(activity);
                        LinearLayout bannerWrapper = (LinearLayout) findViewById(R.id.ad);
                        bannerWrapper.addView(bannerAdView);
                        ViewGroup.LayoutParams adparams2 = bannerWrapper.getLayoutParams();
                        adparams2.height = adparams_height;
                        bannerAdView.load();
                        break;
                    default:
                        setContentView(R.layout.main);
                        break;
                }
            }
            catch (Exception e) {
                setContentView(R.layout.main);
                admob_adview = new AdView(this);
                admob_adview.setAdSize(AdSize.SMART_BANNER);
                admob_adview.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                LinearLayout l = (LinearLayout) findViewById(R.id.ad);
                l.addView(admob_adview);
                ViewGroup.LayoutParams adparams = l.getLayoutParams();
                adparams.height = adparams_height;

                AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(true).build();
                admob_adview.loadAd(adRequest);
            }
        }
        catch (Exception e) {
            // Leaves the screen if even the fallback layout or banner fails.
            finish();
        }
    }
    /**
     * Styles the palette so the first button/layout pair reads as selected. In plain mode the
     * first button gets the big swatch icon, the other five the small one, and the texture button
     * the small texture icon. In texture mode every swatch is small and the texture button gets
     * the big icon. Callers pass buttons and layouts in matching pairs with their colors, so each
     * swatch keeps its own color whatever the order. A NullPointerException stops the styling
     * partway and is ignored.
     */
    private void DrawColors(Button b1, Button b2, Button b3, Button b4, Button b5, Button b6, LinearLayout color1, LinearLayout color2, LinearLayout color3, LinearLayout color4, LinearLayout color5, LinearLayout color6, int c1, int c2, int c3, int c4, int c5, int c6, boolean isRainbow) {
        try {
            // In texture mode the selected swatch is not highlighted, so which pair is passed
            // first does not matter.
            if (isRainbow) {
                color1.setBackgroundColor(c1);
                color2.setBackgroundColor(c2);
                color3.setBackgroundColor(c3);
                color4.setBackgroundColor(c4);
                color5.setBackgroundColor(c5);
                color6.setBackgroundColor(c6);

                // Each icon is decoded sampled to the toolbar height and then scaled to an exact
                // square of param.height pixels, so param must be set before the first call;
                // onCreate sets it before calling here.
                Drawable drawable_color_small = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.color_small, param.height, param.height), param.height, param.height, true));
                Drawable drawable_shader = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.shader_big, param.height, param.height), param.height, param.height, true));

                // setBackground exists only from API 16; older devices use the deprecated
                // setBackgroundDrawable, which does the same.
                if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    b1.setBackground(drawable_color_small);
                    b2.setBackground(drawable_color_small);
                    b3.setBackground(drawable_color_small);
                    b4.setBackground(drawable_color_small);
                    b5.setBackground(drawable_color_small);
                    b6.setBackground(drawable_color_small);
                    rainButton.setBackground(drawable_shader);
                }
                else {
                    b1.setBackgroundDrawable(drawable_color_small);
                    b2.setBackgroundDrawable(drawable_color_small);
                    b3.setBackgroundDrawable(drawable_color_small);
                    b4.setBackgroundDrawable(drawable_color_small);
                    b5.setBackgroundDrawable(drawable_color_small);
                    b6.setBackgroundDrawable(drawable_color_small);
                    rainButton.setBackgroundDrawable(drawable_shader);
                }
                // Records which branch was drawn, so withShader matches the isRainbow argument of
                // the latest call.
                withShader = true;
            } else {
                Drawable drawable_color_small = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.color_small, param.height, param.height), param.height, param.height, true));
                Drawable drawable_color_big = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.color_big, param.height, param.height), param.height, param.height, true));
                Drawable drawable_shader = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.shader_small, param.height, param.height), param.height, param.height, true));

                if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    b1.setBackground(drawable_color_big);
                    b2.setBackground(drawable_color_small);
                    b3.setBackground(drawable_color_small);
                    b4.setBackground(drawable_color_small);
                    b5.setBackground(drawable_color_small);
                    b6.setBackground(drawable_color_small);
                    rainButton.setBackground(drawable_shader);
                }
                else {
                    b1.setBackgroundDrawable(drawable_color_big);
                    b2.setBackgroundDrawable(drawable_color_small);
                    b3.setBackgroundDrawable(drawable_color_small);
                    b4.setBackgroundDrawable(drawable_color_small);
                    b5.setBackgroundDrawable(drawable_color_small);
                    b6.setBackgroundDrawable(drawable_color_small);
                    rainButton.setBackgroundDrawable(drawable_shader);
                }
                // Swatch colors go on the layouts behind the buttons, so the button icons stay
                // visible on top.
                color1.setBackgroundColor(c1);
                color2.setBackgroundColor(c2);
                color3.setBackgroundColor(c3);
                color4.setBackgroundColor(c4);
                color5.setBackgroundColor(c5);
                color6.setBackgroundColor(c6);
                withShader = false;
            }
        } catch (NullPointerException e) {
        }
    }
    Configuration PortraitConfig;
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(PortraitConfig);
    }
    /**
     * Clears the shake on every palette, texture and eraser button before shaking v, so only the
     * button tapped last keeps moving.
     */
    void StartAnimation(View v)
    /*********************************************************
     * Just start animation
     *********************************************************/
    {
        if (c1Button != null) c1Button.clearAnimation();
        if (c2Button != null) c2Button.clearAnimation();
        if (c3Button != null) c3Button.clearAnimation();
        if (c4Button != null) c4Button.clearAnimation();
        if (c5Button != null) c5Button.clearAnimation();
        if (c6Button != null) c6Button.clearAnimation();
        if (rainButton != null) rainButton.clearAnimation();

        if (eraserButton != null) eraserButton.clearAnimation();

        v.startAnimation(animShake);
    }
    /**
     * Builds the screen. The window feature and fullscreen flag must come before setContentView,
     * which runs inside SetContentViewAD; views can only be looked up after it. The icon sizes
     * depend on param, so they follow the lookup, and the resource lists are filled before
     * SetPicture is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    /*********************************************************
     * On create
     *********************************************************/
    {
        super.onCreate(savedInstanceState);
        // Hardware volume keys then adjust the music stream while this screen is shown.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
        // Keeps the configuration from startup for onConfigurationChanged.
        PortraitConfig = getResources().getConfiguration();

        System.gc();
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resets ActiveInd to 0 for each new instance.
        ActiveInd = 0;

        // Must be assigned before SetContentViewAD, whose banner constructor uses it.
        activity = this;
        SetContentViewAD();

        // Per-instance drawing state restarts as the thinnest pen width, palette slot 0, fill
        // mode, no eraser, no texture and the first shader. DrawColor itself is kept.
        LineWidth = 5;
        ActiveColorInd = 0;
        Mode = COLORING_FILL;
        isErase = false;
        isRain = false;
        ShaderResourceInd = 0;

        // The drawing view from the layout; it is static, so quit() and the listeners reach it
        // through the class.
        puzzleView = (PuzzleView) this.findViewById(R.id.puzzle);

        HorizontalScrollView hsv = (HorizontalScrollView)this.findViewById(R.id.horizontalScrollView1);
        c1Button = (Button) this.findViewById(R.id.col1);
        c2Button = (Button) this.findViewById(R.id.col2);
        c3Button = (Button) this.findViewById(R.id.col3);
        c4Button = (Button) this.findViewById(R.id.col4);
        c5Button = (Button) this.findViewById(R.id.col5);
        c6Button = (Button) this.findViewById(R.id.col6);

        rainButton = (Button) this.findViewById(R.id.rain);

        chooseImageButton = (Button) this.findViewById(R.id.images);
        undoButton = (Button) this.findViewById(R.id.undo);
        magicButton = (Button) this.findViewById(R.id.magic);
        bShare = (Button) this.findViewById(R.id.share);
        bSave = (Button) this.findViewById(R.id.save);
        modeButton = (Button) this.findViewById(R.id.mode);
        eraserButton = (Button) this.findViewById(R.id.eraser);

        color1 = (LinearLayout) this.findViewById(R.id.color1);
        color2 = (LinearLayout) this.findViewById(R.id.color2);
        color3 = (LinearLayout) this.findViewById(R.id.color3);
        color4 = (LinearLayout) this.findViewById(R.id.color4);
        color5 = (LinearLayout) this.findViewById(R.id.color5);
        color6 = (LinearLayout) this.findViewById(R.id.color6);

        // The scroll view holding the toolbar; its height becomes the common icon size.
        param = hsv.getLayoutParams();

        // Wide screens that fit a leaderboard get a 60 dp toolbar and others 50 dp; at density 2.0
        // that is 120 px or 100 px.
        if (AdProvider.canFit(AdProvider.IAB_LEADERBOARD_WIDTH, this.getResources())) {
            param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics());
        }
        else
            param.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics());

        // Each toolbar button is made square, with width and height equal to the toolbar height,
        // by editing its params in place.
        ViewGroup.LayoutParams param1 = c1Button.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = c2Button.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = c3Button.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = c4Button.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = c5Button.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = c6Button.getLayoutParams();
        param1.height = param1.width = param.height;

        param1 = rainButton.getLayoutParams();
        param1.height = param1.width = param.height;

        param1 = chooseImageButton.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = undoButton.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = magicButton.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = bShare.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = bSave.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = modeButton.getLayoutParams();
        param1.height = param1.width = param.height;
        param1 = eraserButton.getLayoutParams();
        param1.height = param1.width = param.height;

        // First styling with slot 0 highlighted; isRain was just cleared, so the plain branch
        // runs.
        DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, color1, color2, color3, color4, color5, color6, DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain);

        // The mode button starts with the fill icon, matching Mode = COLORING_FILL.
        Drawable drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.color_fill, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            modeButton.setBackground(drawable);
        else
            modeButton.setBackgroundDrawable(drawable);


        // Single tap picks slot 0 and highlights it; a second tap within 300 ms goes to
        // onDoubleClick, which also opens the color dialog for that slot.
        c1Button.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 0;
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;

                    // Clears any texture so the paint draws the flat color again.
                    mPaint.setShader(null);
                    mPaint.setColor(DrawColor[ActiveColorInd]);
                    // Slot 0 is passed first so DrawColors highlights it.
                    DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, color1, color2, color3, color4, color5, color6, DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain);

                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Runs in place of onSingleClick, so the shake and restyle are skipped; the dialog's
            // OK handler restyles the palette.
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 0;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;

                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        // Long press opens the color dialog for slot 0 without a double tap.
        c1Button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 0;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
                // Returning false leaves the long press unconsumed, so the platform also delivers
                // the normal click afterwards.
                return false;
            }
        });




        // Same as slot 0 but for slot 1; each of the six buttons differs only in the index and
        // which pair goes first.
        c2Button.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 1;
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                    mPaint.setShader(null);
                    mPaint.setColor(DrawColor[ActiveColorInd]);
                    // Slot 1's button, layout and color go first to be highlighted; the rest
                    // follow in any order as long as they stay paired.
                    DrawColors(c2Button, c1Button, c3Button, c4Button, c5Button, c6Button, color2, color1, color3, color4, color5, color6, DrawColor[1], DrawColor[0], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 1;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c2Button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 1;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
                return false;
            }
        });


        // Slot 2 listeners, same pattern as slot 0.
        c3Button.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 2;
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                    mPaint.setShader(null);
                    mPaint.setColor(DrawColor[ActiveColorInd]);
                    DrawColors(c3Button, c1Button, c2Button, c4Button, c5Button, c6Button, color3, color1, color2, color4, color5, color6, DrawColor[2], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[5], isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 2;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c3Button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 2;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
                return false;
            }
        });

        // Slot 3 listeners, same pattern as slot 0.
        c4Button.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 3;
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                    mPaint.setShader(null);
                    mPaint.setColor(DrawColor[ActiveColorInd]);
                    DrawColors(c4Button, c1Button, c2Button, c3Button, c5Button, c6Button, color4, color1, color2, color3, color5, color6, DrawColor[3], DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[4], DrawColor[5], isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 3;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c4Button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 3;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
                return false;
            }
        });

        // Slot 4 listeners, same pattern as slot 0.
        c5Button.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 4;
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                    mPaint.setShader(null);
                    mPaint.setColor(DrawColor[ActiveColorInd]);
                    // Slot 4 goes first and slot 3's pair takes its place further along; pairs
                    // stay matched, so every swatch keeps its color.
                    DrawColors(c5Button, c1Button, c2Button, c4Button, c3Button, c6Button, color5, color1, color2, color4, color3, color6, DrawColor[4], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[2], DrawColor[5], isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 4;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c5Button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 4;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
                return false;
            }
        });

        // Slot 5 listeners, same pattern as slot 0.
        c6Button.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = false;
                    ActiveColorInd = 5;
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                    mPaint.setShader(null);
                    mPaint.setColor(DrawColor[ActiveColorInd]);
                    DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);
                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 5;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
            }
        });
        c6Button.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = false;
                ActiveColorInd = 5;
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                mPaint.setShader(null);
                mPaint.setColor(DrawColor[ActiveColorInd]);
                changeDrawColor();
                return false;
            }
        });

        // Texture button: switches the paint from flat color to a repeating bitmap from MyShader;
        // a double tap or long press also opens choose_book.
        rainButton.setOnClickListener(new DoubleClickListener() {
            public void onSingleClick(View v) {
                try {
                    StartAnimation(v);
                    isErase = false;
                    isRain = true;
                    // Marks the active resource type as a shader; the image and color paths set
                    // pictures or none.
                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.shader;

                    // Reads MyShader at ShaderResourceInd, so the list must hold more than
                    // ShaderResourceInd ids; at the start the index is 0 and needs at least
                    // shader1.
                    fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
                    // REPEAT tiles the bitmap in both directions, so any stroke, however large, is
                    // covered.
                    fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    mPaint.setShader(fillBMPshader);

                    // isRain is now true, so DrawColors takes the texture branch and highlights
                    // the texture button.
                    DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);

                    // A texture cannot be used in fill mode here, so fill mode is switched to the
                    // widest pen (40 px) and the mode icon follows; pen modes keep their width.
                    if (Mode == COLORING_FILL) {
                        Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil3, param.height, param.height), param.height, param.height, true));
                        LineWidth = 40;
                        mPaint.setStrokeWidth(LineWidth);
                        Mode = PEN_DRAW3;
                        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                            modeButton.setBackground(drawable);
                        else
                            modeButton.setBackgroundDrawable(drawable);
                    }

                    puzzleView.invalidate();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
            // Does the same as a single tap, then sets the type to shader and opens choose_book as
            // a new task.
            public void onDoubleClick(View v) {
                isErase = false;
                isRain = true;
                fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
                fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                mPaint.setShader(fillBMPshader);

                DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);

                if (Mode == COLORING_FILL) {
                    Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil3, param.height, param.height), param.height, param.height, true));
                    LineWidth = 40;
                    mPaint.setStrokeWidth(LineWidth);
                    Mode = PEN_DRAW3;
                    if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        modeButton.setBackground(drawable);
                    else
                        modeButton.setBackgroundDrawable(drawable);
                }

                puzzleView.invalidate();
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.shader;
                Intent i = new Intent(v.getContext(), choose_book.class);
                // FLAG_ACTIVITY_NEW_TASK starts choose_book in a new task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        });
        // Long press repeats the double-tap steps, including opening choose_book, and returns
        // false so the click is still delivered.
        rainButton.setOnLongClickListener(new Button.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                isErase = false;
                isRain = true;
                fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
                fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                mPaint.setShader(fillBMPshader);

                DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);

                if (Mode == COLORING_FILL) {
                    Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil3, param.height, param.height), param.height, param.height, true));
                    LineWidth = 40;
                    mPaint.setStrokeWidth(LineWidth);
                    Mode = PEN_DRAW3;
                    if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                        modeButton.setBackground(drawable);
                    else
                        modeButton.setBackgroundDrawable(drawable);
                }

                puzzleView.invalidate();
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.shader;
                Intent i = new Intent(v.getContext(), choose_book.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                return false;
            }
        });



        chooseImageButton.setOnClickListener(this);
        // Undo is sent to the view if it still exists; quit() sets it to null.
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (puzzleView != null) puzzleView.UnDo();
            }
        });
        magicButton.setOnClickListener(this);
        bShare.setOnClickListener(this);
        bSave.setOnClickListener(this);

        // Cycles the drawing mode: fill to pen 5 px, to pen 20 px, to pen 40 px, then back to
        // fill. With a texture active, pen 40 goes to pen 5 instead, so fill mode is never reached
        // while isRain is true.
        modeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Drawable drawable;
                // Each branch loads the icon for the mode it switches to; the width change reaches
                // mPaint right away.
                switch (Mode) {
                    case PEN_DRAW1:
                        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil2, param.height, param.height), param.height, param.height, true));
                        LineWidth = 20;
                        mPaint.setStrokeWidth(LineWidth);
                        Mode = PEN_DRAW2;
                        break;
                    case PEN_DRAW2:
                        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil3, param.height, param.height), param.height, param.height, true));
                        LineWidth = 40;
                        mPaint.setStrokeWidth(LineWidth);
                        Mode = PEN_DRAW3;
                        break;
                    case PEN_DRAW3:
                        // Leaving pen 40 for fill mode keeps the current stroke width, since only
                        // the pen modes set it.
                        if (!isRain) {
                            drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.color_fill, param.height, param.height), param.height, param.height, true));
                            Mode = COLORING_FILL;
                        }
                        else
                        {
                            drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil1, param.height, param.height), param.height, param.height, true));
                            LineWidth = 5;
                            mPaint.setStrokeWidth(LineWidth);
                            Mode = PEN_DRAW1;
                        }
                        break;
                    // Covers COLORING_FILL and any other value, which all go to the thinnest pen.
                    default:
                        drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil1, param.height, param.height), param.height, param.height, true));
                        LineWidth = 5;
                        mPaint.setStrokeWidth(LineWidth);
                        Mode = PEN_DRAW1;
                        break;
                }
                if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
                    modeButton.setBackground(drawable);
                else
                    modeButton.setBackgroundDrawable(drawable);
            }
        });

        // Eraser: draws flat white at the current LineWidth with no shader; Mode is left
        // unchanged, and picking any swatch or the texture clears isErase.
        eraserButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                StartAnimation(v);
                mPaint.setShader(null);
                mPaint.setStrokeWidth(LineWidth);
                isErase = true;
                mPaint.setColor(Color.WHITE);
                puzzleView.invalidate();
            }
        });


        // The remaining icons are loaded the same way as the palette ones: sampled, then scaled to
        // a square of the toolbar height.
        drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.images, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            chooseImageButton.setBackground(drawable);
        else
            chooseImageButton.setBackgroundDrawable(drawable);

        drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.undo, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            undoButton.setBackground(drawable);
        else
            undoButton.setBackgroundDrawable(drawable);

        drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.magic, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            magicButton.setBackground(drawable);
        else
            magicButton.setBackgroundDrawable(drawable);

        drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.share, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            bShare.setBackground(drawable);
        else
            bShare.setBackgroundDrawable(drawable);

        drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.save, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            bSave.setBackground(drawable);
        else
            bSave.setBackgroundDrawable(drawable);

        drawable = new BitmapDrawable(this.getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(this.getResources(), R.drawable.eraser, param.height, param.height), param.height, param.height, true));
        if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
            eraserButton.setBackground(drawable);
        else
            eraserButton.setBackgroundDrawable(drawable);

        // Refreshes the display metrics after the layout and icons are set up.
        dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Prepares the view's static state before the lists are filled and a picture is set.
        PuzzleView.PuzzleViewInit();
        Imgid = new ArrayList<Integer>();
        // Images come as numbered resources p1, p2, … from raw and from drawable; the two lists
        // are filled separately.
        loadResource("p", "raw", Imgid);
        Imgid_pr = new ArrayList<Integer>();
        loadResource("p", "drawable", Imgid_pr);
        Pattern = new ArrayList<Integer>();
        loadResource("pattern", "drawable", Pattern);
        MyShader = new ArrayList<Integer>();
        loadResource("shader", "drawable", MyShader);
        if(Imgid == null || Imgid_pr == null || Pattern == null || MyShader == null) finish();

        // Loads the current picture into the view once the lists exist.
        puzzleView.SetPicture();
        // Sets the paint to the color of the active slot, slot 0 after the reset above.
        mPaint.setColor(DrawColor[ActiveColorInd]);
    }
    /**
     * Stops at the first missing number: with p1, p2 and p4 present it collects only p1 and p2,
     * and with no p1 it leaves the list empty. getIdentifier returns 0 for a missing name, which
     * ends the loop.
     */
    public void loadResource(String PrefixMask, String resource, ArrayList<Integer> ar) {
        int id, i = 1;
    /*********************************************************
     * Collect ids of numbered resources (prefix1, prefix2, ...)
     *********************************************************/
        while ((id = getResources().getIdentifier(PrefixMask + i, resource, getPackageName())) != 0) {
            ar.add(id);
            i++;
        }
    }

    /**
     * Time of the last accepted click on the images, magic, share or save buttons, from the
     * elapsed-realtime clock.
     */
    private long mLastClickTime = 0;
    /**
     * Handles the images, magic, share and save buttons; a click within 1000 ms of the last
     * accepted one is ignored, so a fast double tap cannot save or share twice.
     */
    public void onClick(View v) {
        System.gc();

        // elapsedRealtime is not affected by wall-clock changes, so the one-second gap holds even
        // if the system time is changed.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.save:
                // Saves with the ColorPage prefix and shows the saved toast.
                StoreByteImage("ColorPage", false);
                break;
            case R.id.share:
                DoShare();
                break;
            case R.id.images:
                // Counts down to the next interstitial: starting at 3, the third accepted tap
                // shows one and resets to 5, so after that every fifth tap does.
                CountToNextInterstitialShow--;
                if (CountToNextInterstitialShow == 0) {
                    CountToNextInterstitialShow = 5;
                    Start.ShowInterstitial();
                }
                // Marks pictures as the active type before opening choose_book.
                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.pictures;
                Intent i = new Intent(v.getContext(), choose_book.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
            case R.id.magic:
                // The magic action goes to the view only if it still exists.
                if (puzzleView != null ) puzzleView.DoMagic();
                break;
        }
    }

    /**
     * Taps on the images button left before the next interstitial; it is set per instance, so each
     * new screen starts at 3.
     */
    int CountToNextInterstitialShow = 3;
    /**
     * Returns five random opaque colors: nextInt(0x00ffffff) gives 0 to 0xfffffe and OR-ing
     * 0xff000000 sets full alpha, so 0x12ab34 becomes 0xff12ab34.
     */
    public static int[] getRandomRainbowColors() {
        Random rand = new Random();
        return new int[] {0xff000000 | rand.nextInt(0x00ffffff), 0xff000000 | rand.nextInt(0x00ffffff), 0xff000000 | rand.nextInt(0x00ffffff), 0xff000000 | rand.nextInt(0x00ffffff), 0xff000000 | rand.nextInt(0x00ffffff)};
    }
    /**
     * Opens the color picker on the current ActiveColorInd slot, starting from that slot's color;
     * OK writes the new color back and restyles the palette, Cancel changes nothing.
     */
    public void changeDrawColor() {
        // The index is read again inside onOk, so the slot updated is the one active when OK is
        // pressed.
        AmbilWarnaDialog awdialog = new AmbilWarnaDialog(this, DrawColor[ActiveColorInd], new AmbilWarnaDialog.OnAmbilWarnaListener() {
            public void onCancel(AmbilWarnaDialog dialog) {
                // кнопка Отмена нажата!

                // здесь обычно ничего не нужно делать
            }
            public void onOk(AmbilWarnaDialog dialog, int color) {
                // кнопка ОК нажата!
                DrawColor[ActiveColorInd] = color;
                // The new color goes to the paint right away, but the shader is left as it is; the
                // callers clear it before opening the dialog.
                mPaint.setColor(DrawColor[ActiveColorInd]);
                puzzleView.invalidate();

                // Repeats the click handlers' argument order so the edited slot is highlighted.
                switch (ActiveColorInd) {
                    case 0: DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, color1, color2, color3, color4, color5, color6, DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain); break;
                    case 1: DrawColors(c2Button, c1Button, c3Button, c4Button, c5Button, c6Button, color2, color1, color3, color4, color5, color6, DrawColor[1], DrawColor[0], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain); break;
                    case 2: DrawColors(c3Button, c1Button, c2Button, c4Button, c5Button, c6Button, color3, color1, color2, color4, color5, color6, DrawColor[2], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[5], isRain); break;
                    case 3: DrawColors(c4Button, c1Button, c2Button, c3Button, c5Button, c6Button, color4, color1, color2, color3, color5, color6, DrawColor[3], DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[4], DrawColor[5], isRain); break;
                    case 4: DrawColors(c5Button, c1Button, c2Button, c4Button, c3Button, c6Button, color5, color1, color2, color4, color3, color6, DrawColor[4], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[2], DrawColor[5], isRain); break;
                    case 5: DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain); break;

                }
            }
        });
        awdialog.show();
    }
    /**
     * Resumes the AdMob banner if one was created and sends "r" through Start.
     */
    public void onResume()
    /*********************************************************
     * On resume
     *********************************************************/
    {
        super.onResume();
        if (admob_adview != null) admob_adview.resume();
        Start.sendMessage("r");
    }
	/**
	 * Pauses the AdMob banner before the activity pauses and sends "p" through Start afterwards.
	 */
	@Override
	protected void onPause()
    /*********************************************************
     * On pause
     *********************************************************/
	{
        if (admob_adview != null) admob_adview.pause();
		super.onPause();
        Start.sendMessage("p");
	}

    /**
     * Copies the view's current bitmap, at PuzzleView.Width by PuzzleView.Height from the top-left
     * corner, into a new ARGB_8888 bitmap, so the saved file has its own pixels.
     */
    static void PrepareSavePicture() {
        toFile = Bitmap.createBitmap(PuzzleView.Width, PuzzleView.Height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(toFile);
        canvas.drawBitmap(PuzzleView.mBitmap, 0, 0, null);
    }
    /**
     * Writes the page as PNG to ColoringImages under external storage and remembers the path in
     * LastSavedFile. It does nothing while PuzzleView.orig is null. The name is nameFile plus the
     * current millis: "ColorPage" at 123456 ms gives ColorPage123456.png. isSilent suppresses the
     * toast. An IOException prints its trace and clears LastSavedFile.
     */
    public void StoreByteImage(String nameFile, boolean isSilent) {
    /*********************************************************
     * Store current picture to memory card
     *********************************************************/
        if (PuzzleView.orig != null) {
            try {
                // mkdirs does nothing when the folder already exists, so saving again reuses it.
                File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory().getPath() + "/ColoringImages");
                sdImageMainDirectory.mkdirs();

                // Millisecond suffix keeps names distinct for saves made at different times.
                String s = nameFile + System.currentTimeMillis();
                // Set before the write; a failed write clears it again below.
                LastSavedFile = sdImageMainDirectory.toString() + "/"+s+".png";
                // The output stream is opened before the bitmap is prepared, so a failure to
                // create the file skips the copy.
                FileOutputStream os = new FileOutputStream(sdImageMainDirectory.toString() + "/"+s+".png");

                // toFile is rebuilt for every save because it is recycled once written.
                PrepareSavePicture();

                // PNG is lossless, so the quality value 100 has no effect on the output.
                toFile.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                os.close();
                if (!isSilent) Toast.makeText(getBaseContext(), this.getString(R.string.img_saved), Toast.LENGTH_SHORT).show();

                File file = new File(sdImageMainDirectory.toString() + "/"+s+".png");
                new SingleMediaScanner(this, file);

                // Frees the copy's pixels right after writing; the view's own bitmap is untouched.
                toFile.recycle();
            } catch (IOException e) {
                e.printStackTrace();
                LastSavedFile = null;
            }
        }
    }
    /**
     * Saves silently first, then shares the file named by LastSavedFile through a chooser. It
     * relies on that save, or an earlier one, having set LastSavedFile. When that is null (no
     * picture loaded and no earlier save, or the write failed) nothing is shared.
     */
    public void DoShare() {
    /*********************************************************
     * Share activity
     *********************************************************/
        StoreByteImage("ColorPage", true);
        // Stops when no saved file exists to send.
        if (LastSavedFile == null) return;
        File file = new File(LastSavedFile);
        Uri uri = Uri.fromFile(file);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("image/png");
        i.putExtra(Intent.EXTRA_STREAM, uri);
        // A chooser with an empty title lists every app that accepts an image/png send.
        startActivity(Intent.createChooser(i, ""));
    }

    /**
     * Back opens the save-and-quit dialog and returns true so the default finish does not run;
     * other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    /*********************************************************
     * Handler back button
     *********************************************************/
    {
        boolean ret = false;
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK : {
                MyFinish();
                ret = true;
                break;
            }
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
    /**
     * Asks whether to save before leaving: Yes saves with the toast and then quits, No quits
     * without saving. Dismissing the dialog any other way leaves the screen open.
     */
    public void MyFinish()
    /*********************************************************
     * MyFinish
     *********************************************************/
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(this.getString(R.string.exit_msg_coloring));

        builder.setPositiveButton(this.getString(R.string.yes_msg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The save must come before quit(), which frees the view whose bitmap the save
                // copies.
                StoreByteImage("ColorPage", false);
                quit();
            }
        });
        builder.setNegativeButton(this.getString(R.string.no_msg), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                quit();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Destroys both kinds of banner that may exist, then drops the static button references so
     * they stop holding this activity's views after it is gone.
     */
    @Override
    public void onDestroy()
    /*********************************************************
     * On destroy
     *********************************************************/
    {
        if (bannerAdView != null) bannerAdView.destroy();
        if (admob_adview != null) admob_adview.destroy();

        c1Button = null;
        c2Button = null;
        c3Button = null;
        c4Button = null;
        c5Button = null;
        c6Button = null;
        rainButton = null;
        modeButton = null;
        eraserButton = null;
        chooseImageButton = null;
        undoButton = null;
        magicButton = null;
        bShare = null;
        bSave = null;

        super.onDestroy();
    }
    /**
     * Click listener that tells single from double taps by time: a tap within 300 ms of the
     * previous one calls onDoubleClick, otherwise onSingleClick. Each tap fires at once, so a
     * double tap first runs the single handler on the first tap.
     */
    abstract public class DoubleClickListener implements View.OnClickListener {
        private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

        long lastClickTime = 0;

        public void onClick(View v) {
            long clickTime = System.currentTimeMillis();
            // Taps at 0 ms and 250 ms give single then double; at 0 ms and 400 ms both are single.
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA){
                onDoubleClick(v);
            } else {
                onSingleClick(v);
            }
            // Updated on every tap, so a third tap 200 ms after a double also counts as a double.
            lastClickTime = clickTime;
        }

        public abstract void onSingleClick(View v);
        public abstract void onDoubleClick(View v);
    }

    /**
     * Ends the screen: it marks isMainFinished, frees the view and clears its static reference,
     * then finishes the activity.
     */
    public void quit()
    /*********************************************************
     * Quit from activity
     *********************************************************/
    {
        isMainFinished = true;
        if (puzzleView != null) {
            puzzleView.free();
            // Cleared after free() so later calls on the undo and magic buttons skip it through
            // their null checks.
            puzzleView = null;
        }
        super.finish();
    }
}
