/*
 * Runs the drawing screen of a coloring app. onCreate lays out the screen with an optional ad
 * banner, sizes every toolbar button to one square height, and wires the color swatches, the
 * shader ("rain") button, the pattern, mode, eraser, undo, clear, magic, share and save buttons.
 * Each handler changes the tool through static fields and BlankView's static mPaint, then asks
 * blankView to redraw. The order in onCreate matters: the content view must exist before any
 * findViewById, and param must be sized before DrawColors and the icon decoding use its height.
 * Saving writes a PNG to external storage, sharing saves silently and sends that file, and the
 * back key asks whether to save before quitting.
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
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.heyzap.sdk.ads.BannerAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import bradezo.coloring.pages.hd.util.AdProvider;
import bradezo.coloring.pages.hd.util.BitmapLoad;
import bradezo.coloring.pages.hd.util.SingleMediaScanner;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The activity is itself the click listener for the magic, share and save buttons. Each other
 * button gets its own anonymous listener inside onCreate.
 */
public class BlankMain extends Activity implements OnClickListener {
    /**
     * Stroke modes cycled by modeButton. PEN_DRAW1 gives width 5 and 64-pixel patterns, PEN_DRAW2
     * gives 20 and 128, and PEN_DRAW3 gives 40 and 256.
     */
    public static final int PEN_DRAW1 = 2;
    public static final int PEN_DRAW2 = 3;
    public static final int PEN_DRAW3 = 4;
    /**
     * This activity's state lives in static fields, so a new instance or another class sees the
     * last values set. onCreate resets Mode, ActiveColorInd, isErase, isRain, LineWidth and
     * ShaderResourceInd, but not DrawColor or ActiveFillBMPInd.
     */
    public static int Mode;
    /**
     * Index 0..5 into DrawColor for the selected swatch. The swatch handlers set it, and
     * changeDrawColor writes the picked color into this slot.
     */
    public static int ActiveColorInd;
    /**
     * Set true only by the eraser button. The swatch and rain handlers set it back to false.
     */
    public static boolean isErase;
    /**
     * The six swatch colors, in button order c1..c6. The color picker's onOk replaces single
     * entries in place.
     */
    public static int[] DrawColor = {Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW};
    /**
     * Colored strips behind the swatch buttons. DrawColors sets each one's background to its
     * swatch color.
     */
    LinearLayout color1,color2,color3,color4,color5,color6;
    /**
     * Mirrors the isRainbow argument of the last DrawColors call.
     */
    public static boolean withShader = false;
    /**
     * The current fill image. It is decoded from a shader resource at full size, or from a pattern
     * resource scaled to 64, 128 or 256 pixels square according to Mode.
     */
    public static Bitmap fillBMP;
    /**
     * True while the shader ("rain") tool is active. DrawColors then shows every swatch
     * unselected.
     */
    static boolean isRain = false;
    /**
     * Set by quit just before the activity finishes.
     */
    public static boolean isMainFinished = false;
    /**
     * Banner height in pixels, computed in SetContentViewAD and applied to the ad container.
     */
    public static int adparams_height;
    /**
     * Drawable ids for shader1, shader2, ... in numeric order, filled by loadResource in onCreate.
     */
    public static ArrayList<Integer> MyShader;
    /**
     * Drawable ids for pattern1, pattern2, ... in numeric order, filled by loadResource in
     * onCreate.
     */
    public static ArrayList<Integer> Pattern;
    /**
     * Position in MyShader of the image the rain button decodes. It must stay below
     * MyShader.size().
     */
    public static int ShaderResourceInd;
    /**
     * Position in Pattern of the image used for pattern fills. It must stay below Pattern.size().
     */
    public static int ActiveFillBMPInd = 0;
    public static Button rainButton;
    /**
     * Scratch bitmap built by PrepareSavePicture and recycled after StoreByteImage writes it.
     */
    static Bitmap toFile;
    public static Button bShare, bSave;
    /**
     * Static so that SetFillBMP and the handlers can reach it. quit frees it and sets it to null.
     */
    static BlankView blankView;
    public static Button c1Button, c2Button, c3Button, c4Button, c5Button, c6Button;
    /**
     * Display metrics of the default display, filled in onCreate.
     */
    public static DisplayMetrics dm;
    /**
     * Full path of the PNG from the last save attempt, or null if that attempt threw an
     * IOException.
     */
    public static String LastSavedFile;
    private Button patternButton;
    private Button modeButton, magicButton, eraserButton, undoButton, blankButton;
    private BannerAdView bannerAdView;
    /**
     * Tiles fillBMP with REPEAT on both axes, so a small image covers any stroke.
     */
    BitmapShader fillBMPshader;
    Animation animScale;
    /**
     * Played by StartAnimation on the tool that was just chosen.
     */
    Animation animShake;
    /**
     * The configuration captured in onCreate, which onConfigurationChanged hands to super in place
     * of the new one.
     */
    Configuration PortraitConfig;
    Activity activity;
    public AdView admob_adview;
    /**
     * Stroke width applied to mPaint by the mode and eraser buttons. It takes the values 5, 20 and
     * 40.
     */
    static int LineWidth = 5;
    /**
     * Layout params of the toolbar scroll view. Its height, set in onCreate, is the side length of
     * every square toolbar button and the size every icon is decoded to.
     */
    ViewGroup.LayoutParams param;
    /**
     * Picks the banner height, inflates R.layout.blank and adds a banner for
     * Start.ActiveBannerProvider into R.id.ad. If any step throws, it tries the AdMob path once
     * more, and if that also throws the activity finishes.
     */
    private void SetContentViewAD(){
		try{
			// The leaderboard is tested before the medium banner, so the widest ad that fits sets
			// the height. Otherwise the plain banner height stays.
			adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdProvider.BANNER_AD_HEIGHT, getResources().getDisplayMetrics());
			if (AdProvider.canFit(AdProvider.IAB_LEADERBOARD_WIDTH, getResources()))
				adparams_height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdProvider.IAB_LEADERBOARD_HEIGHT, getResources().getDisplayMetrics());
			else if (AdProvider.canFit(AdProvider.MED_BANNER_WIDTH, getResources()))
				adparams_height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, AdProvider.MED_BANNER_HEIGHT, getResources().getDisplayMetrics());
			// Every branch, the default included, calls setContentView, so the layout exists
			// whatever the provider is.
			switch (Start.ActiveBannerProvider){
				case ADMOB:
					setContentView(R.layout.blank);
					admob_adview = new AdView(this);
					// SMART_BANNER lets AdMob size the ad to the screen width. The container
					// height is still forced to adparams_height below.
					admob_adview.setAdSize(AdSize.SMART_BANNER);
					admob_adview.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
					LinearLayout l = (LinearLayout) findViewById(R.id.ad);
					l.addView(admob_adview);
					ViewGroup.LayoutParams adparams = l.getLayoutParams();
					adparams.height = adparams_height;
					// The request is tagged for child-directed treatment.
					AdRequest adRequest = new AdRequest.Builder()
						    .tagForChildDirectedTreatment(true)
						    .build();
					admob_adview.loadAd(adRequest);
					break;
				// MMEDIA has no body and falls through to the HEYZAP banner.
				case MMEDIA://mmedia banner
				case HEYZAP: {
					setContentView(R.layout.blank);
					// Uses the activity field, so onCreate must set it before calling this method.
					bannerAdView = new BannerAdView(activity);
					LinearLayout l0 = (LinearLayout) findViewById(R.id.ad);
					l0.addView(bannerAdView);
					ViewGroup.LayoutParams adparams0 = l0.getLayoutParams();
					adparams0.height = adparams_height;
					// start loading
					bannerAdView.load();
					break;
				}
				default:
					setContentView(R.layout.blank);
					break;
			}
		}catch(Exception e){
			// Fallback for any exception in the provider path. It repeats setContentView in case
			// the failure came before it, then builds the AdMob banner.
			try{
				setContentView(R.layout.blank);
				admob_adview = new AdView(this);
				admob_adview.setAdSize(AdSize.SMART_BANNER);
				admob_adview.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				LinearLayout l = (LinearLayout) findViewById(R.id.ad);
				l.addView(admob_adview);
				ViewGroup.LayoutParams adparams = l.getLayoutParams();
				adparams.height = adparams_height;
				AdRequest adRequest = new AdRequest.Builder()
					    .tagForChildDirectedTreatment(true)
					    .build();
				admob_adview.loadAd(adRequest);
			}catch(Exception ex){
				// Reached when even the AdMob fallback throws, so the screen is closed instead of
				// left without a layout.
				finish();
			}
		}
	}
	/**
	 * Redraws the swatch row. The first button and layout stand for the selected swatch, and
	 * callers reorder the arguments so that it comes first. Each layout is kept paired with its
	 * own color, so the order of the other five does not matter. param.height must already be set.
	 */
	private void DrawColors(Button b1, Button b2, Button b3, Button b4, Button b5, Button b6, LinearLayout color1, LinearLayout color2, LinearLayout color3, LinearLayout color4, LinearLayout color5, LinearLayout color6, int c1, int c2, int c3, int c4, int c5, int c6, boolean isRainbow){
		// onDestroy sets the static button fields to null, so a later call, for example from a
		// picker dialog, returns here without drawing.
		if ((b1==null) || (b2==null) || (b3==null) || (b4==null) || (b5==null) || (b6==null) ||(color1==null) || (color2==null) || (color3==null) || (color4==null) || (color5==null) || (color6==null))
			return;
		// Shader mode: all six swatches get the small icon and the rain button gets the large
		// shader icon, so no swatch looks selected.
		if (isRainbow){//set rainColor background
			color1.setBackgroundColor(c1);
			color2.setBackgroundColor(c2);
			color3.setBackgroundColor(c3);
			color4.setBackgroundColor(c4);
			color5.setBackgroundColor(c5);
			color6.setBackgroundColor(c6);
			// Each icon is decoded by sampling near param.height, then scaled to exactly
			// param.height square. For example, a 60dp bar at density 2.0 gives 120-by-120-pixel
			// icons.
			Drawable drawable_color_small = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.color_small, param.height, param.height), param.height, param.height, true));
    		Drawable drawable_shader = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.shader_big, param.height, param.height), param.height, param.height, true));
			// View.setBackground exists only from API 16 (JELLY_BEAN). Older systems use the
			// deprecated setBackgroundDrawable.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				b1.setBackground(drawable_color_small); 
				b2.setBackground(drawable_color_small); 
				b3.setBackground(drawable_color_small); 
				b4.setBackground(drawable_color_small); 
				b5.setBackground(drawable_color_small); 
				b6.setBackground(drawable_color_small);
				rainButton.setBackground(drawable_shader);
			}
			else{
				b1.setBackgroundDrawable(drawable_color_small); 
				b2.setBackgroundDrawable(drawable_color_small); 
				b3.setBackgroundDrawable(drawable_color_small); 
				b4.setBackgroundDrawable(drawable_color_small); 
				b5.setBackgroundDrawable(drawable_color_small); 
				b6.setBackgroundDrawable(drawable_color_small);
				rainButton.setBackgroundDrawable(drawable_shader);
			}
			withShader = true;
		}
		else{//set usual colors
    		// Color mode: b1, the selected swatch, gets the large icon, the other five the small
    		// one, and the rain button the small shader icon.
    		Drawable drawable_color_small = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.color_small, param.height, param.height), param.height, param.height, true));
    		Drawable drawable_color_big = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.color_big, param.height, param.height), param .height, param.height, true));
    		Drawable drawable_shader = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.shader_small, param.height, param.height), param.height, param.height, true));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				b1.setBackground(drawable_color_big); 
				b2.setBackground(drawable_color_small); 
				b3.setBackground(drawable_color_small); 
				b4.setBackground(drawable_color_small); 
				b5.setBackground(drawable_color_small); 
				b6.setBackground(drawable_color_small);
				rainButton.setBackground(drawable_shader);
			}
			else{
				b1.setBackgroundDrawable(drawable_color_big); 
				b2.setBackgroundDrawable(drawable_color_small); 
				b3.setBackgroundDrawable(drawable_color_small); 
				b4.setBackgroundDrawable(drawable_color_small); 
				b5.setBackgroundDrawable(drawable_color_small); 
				b6.setBackgroundDrawable(drawable_color_small);
				rainButton.setBackgroundDrawable(drawable_shader);
			}
			color1.setBackgroundColor(c1);
			color2.setBackgroundColor(c2);
			color3.setBackgroundColor(c3);
			color4.setBackgroundColor(c4);
			color5.setBackgroundColor(c5);
			color6.setBackgroundColor(c6);
			withShader = false;
		}
	}
	/**
	 * newConfig is ignored. super always receives the configuration captured in onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)	{
	    super.onConfigurationChanged(PortraitConfig);
	}
	/**
	 * Stops any running animation on each tool button that can shake (the six swatches, rain,
	 * eraser and pattern), then shakes v, so only the latest choice moves. Null buttons are
	 * skipped.
	 */
	void StartAnimation(View v){
        if (c1Button!=null) c1Button.clearAnimation(); if (c2Button!=null) c2Button.clearAnimation(); if (c3Button!=null) c3Button.clearAnimation(); if (c4Button!=null) c4Button.clearAnimation();
        if (c5Button!=null) c5Button.clearAnimation(); if (c6Button!=null) c6Button.clearAnimation(); if (rainButton!=null) rainButton.clearAnimation(); if (eraserButton!=null) eraserButton.clearAnimation();
        if (patternButton!=null) patternButton.clearAnimation();
        v.startAnimation(animShake);
	}
	/**
	 * Collects the ids of resources named PrefixMask1, PrefixMask2, ... of the given type, in
	 * numeric order, and appends them to ar without clearing it. For example, with pattern1 to
	 * pattern3 present and no pattern4, it adds three ids.
	 */
	public void loadResource(String PrefixMask, String resource, ArrayList<Integer> ar){
		int i = 1;
		while (true){
			int j = this.getResources().getIdentifier(PrefixMask + i, resource, this.getPackageName());
			
			// getIdentifier returns 0 for a missing name. The first gap ends the scan, so pattern5
			// would be ignored if pattern4 were missing.
			if (j == 0) break;
			ar.add(j);
			i++;
		}
	}
	/** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Volume keys on this screen adjust the music stream.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Window features must be requested before any content is set, so this runs before
		// SetContentViewAD.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	  	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	  	animShake = AnimationUtils.loadAnimation(this, R.anim.shake);
	  	animScale = AnimationUtils.loadAnimation(this, R.anim.scale);
		// Stored for onConfigurationChanged, which keeps passing this configuration to super.
		PortraitConfig = this.getResources().getConfiguration();
		System.gc();
		dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come before SetContentViewAD, whose Heyzap branch builds its banner from this
		// field.
		activity = this;
		// Inflates the layout. Every findViewById below depends on it having run first.
		SetContentViewAD();
        LineWidth = 5;
        ActiveColorInd = 0;
    	Mode = PEN_DRAW1;
  	    isErase = false;
  	    isRain = false;
        ShaderResourceInd = 0;
    	// The drawing surface declared in R.layout.blank.
    	blankView = (BlankView)findViewById(R.id.puzzle);
    	// Both lists are rebuilt on each onCreate, so indexes into them refer to the ids found
    	// now.
    	Pattern = new ArrayList<Integer>();
    	loadResource("pattern", "drawable", Pattern);
    	MyShader = new ArrayList<Integer>();
    	loadResource("shader", "drawable", MyShader);
    	HorizontalScrollView hsv = (HorizontalScrollView)findViewById(R.id.horizontalScrollView1);
    	c1Button = (Button)findViewById(R.id.col1);
    	c2Button = (Button)findViewById(R.id.col2);
    	c3Button = (Button)findViewById(R.id.col3);
    	c4Button = (Button)findViewById(R.id.col4);
    	c5Button = (Button)findViewById(R.id.col5);
    	c6Button = (Button)findViewById(R.id.col6);
    	rainButton = (Button)findViewById(R.id.rain);
    	undoButton = (Button)findViewById(R.id.undo);
    	magicButton = (Button)findViewById(R.id.magic);
        bShare = (Button)findViewById(R.id.share);
        bSave = (Button)findViewById(R.id.save);
    	modeButton = (Button)findViewById(R.id.mode);
        patternButton = (Button)findViewById(R.id.pattern);
        eraserButton = (Button)findViewById(R.id.eraser);
        blankButton = (Button)findViewById(R.id.blank);
        color1 = (LinearLayout)findViewById(R.id.color1);
		color2 = (LinearLayout)findViewById(R.id.color2);
		color3 = (LinearLayout)findViewById(R.id.color3);
		color4 = (LinearLayout)findViewById(R.id.color4);
		color5 = (LinearLayout)findViewById(R.id.color5);
		color6 = (LinearLayout)findViewById(R.id.color6);
		// Toolbar height is 60dp when a leaderboard width fits, otherwise 50dp. applyDimension
		// multiplies by density and the cast truncates, so 50dp at density 1.5 gives 75 pixels.
		param = hsv.getLayoutParams();
		if (AdProvider.canFit(AdProvider.IAB_LEADERBOARD_WIDTH, getResources()))
			param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		else
			param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
	    // Every toolbar button is made square, with side param.height.
	    ViewGroup.LayoutParams param1 = c1Button.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = c2Button.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = c3Button.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = c4Button.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = c5Button.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = c6Button.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = rainButton.getLayoutParams(); param1.height = param1.width = param.height;

		param1 = undoButton.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = magicButton.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = bShare.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = bSave.getLayoutParams(); param1.height = param1.width = param.height;

		param1 = modeButton.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = patternButton.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = eraserButton.getLayoutParams(); param1.height = param1.width = param.height;
		param1 = blankButton.getLayoutParams(); param1.height = param1.width = param.height;
		// The initial swatch row shows c1 as selected, which matches ActiveColorInd 0 and isRain
		// false set above.
		DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, color1, color2, color3, color4, color5, color6, DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain);
    	// The pencil1 icon matches the starting Mode PEN_DRAW1 and LineWidth 5.
    	Drawable drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil1, param.height, param.height), param.height, param.height, true));
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	modeButton.setBackground(drawable); 
	    else
	    	modeButton.setBackgroundDrawable(drawable);
	    /* Call setOnClickListener to be notified of button click */
    	c1Button.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
    					StartAnimation(v);
    					isErase = false;
    					isRain = false;
                        ActiveColorInd = 0;
                        AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                        // Clearing the shader is needed, because a shader set by the rain tool
                        // would otherwise paint over the plain color.
                        BlankView.mPaint.setShader(null);
                        BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                        DrawColors(c1Button, c2Button, c3Button, c4Button, c5Button, c6Button, color1, color2, color3, color4, color5, color6, DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain);
                        blankView.invalidate();
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
                }
                @Override
                public void onDoubleClick(View v) {
	  				isErase = false;
	  				isRain = false;
  	                ActiveColorInd = 0;
  	                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                    BlankView.mPaint.setShader(null);
	                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                    // Opens the picker for DrawColor[0]. The swatch row is redrawn only if the
                    // user confirms a color.
                    changeDrawColor();
	             }
    		});
    	// A long press selects swatch 0 and opens the picker. Returning false leaves the long
    	// press unconsumed, so Android also delivers the click when the finger lifts.
    	c1Button.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
				isErase = false;
				isRain = false;
	  	        ActiveColorInd = 0;
	  	        AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	  	        BlankView.mPaint.setShader(null);
	  	        BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
	  	        changeDrawColor();
	            return false;
	        }
    	});
    	// Same handlers as c1, for swatch index 1, with c2 and color2 passed first to DrawColors.
    	c2Button.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
    					StartAnimation(v);
    					isErase = false;
    					isRain = false;
                        ActiveColorInd = 1;
                        AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                        BlankView.mPaint.setShader(null);
                        BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                        DrawColors(c2Button, c1Button, c3Button, c4Button, c5Button, c6Button, color2, color1, color3, color4, color5, color6, DrawColor[1], DrawColor[0], DrawColor[2], DrawColor[3], DrawColor[4], DrawColor[5], isRain);
                        blankView.invalidate();
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
                }
    			@Override
                public void onDoubleClick(View v) {	  				
    				isErase = false;
    				isRain = false;
	  				ActiveColorInd = 1;
	  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	                BlankView.mPaint.setShader(null);
	                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                    changeDrawColor();
                }
    		});	
    	c2Button.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
	        	isErase = false;
	        	isRain = false;
  	        	ActiveColorInd = 1;
  	        	AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
  	        	BlankView.mPaint.setShader(null);
				BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
				changeDrawColor();
	            return false;
	        }
    	});
    	// Same handlers as c1, for swatch index 2.
    	c3Button.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
    					StartAnimation(v);
    					isErase = false;
    					isRain = false;
                        ActiveColorInd = 2;
                        AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
                        BlankView.mPaint.setShader(null);
                        BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                        DrawColors(c3Button, c1Button, c2Button, c4Button, c5Button, c6Button, color3, color1, color2, color4, color5, color6, DrawColor[2], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[5], isRain);
                        blankView.invalidate();
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
                }
    			@Override
                public void onDoubleClick(View v) { 				
    				isErase = false;
    				isRain = false;
	  				ActiveColorInd = 2;
	  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	  				BlankView.mPaint.setShader(null);
	                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                    changeDrawColor();
                }
    		});
    	c3Button.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
	        	isErase = false;
	        	isRain = false;
  				ActiveColorInd = 2;
  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
  				BlankView.mPaint.setShader(null);
  				BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
  				changeDrawColor();
	            return false;
	        }
    	});
    	// Same handlers as c1, for swatch index 3.
    	c4Button.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
	    		        StartAnimation(v);
	    		        isErase = false;
	    		        isRain = false;
	                    ActiveColorInd = 3;
	                    AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	                    BlankView.mPaint.setShader(null);
	                    BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
	                    DrawColors(c4Button, c1Button, c2Button, c3Button, c5Button, c6Button, color4, color1, color2, color3, color5, color6, DrawColor[3], DrawColor[0], DrawColor[1], DrawColor[2], DrawColor[4], DrawColor[5], isRain);
	                	blankView.invalidate();
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
	            }
    			@Override
                public void onDoubleClick(View v) {			
    				isErase = false;
    				isRain = false;

	  				ActiveColorInd = 3;
	  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	                BlankView.mPaint.setShader(null);
	  				BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
	  				changeDrawColor();
	             }
    		});
    	c4Button.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
	        	isErase = false;
	        	isRain = false;
  				ActiveColorInd = 3;
  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
  				BlankView.mPaint.setShader(null);
  				BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
  				changeDrawColor();
	            return false;
	        }
    	});
    	// Same handlers as c1, for swatch index 4.
    	c5Button.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
    	    	    	StartAnimation(v);
    	                isErase = false;
    	                isRain = false;
    	                ActiveColorInd = 4;
    	                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
    	                BlankView.mPaint.setShader(null);
    	                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
    	                // c3 and c4 appear out of order after the first argument. Since each
    	                // layout still gets its own color and every non-first button gets the same
    	                // small icon, the row looks the same.
    	                DrawColors(c5Button, c1Button, c2Button, c4Button, c3Button, c6Button, color5, color1, color2, color4, color3, color6, DrawColor[4], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[2], DrawColor[5], isRain);
    	            	blankView.invalidate();
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
                }
    			@Override
                public void onDoubleClick(View v) { 	
    				isErase = false;
    				isRain = false;
	  				ActiveColorInd = 4;
	  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	                BlankView.mPaint.setShader(null);
	                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                    changeDrawColor();
                }
    		});
    	c5Button.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
	        	isErase = false;
	        	isRain = false;
  				ActiveColorInd = 4;
  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
  				BlankView.mPaint.setShader(null);
  				BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
  				changeDrawColor();
                return false;
	        }
    	});
    	// Same handlers as c1, for swatch index 5.
    	c6Button.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
    					StartAnimation(v);
		                isErase = false;
		                isRain = false;
		                ActiveColorInd = 5;
		                AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
		                BlankView.mPaint.setShader(null);
		                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
		                DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);
		            	blankView.invalidate();
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
                 }
    			@Override
                public void onDoubleClick(View v) {	
	  				isErase = false;
	  				isRain = false;
	  				ActiveColorInd = 5;
	  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
	                BlankView.mPaint.setShader(null);
	                BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
                    changeDrawColor();
                 }
    		});
    	c6Button.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
	        	isErase = false;
	        	isRain = false;
  				ActiveColorInd = 5;
  				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
  				BlankView.mPaint.setShader(null);
  				BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
  				changeDrawColor();
                return false;
	        }
    	});
    	// Switches to the shader tool. ActiveColorInd is left unchanged, so picking a swatch later
    	// restores its color.
    	rainButton.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    					try{
			                StartAnimation(v);
			                isErase = false;
                			isRain = true;
                			AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.shader;
                			// Decodes the shader image at full size. MyShader must hold more than
                			// ShaderResourceInd entries.
                			fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
                			fillBMPshader = new BitmapShader(fillBMP, TileMode.REPEAT, TileMode.REPEAT);
                			BlankView.mPaint.setShader(fillBMPshader);
			                // With isRain true, DrawColors shows every swatch small, so the order
			                // of these arguments has no effect.
			                DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);
			                blankView.invalidate();
    					}catch(NullPointerException e){
    						e.printStackTrace();
    					}
	            	}
    			// Applies the shader tool as a single tap does, then opens choose_blank with
    			// ActiveType set to shader.
    			@Override	
                public void onDoubleClick(View v) {
	                isErase = false;
	                isRain = true;
	    			fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
	    			fillBMPshader = new BitmapShader(fillBMP, TileMode.REPEAT, TileMode.REPEAT);
	    			BlankView.mPaint.setShader(fillBMPshader);
    				
		             DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);
            		 blankView.invalidate();
            		 AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.shader;
    				 // FLAG_ACTIVITY_NEW_TASK is added to the chooser intent.
    				 Intent i = new Intent(v.getContext(), choose_blank.class);
    				 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					 startActivity(i);
                }
    		});
    	// Same as the double tap. Returning false means the click is also delivered on release.
    	rainButton.setOnLongClickListener(new View.OnLongClickListener() {// Start listening for button clicks
			@Override
	        public boolean onLongClick(View v) {
			    isErase = false;
			    isRain = true;
      			fillBMP = BitmapFactory.decodeResource(v.getContext().getResources(), MyShader.get(ShaderResourceInd));
      			fillBMPshader = new BitmapShader(fillBMP, TileMode.REPEAT, TileMode.REPEAT);
      			BlankView.mPaint.setShader(fillBMPshader);
				 
		        DrawColors(c6Button, c1Button, c2Button, c4Button, c5Button, c3Button, color6, color1, color2, color4, color5, color3, DrawColor[5], DrawColor[0], DrawColor[1], DrawColor[3], DrawColor[4], DrawColor[2], isRain);
		        blankView.invalidate();
		        AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.shader;
				Intent i = new Intent(v.getContext(), choose_blank.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
	            return false;
	        }
	 	});
    	// Undo is left to the view. After quit sets blankView to null, taps do nothing.
    	undoButton.setOnClickListener(new OnClickListener() {// Start listening for button clicks
    			@Override
                public void onClick(View v) {
    				if (blankView != null)
    					blankView.UnDo();
    			}
    		});
    	// A single tap rebuilds fillBMP from the current pattern at the size for Mode and marks
    	// pattern as the active type. It does not change mPaint, the swatches or isErase.
    	patternButton.setOnClickListener(new DoubleClickListener() {// Start listening for button clicks
    			@Override
                public void onSingleClick(View v) {
    				try{
    					// Same size mapping as SetFillBMP: 128 for PEN_DRAW2, 256 for PEN_DRAW3,
    					// 64 for any other mode.
    					switch(Mode){
    						case PEN_DRAW2:
    	    					fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), Pattern.get(ActiveFillBMPInd), 128, 128), 128, 128, true);
    	    					break;
    	                    case PEN_DRAW3:
    	                    	fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), Pattern.get(ActiveFillBMPInd), 256, 256), 256, 256, true);
    	    					break;
    	                    default:
    	                    	fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), Pattern.get(ActiveFillBMPInd), 64, 64), 64, 64, true);
    	    					break;
    						}
    	          			 StartAnimation(v);
    	          			 AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.pattern;
    				}catch(NullPointerException e){
    					e.printStackTrace();
    				}
                }
    			// A double tap opens choose_blank for patterns without decoding anything.
    			@Override
                public void onDoubleClick(View v) {	
	             		 StartAnimation(v);
	             		 AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.pattern;
	            		 Intent i = new Intent(v.getContext(), choose_blank.class);
	            		 i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						 BlankMain.this.startActivity(i);
                }
			});
		// These three buttons go through the activity's own onClick, which ignores taps less than
		// a second apart.
		bShare.setOnClickListener(this);
		magicButton.setOnClickListener(this);
		bSave.setOnClickListener(this);
    	// Cycles the stroke mode and updates its icon, the stroke width and the pattern size
    	// together.
    	modeButton.setOnClickListener(new OnClickListener() {// Start listening for button clicks
				@Override
                public void onClick(View v) {
					Drawable drawable;
            		// Trace from the start: PEN_DRAW1 goes to the default branch, giving width 20,
            		// 128-pixel patterns and PEN_DRAW2. The next tap gives 40, 256 and PEN_DRAW3,
            		// and the tap after that 5, 64 and PEN_DRAW1.
            		switch(Mode){
            			case PEN_DRAW2:
	            			drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil3, param.height, param.height), param.height, param.height, true));
	                    	LineWidth = 40;
	    	    			fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), Pattern.get(ActiveFillBMPInd), 256, 256), 256, 256, true);
	                    	BlankView.mPaint.setStrokeWidth(LineWidth);
	                    	Mode = PEN_DRAW3;
	                    	break;
            			case PEN_DRAW3:
                        	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil1, param.height, param.height), param.height, param.height, true));
                        	LineWidth = 5;
        					fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), Pattern.get(ActiveFillBMPInd), 64, 64), 64, 64, true);
                        	BlankView.mPaint.setStrokeWidth(LineWidth);
                        	Mode = PEN_DRAW1;
                        	break;
            			default:
            	        	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pencil2, param.height, param.height), param.height, param.height, true));
        	                LineWidth = 20;
        					fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), Pattern.get(ActiveFillBMPInd), 128, 128), 128, 128, true);
        	                BlankView.mPaint.setStrokeWidth(LineWidth);
        	    	 		Mode = PEN_DRAW2;
        	    	 		break;
            		}
                	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	          modeButton.setBackground(drawable); 
        	        else
        	          modeButton.setBackgroundDrawable(drawable);
                    // Sets the paint back to the active swatch color, which replaces the white
                    // left by the eraser.
                    BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
				}
			});
    	// The eraser paints plain white at the current LineWidth with no shader, and sets isErase.
    	eraserButton.setOnClickListener(new OnClickListener() {// Start listening for button clicks
    			@Override
                public void onClick(View v) {
    				StartAnimation(v);
    				AnalyticsMainApp.ActiveType = AnalyticsMainApp.RESOURCE_TYPE.none;
    				BlankView.mPaint.setShader(null);
    				BlankView.mPaint.setStrokeWidth(LineWidth); isErase = true;
                    BlankView.mPaint.setColor(Color.WHITE);
                    blankView.invalidate();
                }
    		});
    	// Counts taps on the clear button. CountToNextInterstitialShow starts at 3, so the
    	// interstitial first shows on the third tap and then on every fifth tap, the eighth, the
    	// thirteenth and so on. The confirm dialog follows every tap.
    	blankButton.setOnClickListener(new OnClickListener() {// Start listening for button clicks
    			@Override
                public void onClick(View v) {
                	CountToNextInterstitialShow--;
                	if (CountToNextInterstitialShow == 0){
                		CountToNextInterstitialShow = 5;
                		Start.ShowInterstitial();
                	}
                	EraseDialog();
                }
    		});
       	// Reuses the drawable local declared for the mode icon. Each icon is decoded and scaled
       	// the same way as the swatch icons.
       	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.undo, param.height, param.height), param.height, param.height, true));
       	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
        	undoButton.setBackground(drawable); 
        }else{
        	undoButton.setBackgroundDrawable(drawable);
        }
    	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.share, param.height, param.height), param.height, param.height, true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	bShare.setBackground(drawable); 
        else
        	bShare.setBackgroundDrawable(drawable);
       	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.pattern47, param.height, param.height), param.height, param.height, true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	patternButton.setBackground(drawable); 
        else
        	patternButton.setBackgroundDrawable(drawable);
    	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.magic, param.height, param.height), param.height, param.height, true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	magicButton.setBackground(drawable); 
        else
        	magicButton.setBackgroundDrawable(drawable);
     	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.save, param.height, param.height), param.height, param.height, true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)        
        	bSave.setBackground(drawable); 
        else
        	bSave.setBackgroundDrawable(drawable);
       	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.eraser, param.height, param.height), param.height, param.height, true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	eraserButton.setBackground(drawable); 
        else
        	eraserButton.setBackgroundDrawable(drawable);
      	drawable = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(), R.drawable.newj, param.height, param.height), param.height, param.height, true));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)        
        	blankButton.setBackground(drawable); 
        else
        	blankButton.setBackgroundDrawable(drawable);
		dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // BlankView's static init runs before the instance's SetPicture and before mPaint gets the
        // active color. The handlers above also use mPaint, but they only run after onCreate
        // returns.
        BlankView.BlankViewInit();
	    blankView.SetPicture();
	    BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
	}
	/**
	 * Rebuilds fillBMP from the current pattern with the same Mode-to-size mapping as the pattern
	 * button. It is static, so it reads resources through blankView, which must not be null, which
	 * it is after quit.
	 */
	static void SetFillBMP(){
    	switch(Mode){
			case PEN_DRAW2:
    			fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(blankView.getResources(), Pattern.get(ActiveFillBMPInd), 128, 128), 128, 128, true);
				break;
            case PEN_DRAW3:
            	fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(blankView.getResources(), Pattern.get(ActiveFillBMPInd), 256, 256), 256, 256, true);
				break;
            default:
            	fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(blankView.getResources(), Pattern.get(ActiveFillBMPInd), 64, 64), 64, 64, true);
				break;
		}
	}
	/**
	 * Time of the last accepted tap in onClick, in elapsedRealtime milliseconds.
	 */
	private long mLastClickTime = 0;
	@Override
	public void onClick(View v) {
		System.gc();
		// Example: after a tap at 5000, a tap at 5600 is dropped and leaves mLastClickTime at
		// 5000. A tap at 6000 passes, because 1000 is not less than 1000.
		if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();
		switch (v.getId()) {
			case R.id.magic: 
					blankView.DoMagic();
				break;
			case R.id.share: 
					DoShare();
				break;
			case R.id.save: 
					StoreByteImage("ColorPage", false);
				break;
			default:
				break;
		}
	}
	/**
	 * Asks whether to clear the picture. No does nothing.
	 */
	public void EraseDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.erase_msg));
    	builder.setPositiveButton(getString(R.string.yes_msg), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			if (blankView != null){
    					// Yes reloads the picture through SetPicture and redraws, but only while
    					// blankView still exists.
    					blankView.SetPicture();
    					blankView.invalidate();
						// Shows the shared AdMob interstitial only if it exists and has finished
						// loading.
						if (Start.AdmobInterstitial!=null && Start.AdmobInterstitial.isLoaded()){
							Start.AdmobInterstitial.show();
						}
    			}
    		}
    	});
    	builder.setNegativeButton(getString(R.string.no_msg), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
	}
	/**
	 * Opens the color picker on the active swatch's color. Cancel changes nothing. OK stores the
	 * color into DrawColor, which is static and so outlives this activity, applies it to the paint
	 * and redraws.
	 */
	public void changeDrawColor(){
		    AmbilWarnaDialog awdialog = new AmbilWarnaDialog(BlankMain.this, DrawColor[ActiveColorInd],new AmbilWarnaDialog.OnAmbilWarnaListener() {
		          @Override
		          public void onCancel(AmbilWarnaDialog dialog) {
		          }

		          @Override
		          public void onOk(AmbilWarnaDialog dialog, int color) {
		        	DrawColor[ActiveColorInd] = color;
		        	BlankView.mPaint.setColor(DrawColor[ActiveColorInd]);
		        	blankView.invalidate();
		        	// Each case passes the active swatch first, in the same argument order as that
		        	// swatch's click handler.
		        	switch(ActiveColorInd){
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
	 * Resumes the AdMob banner if this activity made one, then sends "r" through Start. onPause
	 * mirrors this with pause and "p".
	 */
	@Override 
	public void onResume() {
		super.onResume();
		if (admob_adview != null){
			admob_adview.resume();
		}
		Start.sendMessage("r");
	}
	@Override
	protected void onPause() {
		if (admob_adview!=null){
			admob_adview.pause();
		}
		super.onPause();
		Start.sendMessage("p");
	}
	/**
	 * Copies BlankView.mBitmap onto a new ARGB_8888 bitmap of BlankView.Width by Height at the
	 * origin. Any part of mBitmap beyond that size is cut off, and any uncovered area stays
	 * transparent.
	 */
	static void PrepareSavePicture(){
	    toFile = Bitmap.createBitmap(BlankView.Width, BlankView.Height, Bitmap.Config.ARGB_8888);
   	    Canvas canvas = new Canvas(toFile);
	    canvas.drawBitmap(BlankView.mBitmap, 0, 0, null);	
	}
	/**
	 * Writes the picture to ColoringImages under external storage as nameFile followed by
	 * currentTimeMillis and ".png". isSilent suppresses the toast.
	 */
	public void StoreByteImage( String nameFile, boolean isSilent) {
		// If orig is null, this returns before touching LastSavedFile, so it keeps whatever path
		// an earlier save left.
		if (BlankView.orig == null) return;
	    try {       		
			File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory().getPath()+ "/ColoringImages");
			// The result of mkdirs is not checked. If the directory is missing, FileOutputStream
			// throws an IOException, and the catch clears LastSavedFile.
			sdImageMainDirectory.mkdirs();
			String s = nameFile + System.currentTimeMillis();
			// LastSavedFile is set before the write and cleared if it fails. DoShare reads it
			// straight after its silent call to this method.
			LastSavedFile = sdImageMainDirectory.toString() + "/"+s+".png";
			FileOutputStream os = new FileOutputStream(sdImageMainDirectory.toString() + "/"+s+".png");

			PrepareSavePicture();
			// For PNG the quality argument is ignored, because the format is lossless.
			toFile.compress(Bitmap.CompressFormat.PNG , 100, os);
			
			os.flush();
			os.close();
			if (!isSilent)
				Toast.makeText(getBaseContext(), getString(R.string.img_saved), Toast.LENGTH_SHORT).show();
			File file = new File(sdImageMainDirectory.toString() + "/"+s+".png");
			new SingleMediaScanner(this, file);
			// toFile is recycled here and rebuilt by PrepareSavePicture on the next save.
			toFile.recycle();
	    } catch (IOException e) {
	    	// Only IOException is caught. Any other exception from the steps above reaches the
	    	// caller.
	    	e.printStackTrace();
	    	LastSavedFile = null;
	    }  
	}
	/**
	 * Saves without a toast, then offers the newly written file to any app that accepts
	 * ACTION_SEND. With no file to offer, nothing is shared.
	 */
	public void DoShare(){
		StoreByteImage("ColorPage", true);
		if (LastSavedFile == null) return;
		File file = new File(LastSavedFile);
		Uri uri = Uri.fromFile(file);
	    Intent i = new Intent(Intent.ACTION_SEND);
	    i.setType("image/png");
	    i.putExtra(Intent.EXTRA_STREAM, uri);	   
	    // Lets the user pick a receiving app. The chooser title is empty.
	    startActivity(Intent.createChooser(i, ""));
	}
	/**
	 * Back is always consumed and leads to the save-and-exit dialog. Other keys get the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
			MyFinish();       	
            handled = true;
            break;
        default:
    		handled = super.onKeyDown(keyCode, event);
    	      break;
        }
        return handled;
	}
	/**
	 * Yes saves with a toast and then quits. No quits without saving. Dismissing the dialog keeps
	 * the activity open.
	 */
	public void MyFinish(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setMessage(getString(R.string.exit_msg_coloring));
    	builder.setPositiveButton(getString(R.string.yes_msg), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			StoreByteImage("ColorPage", false);
    			quit();
    		}
    	});
    	builder.setNegativeButton(getString(R.string.no_msg), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			quit();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();	
	}
	/**
	 * Destroys whichever banner views exist, then sets the static button fields to null. Static
	 * fields outlive the activity, so this drops their references to its views.
	 */
	@Override
	public void onDestroy(){   
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		if (admob_adview!=null){
			admob_adview.destroy();
		}
		c1Button=null;
		c2Button=null;
		c3Button=null;
		c4Button=null;
		c5Button=null;
		c6Button=null;
		rainButton=null;
		patternButton=null;
		modeButton=null;
		eraserButton=null;
		undoButton=null;
		blankButton=null;
		magicButton=null;
		bShare=null;
		bSave=null;
		super.onDestroy();
	}
	/**
	 * An instance field, so every new BlankMain starts counting from 3 again.
	 */
	int CountToNextInterstitialShow = 3;
	/**
	 * Marks the screen finished, frees the drawing view and sets it to null, then finishes the
	 * activity. Handlers that check blankView for null stop working after this.
	 */
	public void quit(){	
		isMainFinished = true;
		if (blankView!=null){
			blankView.free();
			blankView = null;
		}
		super.finish();
	}
	/**
	 * Tells single taps from double taps. A tap within 300 ms of the previous one runs
	 * onDoubleClick, and any other tap runs onSingleClick. The first tap of a pair always runs
	 * onSingleClick.
	 */
	public abstract class DoubleClickListener
    implements View.OnClickListener
{
    /**
     * Largest gap in milliseconds between two taps that still counts as a double tap.
     */
    private static final long DOUBLE_CLICK_TIME_DELTA = 300;//milliseconds

    long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        // Uses wall-clock time. lastClickTime starts at 0, so the first tap always gives a large
        // gap and runs onSingleClick.
        long clickTime = System.currentTimeMillis();
        if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA)
        	onDoubleClick(v);
        else
            onSingleClick(v);
        // Updated after every tap, even a double. Taps at 0, 200 and 450 ms run single, then
        // double (200 < 300), then double again (250 < 300).
        lastClickTime = clickTime;
    }
    public abstract void onSingleClick(View v);
    public abstract void onDoubleClick(View v);
}
}
