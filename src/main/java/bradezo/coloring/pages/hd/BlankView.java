/*
 * Custom View for free drawing over a fixed outline picture. BlankViewInit sizes the static pixel
 * buffers and paints from the screen metrics and must run before SetPicture, which loads the
 * outline, turns every non-transparent pixel black and paints it onto the off-screen bitmap. Touch
 * events either draw a stroked path or stamp the current pattern bitmap, record each action in
 * HistoryAction, and then redraw the outline on top. UnDo drops the last action, clears the canvas
 * and replays the remaining history; most state is static and shared across instances, and free
 * releases it.
 */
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Random;

import bradezo.coloring.pages.hd.util.BitmapLoad;

public class BlankView extends View {

    /**
     * A move shorter than this many pixels on both axes adds no path segment, which keeps small
     * finger jitter out of the stroke.
     */
    private static final float TOUCH_TOLERANCE = 4;

    static Paint ControlPaint;
    static RectF ControlRect;
    private static Path mPath;
    public static Paint mPaint;
    /**
     * One flag per pixel of the drawing area: 1 where the outline has ink, 0 where it is empty.
     */
    static byte[] transparent_pixels;

    public static ArrayList<HistoryElem> HistoryAction;

    public static Bitmap orig;
    /**
     * Row-major ARGB copy of the outline, Width*Height long, edited in memory apart from the
     * bitmap.
     */
    public static int[] pixels;
    static int pixels_len;
    static int Width;
    static int Height;
    public static Context MyContext;
    public static void BlankViewInit()
    {
        ViewGroup.LayoutParams bparams = BlankMain.c1Button.getLayoutParams();
        // The drawing area is the screen height minus the button row and the ad height; for
        // example, 1920 minus 150 minus 100 leaves 1670 rows.
        Height = BlankMain.dm.heightPixels - bparams.height - BlankMain.adparams_height;
        Width = BlankMain.dm.widthPixels;

        // With a 1080 by 1670 area this is 1,803,600, the length of both pixel buffers.
        pixels_len = Width*Height;

        System.gc();
        pixels = new int[pixels_len];
        transparent_pixels = new byte[pixels_len];

        // ControlRect spans from the bottom of the drawing area to the bottom of the screen,
        // across the full width.
        ControlRect = new RectF();
        ControlRect.top = Height;
        ControlRect.left = 0;
        ControlRect.bottom = BlankMain.dm.heightPixels;
        ControlRect.right = Width;

        ControlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ControlPaint.setColor(Color.BLACK);

        // paint can survive from an earlier init, so it is created only when missing, while mPath
        // and mPaint are rebuilt each time.
        if (paint == null)
            paint = new Paint();

        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(BlankMain.LineWidth);

        HistoryAction = new ArrayList<>();
    }

    public static Context GetContext()
    {
        return MyContext;
    }

    public BlankView(Context c, AttributeSet attrs) {
        super(c, attrs);
        // The context is stored statically so GetContext and DoMagic can reach resources without a
        // view reference.
        MyContext = c;

        setFocusable(true);
        setFocusableInTouchMode(true);

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }


    /**
     * Walks every pixel: any nonzero ARGB value, even one with zero alpha but colour bits set,
     * becomes opaque black and is flagged 1 in the given array; exact zeros are flagged 0.
     */
    public static void ConvertAllNonTransparent2Black(byte[] transparent_pixels)
    {
        for (int x = 0; x <  pixels_len;x++)
        {
            if (pixels[x] != 0)
            {
                transparent_pixels[x] = 0x01;
                pixels[x] = Color.BLACK;
            }
            else
                transparent_pixels[x] = 0x00;
        }
    }

    public void SetPicture()
    {
        Context context = getContext();

        if (orig_matrix == null)
            orig_matrix = new Matrix(); // matrix was reqierd for rotation and descaling

        if (mBitmap == null)
            mBitmap = Bitmap.createBitmap(Width, Height, Bitmap.Config.ARGB_8888);

        if (mCanvas == null)
            mCanvas = new Canvas(mBitmap);

        // Loading a picture starts a fresh history, so undo cannot replay strokes drawn on the
        // previous one.
        HistoryAction.clear();

        Bitmap FillBitmap = null;
        try {
            FillBitmap = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(context.getResources(), R.drawable.empty, Width, Height),Width, Height, true);
            orig = FillBitmap;

            FillBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height); // get pixels for allowing change picture in RAM independetly from Bitmap
            ConvertAllNonTransparent2Black(transparent_pixels);
            // The blackened pixels are written back so orig holds a black outline, and the second
            // getPixels refreshes the buffer from it.
            orig.setPixels(pixels,0,Width,0,0,Width,Height);
            FillBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);

            // The canvas is cleared to white before the outline goes on, and the SRC_IN black
            // filter forces every drawn outline pixel to black.
            mCanvas.drawColor(Color.WHITE);

            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);

            invalidate();
        }
        catch(OutOfMemoryError e)
        {
            if (FillBitmap != null)
                FillBitmap.recycle();

            System.gc();

            FillBitmap = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(context.getResources(), R.drawable.empty, Width, Height),Width, Height, true);
            orig = FillBitmap;

            FillBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height); // get pixels for allowing change picture in RAM independetly from Bitmap
            ConvertAllNonTransparent2Black(transparent_pixels);
            orig.setPixels(pixels,0,Width,0,0,Width,Height);
            FillBitmap.getPixels(pixels, 0, Width, 0, 0, Width, Height);

            mCanvas.drawColor(Color.WHITE);

            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);

            invalidate();
        }
    }

    /**
     * Off-screen bitmap holding the whole picture; onDraw copies it to the screen, and strokes,
     * stamps and replays all paint into it through mCanvas.
     */
    static Bitmap mBitmap;
    private Canvas mCanvas;
    static Paint  paint;
    static Matrix orig_matrix;
    private Paint       mBitmapPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        try
        {
            if (mBitmap != null) {

                canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint); // for speed up drawing
                // The stroke in progress is drawn over the bitmap live; it reaches mBitmap only in
                // touch_up.
                canvas.drawPath(mPath, mPaint);
            }
        }
        catch (NullPointerException e)
        {
            Log.d("ERRORRRRRRRRRRRR","Null PointerException");
        }
    }

    /**
     * Makes onSizeChanged build the bitmap only on the first layout, so later size changes keep
     * the existing drawing.
     */
    boolean isAlreadyMesured = false;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

        if (!isAlreadyMesured) {
            // The bitmap takes the view's real size and replaces any bitmap made earlier; orig is
            // drawn into it below, so it must already be loaded.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(mBitmap);
            mCanvas.drawColor(Color.WHITE);

            if (paint == null)
                paint = new Paint();

            paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, paint);
            isAlreadyMesured = true;
        }
    }


    private float mX, mY;

    /**
     * In pattern mode a press stamps fillBMP centered on the touch point and records a PATTERN
     * entry at once; otherwise it starts a new path and picks white when erasing or the selected
     * palette colour.
     */
    private void touch_start( float x, float y) { // add image touch handler

        try {
            if (AnalyticsMainApp.ActiveType == AnalyticsMainApp.RESOURCE_TYPE.pattern)
            {
                mCanvas.drawBitmap(BlankMain.fillBMP, x - BlankMain.fillBMP.getWidth()/2, y - BlankMain.fillBMP.getWidth()/2, mBitmapPaint);

                mX = x;
                mY = y;
                Add2History((int)x, (int)y, HistoryElem.ELEMENT_TYPE.PATTERN, BlankMain.ActiveFillBMPInd, BlankMain.Mode);
            }
            else
            {
                if (mPath != null) {
                    mPath.reset();
                    mPath.moveTo(x, y);

                    mX = x;
                    mY = y;
                }

                if (BlankMain.isErase)
                    mPaint.setColor(Color.WHITE);
                else
                    mPaint.setColor(BlankMain.DrawColor[BlankMain.ActiveColorInd]);
            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }

    }

    private void touch_move(float x, float y) {

        try {
            if (AnalyticsMainApp.ActiveType == AnalyticsMainApp.RESOURCE_TYPE.pattern)
            {
                // A stamp is placed only when the finger reaches a new whole-pixel point, since
                // onTouchEvent truncates coordinates, and each stamp becomes its own history
                // entry.
                if (mX != x || mY !=y)
                {
                    mCanvas.drawBitmap(BlankMain.fillBMP, x - BlankMain.fillBMP.getWidth()/2, y - BlankMain.fillBMP.getWidth()/2, mBitmapPaint);
                    Add2History((int)x, (int)y, HistoryElem.ELEMENT_TYPE.PATTERN, BlankMain.ActiveFillBMPInd, BlankMain.Mode);
                    mX = x;
                    mY = y;
                }
            }
            else
            {
                float dx = Math.abs(x - mX);
                float dy = Math.abs(y - mY);
                if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                    // Each segment curves through the previous point to the midpoint of old and
                    // new; moving from (10,10) to (20,30) adds a curve ending at (15,20).
                    mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                    mX = x;
                    mY = y;
                }
            }
        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }

    }

    private void touch_up() {

        try {
            if (AnalyticsMainApp.ActiveType != AnalyticsMainApp.RESOURCE_TYPE.pattern) {
                // The final straight segment reaches the last recorded point, since quadTo stopped
                // at a midpoint.
                mPath.lineTo(mX, mY);
                mCanvas.drawPath(mPath, mPaint);

                // kill this so we don't double draw

                Add2History(0, 0, mPath, HistoryElem.ELEMENT_TYPE.LINE, mPaint.getColor(), mPaint);
                // The history entry holds its own copy of the path and paint, so resetting mPath
                // here does not change the recorded stroke.
                mPath.reset();
            }

        }catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Scatters 500 randomly chosen pattern bitmaps at random spots over the canvas, each decoded
     * again from resources, and adds nothing to the history.
     */
    public void DoMagic()
    {
        try {
            Bitmap bmpArr;
            Random rand = new Random();
            int x, y, patternInd;
            int halfBitmapSize = 0;
            for (int i = 0; i < 500; i++) {

                if (BlankMain.Pattern != null) {
                    patternInd = rand.nextInt(BlankMain.Pattern.size()); // not include the limiter

                    bmpArr = BitmapFactory.decodeResource(MyContext.getResources(), BlankMain.Pattern.get(patternInd));
                    halfBitmapSize = bmpArr.getWidth() / 2;
                    // x ranges from minus half the bitmap width up to Width minus one; with Width
                    // 1080 and a 64 px bitmap that is -32 to 1079, so stamps can overhang the left
                    // and top edges.
                    x = rand.nextInt(Width + halfBitmapSize) - halfBitmapSize;
                    y = rand.nextInt(Height + halfBitmapSize) - halfBitmapSize;

                    mCanvas.drawBitmap(bmpArr, x, y, mBitmapPaint);
                }
            }
            invalidate();

        }catch(IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared statics and this view's paints, canvas and buffers; BlankViewInit and
     * SetPicture must run again before drawing.
     */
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

    /**
     * Removes the newest entry, repaints white with the outline, then replays every remaining
     * entry in order and draws the outline again on top.
     */
    public void UnDo() {

        if (!HistoryAction.isEmpty()) {

            HistoryElem el1 = HistoryAction.remove(HistoryAction.size()-1);
            if (el1.getType() != HistoryElem.ELEMENT_TYPE.MAGIC)
                el1.free();
            else
                HistoryAction.clear(); // remove all of the history

            mCanvas.drawColor(Color.WHITE);

            BlankView.paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            // The outline is drawn before the replay as well as after it; the last pass is what
            // keeps it above replayed strokes.
            mCanvas.drawBitmap(orig, orig_matrix, BlankView.paint);

            Bitmap fillBMP;
            for (int i=0; i<HistoryAction.size();i++)
            {
                HistoryElem el = HistoryAction.get(i);

                if (el.getType() == HistoryElem.ELEMENT_TYPE.PATTERN)
                {
                    // Mode sets the stamp size: PEN_DRAW2 gives 128 px, PEN_DRAW3 gives 256 px, and
                    // anything else 64 px.
                    switch (el.getMode())
                    {
                        case 1:
                            fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),BlankMain.Pattern.get(el.getPatternId()), 64,64),64,64, true);
                            break;
                        case BlankMain.PEN_DRAW1:
                            fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),BlankMain.Pattern.get(el.getPatternId()), 64,64),64,64, true);
                            break;
                        case BlankMain.PEN_DRAW2:
                            fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),BlankMain.Pattern.get(el.getPatternId()), 128,128),128,128, true);
                            break;
                        case BlankMain.PEN_DRAW3:
                            fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),BlankMain.Pattern.get(el.getPatternId()), 256,256),256,256, true);
                            break;
                        default:
                            fillBMP = Bitmap.createScaledBitmap(BitmapLoad.decodeSampledBitmapFromResource(getResources(),BlankMain.Pattern.get(el.getPatternId()), 64,64),64,64, true);
                            break;
                    }

                    // Each pattern is decoded again at its recorded size and centered on the
                    // stored touch point, as in touch_start.
                    mCanvas.drawBitmap(fillBMP, el.getX() - fillBMP.getWidth()/2, el.getY() - fillBMP.getWidth()/2, mBitmapPaint);

                }
                else if (el.getType() == HistoryElem.ELEMENT_TYPE.FILL ||
                        el.getType() == HistoryElem.ELEMENT_TYPE.FILL_SHADER)
                {
                    // let's do nothing
                }
                else
                {
                    Path path = el.getPath();
                    Paint paint = el.getPaint();

                    // Line entries draw their own stored path and paint copy, so the colour and
                    // width in use at stroke time are kept.
                    mCanvas.drawPath(path, paint);
                }
            }

            BlankView.paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
            mCanvas.drawBitmap(orig, orig_matrix, BlankView.paint);

        }

        invalidate();
    }

    /**
     * Lines store a copy of the path and paint plus the colour; nothing is recorded while
     * HistoryAction is null, as after free.
     */
    private void Add2History(int x, int y, Path path, HistoryElem.ELEMENT_TYPE type, int newCol, Paint paint)
    {
        if (HistoryAction != null) {

            HistoryElem el = new HistoryElem(x, y, path, type, newCol, paint);
            HistoryAction.add(el);
        }
    }

    /**
     * Pattern stamps store only the point, pattern index and size mode, which is enough to decode
     * and redraw the stamp on undo.
     */
    private void Add2History(int x, int y, HistoryElem.ELEMENT_TYPE type, int patternId, int Mode)
    {
        if (HistoryAction != null) {

            HistoryElem el = new HistoryElem(x, y, type, patternId, Mode);
            HistoryAction.add(el);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {



        // Coordinates are cut to whole pixels before reaching the touch handlers.
        int x = (int)event.getX();
        int y = (int)event.getY();

        final int eventaction = event.getAction();

        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                touch_up();

                // After each finished gesture the outline is redrawn over the canvas so new
                // strokes sit beneath it.
                paint.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
                mCanvas.drawBitmap(orig, orig_matrix, paint);

                break;
        }
        // Returning true claims the whole gesture so this view keeps receiving MOVE and UP events.
        invalidate();
        return true;
    }




}
