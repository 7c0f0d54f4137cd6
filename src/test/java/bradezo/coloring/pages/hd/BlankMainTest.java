/*
 * Drives BlankMain under Robolectric from a fresh launch in each test. App.screen presses the
 * start screen's Blank button and opens the activity it starts. Tests then click toolbar buttons,
 * drag over the page view and read BlankView.mBitmap, the static bitmap the page draws into.
 * Helpers idle the main looper after each action, so posted work such as dialogs and redraws
 * finishes before pixels are compared as exact ARGB values.
 */
package bradezo.coloring.pages.hd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.KeyEvent;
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
import java.util.Arrays;

/** The blank drawing screen, opened from the start screen's button. */
@RunWith(RobolectricTestRunner.class)
public class BlankMainTest {
    /**
     * The empty page colour; white() counts these pixels to measure how much of the page is
     * unpainted.
     */
    private static final int WHITE = Color.WHITE;
    private BlankMain blank;
    private View page;

    @Before
    public void open() throws Exception {
        // App.launch resets statics such as ActiveFillBMPInd, which would otherwise carry over
        // from the previous test.
        blank = App.screen(R.id.Blank);
        page = blank.findViewById(R.id.puzzle);
    }

    private void click(int id) {
        blank.findViewById(id).performClick();
        App.idle();
    }

    private void stroke(int y) {
        // Five points 30 px apart on row y, from x=100 to 220, so column 160 is mid-stroke and
        // away from the stroke's ends.
        App.drag(page, 100, y, 130, y, 160, y, 190, y, 220, y);
    }

    private static int white() {
        return App.count(BlankView.mBitmap, WHITE);
    }

    @Test
    public void pageOpensWhiteBetweenTheAdAndTheToolbar() {
        assertEquals(blank.findViewById(R.id.ad).getBottom(), page.getTop());
        assertEquals(blank.findViewById(R.id.horizontalScrollView1).getTop(), page.getBottom());
        // The white count equals the view's area, so nothing is drawn at open.
        assertEquals(page.getWidth() * page.getHeight(), white());
    }

    @Test
    public void dragDrawsInTheActiveColourAndWidthAndTheEraserPaintsWhite() {
        // col2 selects slot index 1, which is why the colour is read from DrawColor[1].
        click(R.id.col2);
        int green = BlankMain.DrawColor[1];
        stroke(100);
        // The default pen is about 5 px wide; the ±2 allows for edge pixels, which blend with
        // white and fall out of an exact-colour run.
        assertTrue(Math.abs(App.thickness(BlankView.mBitmap, 160, 100, green) - 5) <= 2);

        // One mode press moves the pen to 20 px.
        click(R.id.mode);
        stroke(200);
        assertTrue(Math.abs(App.thickness(BlankView.mBitmap, 160, 200, green) - 20) <= 2);

        // The eraser keeps the 20 px width and paints white over the second stroke, while the
        // first stroke on row 100 is left alone.
        click(R.id.eraser);
        stroke(200);
        assertEquals(WHITE, BlankView.mBitmap.getPixel(160, 200));
        assertEquals(green, BlankView.mBitmap.getPixel(160, 100));
    }

    @Test
    public void patternTapStampsCentredOnTheTouchAtTheModesSize() {
        click(R.id.pattern);
        // A single-point drag is a tap. The 64 px stamp lands with its top-left at 68 = 100 - 32,
        // centred on the touch. Only fully opaque or fully clear stamp pixels are compared,
        // because partial alpha blends with the white page.
        App.drag(page, 100, 100);
        Bitmap stamp = BitmapFactory.decodeResource(blank.getResources(), R.drawable.pattern1);
        for (int x = 0; x < 64; x++)
            for (int y = 0; y < 64; y++) {
                int alpha = Color.alpha(stamp.getPixel(x, y));
                if (alpha == 255 || alpha == 0)
                    assertEquals(alpha == 0 ? WHITE : stamp.getPixel(x, y), BlankView.mBitmap.getPixel(68 + x, 68 + y));
            }

        // The stamp's centre pixel gives the colour to look for when testing the stamp's reach.
        int red = stamp.getPixel(32, 32);
        // Each mode press enlarges the stamp. After the first press the stamp reaches 50 px right
        // of a tap at x=160, and after the second it reaches 100 px. Before each tap, that pixel
        // is checked to still be white.
        int[] reach = {50, 100};
        for (int i = 0; i < reach.length; i++) {
            assertEquals(WHITE, BlankView.mBitmap.getPixel(160 + reach[i], 250));
            click(R.id.mode);
            App.drag(page, 160, 250);
            assertEquals(red, BlankView.mBitmap.getPixel(160 + reach[i], 250));
        }
    }

    @Test
    public void undoRemovesTheLastStrokeOrStamp() {
        // Whole pixel arrays are compared, so undo has to restore the page exactly.
        int[] empty = App.pixels(BlankView.mBitmap);
        stroke(100);
        int[] stroked = App.pixels(BlankView.mBitmap);
        click(R.id.pattern);
        App.drag(page, 160, 250);
        // The stamp changed the page after the stroke, so the first undo has something to remove.
        assertFalse(Arrays.equals(stroked, App.pixels(BlankView.mBitmap)));

        // Undos peel back in reverse order: the stamp first, then the stroke.
        click(R.id.undo);
        assertArrayEquals(stroked, App.pixels(BlankView.mBitmap));
        click(R.id.undo);
        assertArrayEquals(empty, App.pixels(BlankView.mBitmap));
    }

    @Test
    public void magicStampsPatternsAllOverThePage() {
        click(R.id.magic);
        assertTrue(white() < BlankView.Width * BlankView.Height / 2);
    }

    @Test
    public void blankButtonAsksAndOnlyYesClearsThePage() {
        stroke(100);
        int[] drawn = App.pixels(BlankView.mBitmap);

        // The clear button asks first with erase_msg, and the negative button leaves every pixel
        // as drawn.
        click(R.id.blank);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(blank.getString(R.string.erase_msg), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertArrayEquals(drawn, App.pixels(BlankView.mBitmap));

        click(R.id.blank);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        // The positive button returns the whole Width by Height page to white.
        assertEquals(BlankView.Width * BlankView.Height, white());
    }

    @Test
    public void saveShareAndBackWorkAsOnTheColouringScreen() {
        stroke(100);
        click(R.id.save);
        File saved = App.savedFile();
        // The PNG is lossless, so the decoded file must match the page pixel for pixel.
        assertTrue(saved.getName().matches("ColorPage\\d+\\.png"));
        assertArrayEquals(App.pixels(BlankView.mBitmap), App.pixels(BitmapFactory.decodeFile(saved.getPath())));
        assertEquals(blank.getString(R.string.img_saved), ShadowToast.getTextOfLatestToast());

        // Moves past the one-second debounce that save and share share with each other.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        click(R.id.share);
        // Share starts a chooser that wraps the send intent, whose stream is a file Uri of
        // LastSavedFile.
        Intent send = shadowOf(blank).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(BlankMain.LastSavedFile)), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(new File(BlankMain.LastSavedFile).exists());

        // Back is sent to onKeyDown directly; it asks with exit_msg_coloring, as on the colouring
        // screen.
        blank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(blank.getString(R.string.exit_msg_coloring), shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertTrue(blank.isFinishing());
        // Three files result: one from save, one from share's own save, and one from the save that
        // yes on back performs.
        assertEquals(3, saved.getParentFile().listFiles().length);
    }
}
