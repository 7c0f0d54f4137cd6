/*
 * Exercises Main, the colouring screen, under Robolectric, launching fresh for each test through
 * App.screen(R.id.ColoringPage). Tests work on PuzzleView.mBitmap, a static bitmap that page 1
 * fills with a black circle outline on white. Taps and drags go through App.drag, which first
 * advances the clock a second so the screen's debounce accepts them; clicks idle the looper
 * afterwards. Colour checks read Main.DrawColor at Main.ActiveColorInd, so they follow whatever
 * slot is active. The pinch helpers build raw two-pointer events about (160, 185), and frame()
 * renders the view to see what zoom shows.
 */
package bradezo.coloring.pages.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The colouring screen, opened from the start screen's button; page 1 is a circle. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * Compared as exact ARGB values, so a blended pixel counts as neither.
     */
    private static final int WHITE = Color.WHITE, BLACK = Color.BLACK;
    private Main main;
    private PuzzleView page;

    @Before
    public void open() throws Exception {
        main = App.screen(R.id.ColoringPage);
        page = (PuzzleView) main.findViewById(R.id.puzzle);
    }

    /**
     * The active slot's colour, which fills and pen strokes use.
     */
    private int color() {
        return Main.DrawColor[Main.ActiveColorInd];
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        App.idle();
    }

    private void tap(float x, float y) {
        App.drag(page, x, y);
    }

    @Test
    public void pageOpensAsABlackOutlineOnWhiteBetweenTheAdAndTheToolbar() {
        assertEquals(main.findViewById(R.id.ad).getBottom(), page.getTop());
        assertEquals(main.findViewById(R.id.horizontalScrollView1).getTop(), page.getBottom());
        Bitmap bitmap = PuzzleView.mBitmap;
        assertEquals(page.getWidth(), bitmap.getWidth());
        assertEquals(page.getHeight(), bitmap.getHeight());
        int black = App.count(bitmap, BLACK);
        // More than 1000 black pixels means an outline was drawn. Black plus white making up the
        // whole area means no blended greys. (160, 185) is the inside point the tests use as the
        // page centre.
        assertTrue(black > 1000);
        assertEquals(bitmap.getWidth() * bitmap.getHeight(), black + App.count(bitmap, WHITE));
        assertEquals(WHITE, bitmap.getPixel(160, 185));
    }

    @Test
    public void fillStopsAtTheOutlineAndATapOnTheOutlineChangesNothing() {
        // A tap at the centre colours the inside only; (5, 5) and (315, 365) lie outside the
        // circle and stay white.
        tap(160, 185);
        Bitmap bitmap = PuzzleView.mBitmap;
        assertEquals(color(), bitmap.getPixel(160, 185));
        assertEquals(WHITE, bitmap.getPixel(5, 5));
        assertEquals(WHITE, bitmap.getPixel(315, 365));

        // Walks down column 160 from the top to the first black pixel, where the outline begins.
        int outline = 0;
        while (bitmap.getPixel(160, outline) != BLACK) outline++;
        int[] before = App.pixels(bitmap);
        // A tap on the outline neither changes pixels nor adds history, so only the centre fill is
        // recorded.
        tap(160, outline);
        assertArrayEquals(before, App.pixels(bitmap));
        assertEquals(1, PuzzleView.HistoryAction.size());
    }

    @Test
    public void paletteTapSelectsASlotAndTheDoubleTapPickerStoresOnlyOnOk() {
        // col3 is slot index 2. Selecting it sets the paint colour and swaps the frame icons,
        // whose alpha at (7, 25) shows which slot is framed.
        click(R.id.col3);
        assertEquals(2, Main.ActiveColorInd);
        assertEquals(Main.DrawColor[2], PuzzleView.mPaint.getColor());
        assertEquals(255, Color.alpha(frame(R.id.col3)));
        assertEquals(0, Color.alpha(frame(R.id.col1)));

        int old = Main.DrawColor[2];
        // A second click straight after the selecting one counts as a double tap and opens the
        // colour picker.
        click(R.id.col3);
        pickHueAndPress(DialogInterface.BUTTON_NEGATIVE);
        // Cancel keeps the slot's old colour.
        assertEquals(old, Main.DrawColor[2]);

        // Two more clicks in a row open the picker again.
        click(R.id.col3);
        click(R.id.col3);
        pickHueAndPress(DialogInterface.BUTTON_POSITIVE);
        int picked = Main.DrawColor[2];
        assertTrue(picked != old);
        assertEquals(picked, PuzzleView.mPaint.getColor());
        // Both the paint and the slot's colour swatch, color3, take the picked colour.
        assertEquals(picked, ((ColorDrawable) main.findViewById(R.id.color3).getBackground()).getColor());
    }

    /** The frame icon's pixel a few px in from the left edge: opaque for the big frame only. */
    private int frame(int button) {
        return ((BitmapDrawable) main.findViewById(button).getBackground()).getBitmap().getPixel(7, 25);
    }

    private void pickHueAndPress(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        View hue = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
        // Dragging the hue bar at mid-height picks a hue different from the slot's current colour.
        App.drag(hue, 5, hue.getMeasuredHeight() / 2f);
        dialog.getButton(button).performClick();
        App.idle();
    }

    @Test
    public void modeCyclesPenWidthsThenFillAndADragDrawsThatWidth() {
        // Starting from fill, mode presses step through pens of 5, 20 and 40 px, each drawn on its
        // own row so the strokes don't meet; a fourth press returns to fill.
        int[] widths = {5, 20, 40};
        int[] rows = {120, 185, 250};
        for (int i = 0; i < widths.length; i++) {
            click(R.id.mode);
            App.drag(page, 100, rows[i], 130, rows[i], 160, rows[i], 190, rows[i], 220, rows[i]);
            // Measured at column 160, the stroke's middle; the message shows the actual run if the
            // width is out by more than 2.
            int drawn = App.thickness(PuzzleView.mBitmap, 160, rows[i], color());
            assertTrue(widths[i] + " drew " + drawn, Math.abs(drawn - widths[i]) <= 2);
        }
        click(R.id.mode);
        assertEquals(Main.COLORING_FILL, Main.Mode);
    }

    @Test
    public void eraserPaintsWhiteByStrokeAndByFill() {
        // Fills the circle first, then with the eraser and the 5 px pen cuts a white line through
        // the fill along row 185, leaving row 150 coloured.
        tap(160, 185);
        click(R.id.eraser);
        click(R.id.mode);
        App.drag(page, 100, 185, 130, 185, 160, 185, 190, 185, 220, 185);
        assertTrue(Math.abs(App.thickness(PuzzleView.mBitmap, 160, 185, WHITE) - 5) <= 2);
        assertEquals(color(), PuzzleView.mBitmap.getPixel(160, 150));

        // Three presses go 20, 40, then back to fill. An eraser fill at (160, 150) whites out the
        // coloured area, so none of the colour is left.
        for (int i = 0; i < 3; i++) click(R.id.mode);
        tap(160, 150);
        assertEquals(0, App.count(PuzzleView.mBitmap, color()));
    }

    @Test
    public void textureButtonLeavesFillForTheThickPenAndPaintsTheTiledTexture() {
        // The texture button leaves fill for the 40 px pen, so the stroke is wide enough to check
        // row 185.
        click(R.id.rain);
        assertEquals(Main.PEN_DRAW3, Main.Mode);
        assertEquals(40f, PuzzleView.mPaint.getStrokeWidth(), 0f);
        // The stroke spans x 80 to 240, covering every column from 130 to 189 that assertTiled
        // checks.
        App.drag(page, 80, 185, 120, 185, 160, 185, 200, 185, 240, 185);
        assertTiled(main, R.drawable.shader1, PuzzleView.mBitmap, 185);
    }

    /** Row y of the page, where a stroke crossed it, shows the texture tiled from the origin. */
    static void assertTiled(Context context, int texture, Bitmap bitmap, int y) {
        // A BitmapShader tiles from the canvas origin, so page pixel (x, y) equals tile pixel (x
        // mod width, y mod height); with a tile 50 wide, x=130 would read tile column 30.
        Bitmap tile = BitmapFactory.decodeResource(context.getResources(), texture);
        for (int x = 130; x < 190; x++)
            assertEquals("x=" + x, tile.getPixel(x % tile.getWidth(), y % tile.getHeight()), bitmap.getPixel(x, y));
    }

    @Test
    public void undoRemovesTheLastFillOrStroke() {
        // Snapshots of the blank and filled page, for exact comparison after each undo.
        int[] blank = App.pixels(PuzzleView.mBitmap);
        tap(160, 185);
        int[] filled = App.pixels(PuzzleView.mBitmap);
        click(R.id.mode);
        // One mode press gives the 5 px pen; this stroke crosses the top of the page on row 20.
        App.drag(page, 20, 20, 100, 20, 200, 20, 300, 20);
        assertFalse(java.util.Arrays.equals(filled, App.pixels(PuzzleView.mBitmap)));

        click(R.id.undo);
        assertArrayEquals(filled, App.pixels(PuzzleView.mBitmap));
        click(R.id.undo);
        assertArrayEquals(blank, App.pixels(PuzzleView.mBitmap));
    }

    @Test
    public void magicFillsEveryArea() {
        int black = App.count(PuzzleView.mBitmap, BLACK);
        click(R.id.magic);
        // Every white area gets coloured, while the outline's black count stays the same.
        assertEquals(0, App.count(PuzzleView.mBitmap, WHITE));
        assertEquals(black, App.count(PuzzleView.mBitmap, BLACK));
    }

    @Test
    public void saveWritesThePageAsPngAndSaysSo() {
        tap(160, 185);
        click(R.id.save);
        File file = App.savedFile();
        // The file is named ColorPage, then digits, then .png, and Main.LastSavedFile records its
        // path.
        assertTrue(file.getName().matches("ColorPage\\d+\\.png"));
        assertEquals(file.getPath(), Main.LastSavedFile);
        assertArrayEquals(App.pixels(PuzzleView.mBitmap), App.pixels(BitmapFactory.decodeFile(file.getPath())));
        assertEquals(main.getString(R.string.img_saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSavesSilentlyAndOffersTheFileToSend() {
        // Share saves first but shows no toast, then starts a chooser wrapping ACTION_SEND with a
        // file Uri of the saved page.
        click(R.id.share);
        File file = App.savedFile();
        assertNotNull(file);
        assertNull(ShadowToast.getLatestToast());
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareOffersNothingWhenThePageCannotBeWritten() throws Exception {
        // A file where the folder should be, as on storage that cannot take the page.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ColoringImages").createNewFile());
        // With the folder path taken by a file, saving fails and no activity is started.
        click(R.id.share);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backAsksAndYesSavesWhileNoOnlyCloses() throws Exception {
        // onKeyDown returns true, so back is consumed and the exit dialog is shown instead.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.exit_msg_coloring), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertTrue(main.isFinishing());
        // No closes the screen without writing a file.
        assertNull(App.savedFile());

        // Relaunches the whole app, so the second half starts from a fresh screen.
        open();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(main.isFinishing());
        assertNotNull(App.savedFile());
    }

    @Test
    public void pinchZoomsAndALaterTapLandsOnThePagePixelUnderTheFinger() {
        // Spreading the fingers from 180 to 360 doubles their span.
        pinch(180, 360);
        assertTrue(page.scaleX > 1.5f);
        // Unzoomed, (40, 40) is outside the circle; zoomed about the centre it shows the inside.
        tap(40, 40);
        // The screen shows the colour at (40, 40), yet the bitmap is coloured at (160, 185) and
        // still white at (40, 40); the tap was mapped back to the page pixel under the finger.
        assertEquals(color(), frame().getPixel(40, 40));
        assertEquals(color(), PuzzleView.mBitmap.getPixel(160, 185));
        assertEquals(WHITE, PuzzleView.mBitmap.getPixel(40, 40));
    }

    @Test
    public void pinchZoomStopsAtFiveTimes() {
        // A span going from 180 to 1800 would be a tenfold zoom; it is held at 5 on both axes.
        pinch(180, 1800);
        assertEquals(5f, page.scaleX, 0.01f);
        assertEquals(5f, page.scaleY, 0.01f);
    }

    /** Two fingers about the page centre, spreading from one span to another, then lifted. */
    private void pinch(float fromSpan, float toSpan) {
        // One down time is shared by every event of the gesture.
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_DOWN, fromSpan, 1));
        // The second finger's index, 1, is shifted into the action bits, so this event announces
        // pointer 1.
        page.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), fromSpan, 2));
        // Ten moves spread the span evenly; from 180 to 360 each step adds 18.
        for (int step = 1; step <= 10; step++)
            page.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_MOVE, fromSpan + (toSpan - fromSpan) * step / 10, 2));
        // Pointer 1 lifts first, then ACTION_UP ends the gesture with one finger left.
        page.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), toSpan, 2));
        page.dispatchTouchEvent(fingers(down, MotionEvent.ACTION_UP, toSpan, 1));
        // A frame is drawn, as the screen would, so the view knows what part of the page shows.
        frame();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    /** What the screen shows of the page. */
    private Bitmap frame() {
        // The bitmap is the view's size, so screen coordinates index it directly.
        Bitmap frame = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(frame));
        return frame;
    }

    private static MotionEvent fingers(long down, int action, float span, int count) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            // Fingers sit at -span/2 and +span/2 along one line through (160, 185). Since 0.5547²
            // + 0.8321² is about 1, they lie span apart; for a span of 180 they fall near (110.1,
            // 110.1) and (209.9, 259.9).
            float side = i == 0 ? -span / 2 : span / 2;
            coords[i].x = 160 + side * 0.5547f;
            coords[i].y = 185 + side * 0.8321f;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time comes from the clock while the down time stays fixed. Meta state, button
        // state, device, edge flags, source and flags are all 0, and both precisions are 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
