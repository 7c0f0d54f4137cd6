package bradezo.coloring.pages.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.PictureDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;

/**
 * Coloring surface: a white-background bitmap with a black outline on top, colored by strokes or
 * scanline flood fills. Most state is static and shared, so PuzzleViewInit must run before any
 * instance draws or fills.
 */
public class PuzzleView extends View
{

	// SVG Parsing

	/** The image to display */
	PictureDrawable pictureDrawable;
	/** The bounds of the picture on screen */
	RectF drawableRect;
	/** Height and Width of our visualization */
	static int Height, Width;
	static int pixels_len;

	SVG svg;

	// Bitmap and Canvas
	private Canvas mCanvas;
	private Paint mBitmapPaint;
	public static Context MyContext;

	// scale touch gestures

	/** Accumulated zoom factor */
	private float mScaleFactor = 1.f;
	float focusX, focusY;
	float lastFocusX;
	float lastFocusY;
	private boolean isScaleEnded = false;
	private boolean isDuringScale = false;
	// Touch Down and Up click time
	private long mLastClickTime = 0;
	/** Matrix: performs transformations on the canvas */
	Matrix transformationMatrix = new Matrix();
	/** Scale for X and Y */
	float scaleX = 1.0f;
	float scaleY = 1.0f;
	/** Bounds of canvas */
	Rect clipBounds_canvas = new Rect();
	/** Matrix values, used to read the x and y scaling factors. */
	float[] matrixValues = new float[9];
	
	// In order to define if view size was updated
	boolean isAlreadyMesured = false;
	
	/** ControlRect bounds on screen*/
	static RectF ControlRect;
	static Paint ControlPaint;

	// Touch Controlers
	private static final float TOUCH_TOLERANCE = 4;
	Bitmap whiteImg;
	static Bitmap mBitmap;

	// Paint Screen
	public static Paint mPaint;
	static Paint paint;
	private float mX, mY;
	private static Path mPath;
	public static Bitmap orig;
	static Matrix orig_matrix;
	//For Magic
	public static int[] pixels;
	/**
	 * Outline mask parallel to pixels: 1 marks an outline pixel that stops a fill, 0 marks a
	 * fillable pixel.
	 */
	static byte[] transparent_pixels;
	//For undo redo
	public static ArrayList<HistoryElem> HistoryAction;

	boolean isTouchStarted = false;

	// Release the paint screen data
	public void free()
	{
		MyContext = null;
		ControlRect = null;
		mPath = null;
		mPaint = null;
		ControlPaint = null;
		pixels = null;
		transparent_pixels = null;
		HistoryAction.clear();
		HistoryAction = null;
		mBitmapPaint = null;
		orig_matrix = null;
		mCanvas = null;
		paint = null;
	}

	public PuzzleView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		MyContext = context;
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Bitmap for vector image
		mBitmapPaint = new Paint(Paint.DITHER_FLAG);

		// Create our ScaleGestureDetector
		mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

	}

	// Must be called once to init Whole Paint Screen Data
	// For Memory Screen unload use free()
	public static void PuzzleViewInit()
	{
		// The drawing area is the screen minus the button bar and ad height. For example, 1280 -
		// 120 - 100 leaves a Height of 1060.
		ViewGroup.LayoutParams bparams = Main.c1Button.getLayoutParams();
		Height = Main.dm.heightPixels - bparams.height - Main.adparams_height;
		Width = Main.dm.widthPixels;

		// Both pixel arrays are indexed y * Width + x, so they must keep exactly this length.
		pixels_len = Width * Height;
		//Free memory before boundary creation - will decrease memory usage
		System.gc();
		pixels = new int[pixels_len];
		transparent_pixels = new byte[pixels_len];

		// defining ControlRect 
		ControlRect = new RectF();
		// ControlRect covers the strip below the drawing area, down to the bottom of the screen.
		ControlRect.top = Height;
		ControlRect.left = 0;
		ControlRect.bottom = Main.dm.heightPixels;
		ControlRect.right = Width;

		// defining ControlRect Paint
		ControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ControlPaint.setColor(Color.BLACK);

		paint = new Paint();

		mPath = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(Main.LineWidth);

		HistoryAction = new ArrayList<HistoryElem>();
	}

	// All non transprent pixels should be black
	// Not transparent array
	public static void ConvertAllNonTransparent2Black(byte[] transparent_pixels)
	{
		for (int x = 0; x < pixels_len; x++)
		{
			if (pixels[x] != 0)
			{
				transparent_pixels[x] = 1;
				pixels[x] = Color.BLACK;
			}
			else
			{
				transparent_pixels[x] = 0;
			}
		}
	}

	/**
	 * Loads the active SVG, turns it into a black outline mask and paints it over a white
	 * background. It also clears history and resets the zoom. On OutOfMemoryError the same steps
	 * run once more after a GC.
	 */
	public void SetPicture()
	{
		Context context = this.getContext();

		if (orig_matrix == null)
		{
			orig_matrix = new Matrix();
		}

		if (mBitmap == null)
		{
			mBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
		}

		if (mCanvas == null)
		{
			mCanvas = new Canvas(mBitmap);
		}

		HistoryAction.clear();

		whiteImg = null;
		try
		{
			whiteImg = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(context.getResources(), R.raw.white), Width, Height,
					true);

			svg = SVGParser.getSVGFromResource(MyContext.getResources(), Main.Imgid.get(Main.ActiveInd));
			pictureDrawable = svg.createPictureDrawable();
			RectF r = svg.getLimits();
			orig = pictureDrawableToBitmap(pictureDrawable, r);

			// Modify pixels so the white background becomes transparent
			orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);

			// Opaque white becomes 0, so the background and white areas turn fillable. This
			// must run before the mask is built, or white would count as outline.
			for (int x = 0; x < pixels_len; x++)
			{
				if (pixels[x] == Color.WHITE)
				{
					pixels[x] = 0;
				}
				// Make black all non-transparent
				if (pixels[x] != 0)
				{
					pixels[x] = Color.BLACK;
				}
			}
			ConvertAllNonTransparent2Black(transparent_pixels);
			orig.setPixels(pixels, 0, Width, 0, 0, Width, Height);

			drawableRect = new RectF(0.0f, 0.0f, Width, Height);
			mCanvas.drawBitmap(whiteImg, 0, 0, null);

			// SRC_IN with black keeps each outline pixel's alpha but forces its color to black.
			paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));

			mCanvas.drawBitmap(orig, orig_matrix, paint);

			whiteImg.recycle();
			// For safety;
			whiteImg = null;

			mScaleFactor = 1.0f;
			scaleX = 1.0f;
			scaleY = 1.0f;

			// Mapping a rect onto itself gives an identity matrix, which undoes any zoom.
			transformationMatrix.setRectToRect(drawableRect, drawableRect, Matrix.ScaleToFit.CENTER);
			invalidate();

		}
		// Just in case we have run out of memory force GC and repeat
		catch (OutOfMemoryError e)
		{

			System.gc();

			whiteImg = Bitmap.createScaledBitmap(
					BitmapFactory.decodeResource(context.getResources(), R.raw.white), Width, Height,
					true);

			svg = SVGParser.getSVGFromResource(MyContext.getResources(), Main.Imgid.get(Main.ActiveInd));
			pictureDrawable = svg.createPictureDrawable();
			RectF r = svg.getLimits();
			orig = pictureDrawableToBitmap(pictureDrawable, r);

			// Modify pixels so the white background becomes transparent
			orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);

			for (int x = 0; x < pixels_len; x++)
			{
				if (pixels[x] == Color.WHITE)
				{
					pixels[x] = 0;
				}
				// Make black all non-transparent
				if (pixels[x] != 0)
				{
					pixels[x] = Color.BLACK;
				}
			}
			ConvertAllNonTransparent2Black(transparent_pixels);
			orig.setPixels(pixels, 0, Width, 0, 0, Width, Height);

			drawableRect = new RectF(0.0f, 0.0f, Width, Height);
			mCanvas.drawBitmap(whiteImg, 0, 0, null);

			paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));

			mCanvas.drawBitmap(orig, orig_matrix, paint);

			whiteImg.recycle();
			// For safety;
			whiteImg = null;

			mScaleFactor = 1.0f;
			scaleX = 1.0f;
			scaleY = 1.0f;

			transformationMatrix.setRectToRect(drawableRect, drawableRect, Matrix.ScaleToFit.CENTER);
			invalidate();
		}

	}

	// convert image from vector to bitmap
	static Bitmap pictureDrawableToBitmap(PictureDrawable pictureDrawable, RectF r)
	{
		Bitmap bmp = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		float scaleX = (Width - 1) / r.width();
		float scaleY = (Height - 1) / r.height();
		canvas.scale(scaleX, scaleY);
		canvas.translate(-r.left, -r.top);
		canvas.drawPicture(pictureDrawable.getPicture());
		return bmp;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		try
		{
			// Applies the pinch zoom. The resulting clip bounds are kept so touches can be mapped
			// back to bitmap coordinates.
			canvas.concat(transformationMatrix);
			clipBounds_canvas = canvas.getClipBounds();

			// Background
			if (mBitmap != null)
			{
				
				canvas.drawColor(0xFF7A7A7A);
				
				
				canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);

				canvas.drawPath(mPath, mPaint);

			}
		}
		catch (NullPointerException e)
		{
			Log.d("ERRORRRRRRRRRRRR", "Null PointerException");
		}

	}

	//Executed when screen size changed
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs only for the first size change. It needs paint and orig, so PuzzleViewInit and
		// SetPicture must come first; otherwise the NullPointerException is caught and nothing is
		// drawn.
		if (!isAlreadyMesured)
		{
			try
			{
				mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				mCanvas = new Canvas(mBitmap);
				mCanvas.drawColor(Color.WHITE);
				paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));

				mCanvas.drawBitmap(orig, orig_matrix, paint);
				isAlreadyMesured = true;
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void touch_start(float x, float y)
	{

		if (mPath != null)
		{
			mPath.reset();
			mPath.moveTo(x, y);
			mX = x;
			mY = y;

			// This avoid drawing if touch was pressed outside region
			isTouchStarted = true;
			if (Main.isErase)
			{
				mPaint.setColor(Color.WHITE);
			}
			else
			{
				mPaint.setColor(Main.DrawColor[Main.ActiveColorInd]);
			}
		}
	}

	private void touch_move(float x, float y)
	{
		if (isTouchStarted)
		{
			float dx = Math.abs(x - mX);
			float dy = Math.abs(y - mY);
			// Moves under 4 px on both axes are ignored. Each accepted point ends a quadratic
			// curve at the midpoint to smooth the line.
			if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)
			{
				mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
				mX = x;
				mY = y;
			}
		}
	}

	private void touch_up()
	{
		if (isTouchStarted)
		{
			mPath.lineTo(mX, mY);
			// Commits the stroke into the bitmap. The path is then reset so onDraw does not draw
			// it a second time as a live preview.
			mCanvas.drawPath(mPath, mPaint);

			Add2History(0, 0, mPath, HistoryElem.ELEMENT_TYPE.LINE, mPaint.getColor(), mPaint);

			// kill this so we don't double draw
			mPath.reset();
		}
	}

	public int getIntFromColor(int Red, int Green, int Blue)
	{
		// Masks each component to 8 bits and forces full alpha. For example, (18, 52, 86) gives
		// 0xFF123456.
		Red = Red << 16 & 0x00FF0000;
		Green = Green << 8 & 0x0000FF00;
		Blue = Blue & 0x000000FF;

		return 0xFF000000 | Red | Green | Blue;
	}

	// Do magic: fill every transparent area of the outline with a random color
	public void DoMagic()
	{
		try{
		Random rand = new Random();
		HistoryAction.clear();

		// Get Pixels
		orig.getPixels(pixels, 0, Width, 0, 0, Width, Height);

		for (int x = 0; x < Width; x++)
		{
			for (int y = 0; y < Height; y++)
			{
				if (pixels[y * Width + x] == 0)
				{
					// new color
					int color = getIntFromColor(rand.nextInt(255), rand.nextInt(255), rand.nextInt(255));

					Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.MAGIC, color, mBitmapPaint);

					FloodFill(x, y, color);
				}
			}
		}
		mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);
		mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
		invalidate();
		}catch(IllegalArgumentException e){
			e.printStackTrace();
			}
	}

	// Undo button pressed, remove buttom history element and redraw all
	// Using all changes and update vector image
	public void UnDo()
	{
		if (!HistoryAction.isEmpty())
		{
			// Remove last action
			HistoryElem el1;
			el1 = HistoryAction.remove(HistoryAction.size() - 1);
			if (el1.getType() != HistoryElem.ELEMENT_TYPE.MAGIC)
			{
				el1.free();
			}
			else
			{
				HistoryAction.clear();
			}
			mCanvas.drawColor(Color.WHITE);

			paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));

			mCanvas.drawBitmap(orig, orig_matrix, paint);

			// Replay the remaining history from the first element
			for (int i = 0; i < HistoryAction.size(); i++)
			{

				// Draw all history action
				HistoryElem el = HistoryAction.get(i);

				if (el.getType() == HistoryElem.ELEMENT_TYPE.MAGIC)
				{
					// Get back step history
					mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);

					// Repead while we will have all magic elements continiously
					while (true)
					{
						FloodFill(el.getX(), el.getY(), el.getNewColor());

						mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);

						i++;
						if (i < HistoryAction.size())
						{
							el = HistoryAction.get(i);
						}

						if (el.getType() != HistoryElem.ELEMENT_TYPE.MAGIC || i >= HistoryAction.size())
						{
							break;// exit loop
						}
					}
					i--;// Get back from last iteration

					mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
				}
				else if (el.getType() == HistoryElem.ELEMENT_TYPE.FILL)
				{
					// Get back step history
					mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
					FloodFill(el.getX(), el.getY(), el.getNewColor());

					mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);

					mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
				}
				else if (el.getType() == HistoryElem.ELEMENT_TYPE.FILL_SHADER)
				{
					// Get back step history
					mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);
					FloodFillShader(el.getX(), el.getY(), el.getShader());

					mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);

					mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
				}
				else
				{
					Path path = el.getPath();
					Paint paint = el.getPaint();
					mCanvas.drawPath(path, paint);
				}
			}
			// The outline is drawn again last so strokes never cover it.
			paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));

			mCanvas.drawBitmap(orig, orig_matrix, paint);

		}
		invalidate();
	}

	//Add history Action
	private void Add2History(int x, int y, Path path, HistoryElem.ELEMENT_TYPE type, int newCol, Paint paint)
	{
		HistoryElem el = new HistoryElem(x, y, path, type, newCol, paint);
		HistoryAction.add(el);
	}

	private void Add2History(int x, int y, Path path, HistoryElem.ELEMENT_TYPE type, int[] newCol, Paint paint)
	{
		HistoryElem el = new HistoryElem(x, y, path, type, newCol, paint);
		HistoryAction.add(el);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try{
			
		int eventaction = event.getAction();

		// Let the ScaleGestureDetector inspect all events.
		mScaleDetector.onTouchEvent(event);

		// Maps screen coordinates to bitmap coordinates. For example, at zoom 2 with clip left
		// 100, a touch at x=300 maps to 250.
		int x = (int) (event.getX() / scaleX) + clipBounds_canvas.left;
		int y = (int) (event.getY() / scaleY) + clipBounds_canvas.top;

		// For 500 ms after a pinch ends, events are swallowed so lifting the fingers neither draws
		// nor fills. The timer restarts on every event.
		if (isScaleEnded)
		{
			mPath.reset();
			isTouchStarted = false;

			if (SystemClock.elapsedRealtime() - mLastClickTime < 500)
			{ // less
				return true;
			}
			else
			{
				isScaleEnded = false;
			}
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		switch (eventaction)
		{
			case MotionEvent.ACTION_DOWN:
				if (!isDuringScale)
				{
					if (Main.Mode != Main.COLORING_FILL)
					{
						touch_start(x, y);
					}
				}

			break;

			case MotionEvent.ACTION_MOVE:
				if (!isDuringScale)
				{
					if (Main.Mode != Main.COLORING_FILL)
					{
						touch_move(x, y);
					}
				}

			break;

			case MotionEvent.ACTION_UP:

				if (!isDuringScale)
				{
					if (Main.Mode == Main.COLORING_FILL)
					{

						// if event oin control I do nothing
						if (y >= Height || y < 0)
						{
						}
						else if (x >= Width || x < 0)
						{
							//Do nothing
						}
						else
						{
							try{
							mBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);

							// Fill area with WHITE color
							if (Main.isErase)
							{
								Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.FILL, Color.WHITE, mBitmapPaint);
								FloodFill(x, y, Color.WHITE);
							}
							else if (Main.withShader)
							{
								// Fill with rainbow stripes
								int[] shader = Main.getRandomRainbowColors();
								Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.FILL_SHADER, shader, mBitmapPaint);
								FloodFillShader(x, y, shader);
							}
							else
							{
								// Tapping an outline pixel in normal fill mode does nothing. Erase
								// and shader fills have no such check.
								if (pixels[y * Width + x] != Color.BLACK) // If not black
								{
									Add2History(x, y, mPath, HistoryElem.ELEMENT_TYPE.FILL,
											Main.DrawColor[Main.ActiveColorInd], mBitmapPaint);

									FloodFill(x, y, Main.DrawColor[Main.ActiveColorInd]);
								}
							}

							mBitmap.setPixels(pixels, 0, Width, 0, 0, Width, Height);

							mCanvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
							}catch(IllegalArgumentException e){
								ViewGroup.LayoutParams bparams = Main.c1Button.getLayoutParams();
								Height = Main.dm.heightPixels - bparams.height - Main.adparams_height;								
							}
													}
					}
					else
					{
						touch_up();
						paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));

						// Redraws the outline over the new stroke so it stays on top.
						mCanvas.drawBitmap(orig, orig_matrix, paint);
					}

				}
			break;
		}
		invalidate();
		}
		catch(NullPointerException e){
			e.printStackTrace();
			}
		return true;
	}

	protected boolean[] pixelsChecked;
	protected Queue<FloodFillRange> ranges;

	/**
	 * Scanline flood fill in pixels, bounded by outline pixels in transparent_pixels.
	 * pixelsChecked stops any pixel from being filled twice. The caller must pass x,y inside the
	 * area and load pixels first.
	 */
	public void FloodFill(int x, int y, int fill_color)
	{

		Prepare();

		// Initial Color
		int startPixel = pixels[y * Width + x];
		startColour[0] = (startPixel >> 16) & 0xFF;
		startColour[1] = (startPixel >> 8) & 0xFF;
		startColour[2] = (startPixel) & 0xFF;

		LinearFill(x, y, fill_color);

		while (ranges.size() > 0)
		{
			FloodFillRange range = ranges.remove();

			// These indices move along with i, so each covers the pixel above or below column i.
			// They are read only when range.Y leaves that row inside the area.
			int downPxIdx = (Width * (range.Y + 1)) + range.startX;
			int upPxIdx = (Width * (range.Y - 1)) + range.startX;
			int upY = range.Y - 1;
			int downY = range.Y + 1;

			for (int i = range.startX; i <= range.endX; i++)
			{
				if (range.Y > 0 && (!pixelsChecked[upPxIdx]) && (transparent_pixels[upPxIdx] == 0))
				{
					LinearFill(i, upY, fill_color);
				}
				if (range.Y < (Height - 1) && (!pixelsChecked[downPxIdx]) && (transparent_pixels[downPxIdx] == 0))
				{
					LinearFill(i, downY, fill_color);
				}
				downPxIdx++;
				upPxIdx++;
			}

		}
	}

	/**
	 * Fills leftward, then rightward, from x until it reaches the area edge, a checked pixel or an
	 * outline pixel. The start pixel is always painted, even if it is outline. The bound check
	 * comes first in each condition, so the index that steps off the row is never read.
	 */
	public void LinearFill(int x, int y, int fillColour)
	{// find left end of color range
		int lFillLoc = x; // to fill tthroughout
		int pxIdx = (Width * y) + x;
		do
		{
			pixels[pxIdx] = fillColour; // replace current with fill color
			pixelsChecked[pxIdx] = true;
			lFillLoc--; // de-increment counter
			pxIdx--; // de-increment pixel index
		} while (lFillLoc >= 0 && !pixelsChecked[pxIdx]
				&& transparent_pixels[pxIdx] == 0);
		lFillLoc++; // increment counter

		// find right end of color range
		int rFillLoc = x; // to fill tthroughout
		pxIdx = (Width * y) + x;
		do
		{
			pixels[pxIdx] = fillColour;
			pixelsChecked[pxIdx] = true;
			rFillLoc++; // increment counter
			pxIdx++; // increment pixel index
		} while (rFillLoc < Width && !pixelsChecked[pxIdx]
				&& transparent_pixels[pxIdx] == 0);

		// For example, starting at x=10, the left walk stops after x=7 and the right walk after
		// x=14, so the queued range is (7, 14, y).
		rFillLoc--; // de-increment counter

		// add range to queue
		FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
		ranges.offer(r);
	}

	// RGB components of the pixel where the fill started
	protected int[] startColour = { 0, 0, 0 };

	protected void Prepare()
	{
		// Allocated fresh on every fill, so earlier fills do not block this one.
		pixelsChecked = new boolean[pixels_len];
		ranges = new LinkedList<FloodFillRange>();
	}

	protected class FloodFillRange
	{
		public int startX;
		public int endX;
		public int Y;

		public FloodFillRange(int startX, int endX, int y)
		{
			this.startX = startX;
			this.endX = endX;
			this.Y = y;
		}
	}

	private ScaleGestureDetector mScaleDetector;

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			lastFocusX = detector.getFocusX();
			lastFocusY = detector.getFocusY();
			isDuringScale = true;
			invalidate();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			isScaleEnded = true;
			isDuringScale = false;
			invalidate();
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// Info on focused center of the ScaleGestureDetector
			float focusX = detector.getFocusX();
			float focusY = detector.getFocusY();

			// Factor on scale
			float previousScaleFactor = mScaleFactor;
			mScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mScaleFactor = Math.max(1f, Math.min(mScaleFactor, 5.0f));

			// Translating the origin to focus of ScaleGestureDetector;
			transformationMatrix.postTranslate(-focusX, -focusY);
			// Scaling by the step that keeps the zoom within those limits
			transformationMatrix.postScale(mScaleFactor / previousScaleFactor, mScaleFactor / previousScaleFactor);

			// Calculate focus shift
			float focusShiftX = focusX - lastFocusX;
			float focusShiftY = focusY - lastFocusY;
			// Scaling anchors around the point defined by ScaleGestureDetector focus
			transformationMatrix.postTranslate(focusX + focusShiftX, focusY + focusShiftY);

			// Update the last focus
			lastFocusX = focusX;
			lastFocusY = focusY;

			// Get the x and y scaling factors.
			transformationMatrix.getValues(matrixValues);
			scaleX = matrixValues[0];
			scaleY = matrixValues[4];

			// Zooming out below 1 snaps back to the unzoomed view.
			if (scaleX < 1.0f || scaleY < 1.0f)
			{
				transformationMatrix.setRectToRect(drawableRect, drawableRect, Matrix.ScaleToFit.CENTER);
				mScaleFactor = 1.0f;
				scaleX = 1.0f;
				scaleY = 1.0f;
			}

			// Invalidate the view to force a redraw in
			// the new scale.
			invalidate();

			// Want this event to be handled, so return true.
			return true;
		}
	}

	/**
	 * Same traversal as FloodFill, but LinearFillShader paints striped colors instead of one
	 * color.
	 */
	public void FloodFillShader(int x, int y, int[] fill_color)
	{

		Prepare();

		// Initial Color
		int startPixel = pixels[y * Width + x];
		startColour[0] = (startPixel >> 16) & 0xFF;
		startColour[1] = (startPixel >> 8) & 0xFF;
		startColour[2] = (startPixel) & 0xFF;

		LinearFillShader(x, y, fill_color);

		while (ranges.size() > 0)
		{
			FloodFillRange range = ranges.remove();

			int downPxIdx = (Width * (range.Y + 1)) + range.startX;
			int upPxIdx = (Width * (range.Y - 1)) + range.startX;
			int upY = range.Y - 1;
			int downY = range.Y + 1;

			for (int i = range.startX; i <= range.endX; i++)
			{
				if (range.Y > 0 && (!pixelsChecked[upPxIdx]) && (transparent_pixels[upPxIdx] == 0))
				{
					LinearFillShader(i, upY, fill_color);
				}
				if (range.Y < (Height - 1) && (!pixelsChecked[downPxIdx]) && (transparent_pixels[downPxIdx] == 0))
				{
					LinearFillShader(i, downY, fill_color);
				}
				downPxIdx++;
				upPxIdx++;
			}
		}
	}

	/**
	 * Paints 5-pixel stripes, cycling through fillColour. Both walks restart at index 0, so
	 * stripes mirror around x. With 3 colors, x..x-4 and x..x+4 get color 0, and the next 5 pixels
	 * on each side get color 1. fillColour must not be empty.
	 */
	public void LinearFillShader(int x, int y, int[] fillColour)
	{// find left end of color range
		int lFillLoc = x; // to fill tthroughout
		int pxIdx = (Width * y) + x;
		int len = fillColour.length;
		int fillInd = 0;
		int step = 5, i = 0;

		do
		{
			pixels[pxIdx] = fillColour[fillInd]; // replace current with fill color
			pixelsChecked[pxIdx] = true;
			lFillLoc--; // de-increment counter

			pxIdx--; // de-increment pixel index

			i++;
			if (i == step)
			{
				fillInd++;
				if (fillInd >= len)
				{
					fillInd = 0;
				}
				i = 0;
			}

		} while (lFillLoc >= 0 && !pixelsChecked[pxIdx] && transparent_pixels[pxIdx] == 0);
		lFillLoc++; // increment counter

		// find right end of color range
		int rFillLoc = x; // to fill tthroughout
		pxIdx = (Width * y) + x;
		fillInd = 0;
		i = 0;

		do
		{
			pixels[pxIdx] = fillColour[fillInd]; // replace current with fill color
			pixelsChecked[pxIdx] = true;

			rFillLoc++; // increment counter
			pxIdx++; // increment pixel index

			i++;
			if (i == step)
			{
				fillInd++;
				if (fillInd >= len)
				{
					fillInd = 0;
				}
				i = 0;
			}
		} while (rFillLoc < Width && !pixelsChecked[pxIdx] && transparent_pixels[pxIdx] == 0);

		rFillLoc--; // de-increment counter

		// add range to queue
		FloodFillRange r = new FloodFillRange(lFillLoc, rFillLoc, y);
		ranges.offer(r);
	}
}
