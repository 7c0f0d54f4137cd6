/*
 * Robolectric tests that open each grid picker from a button on the coloring or blank screen, tap
 * one cell, and check where the choice lands. The helper pick is shared by every test: it checks
 * the grid's layout, taps a cell at its centre with a synthetic touch, and requires the picker to
 * close. Each test then reads static fields (Main.ActiveInd, Main.ShaderResourceInd,
 * BlankMain.ActiveFillBMPInd, PuzzleView.mBitmap, BlankView.mBitmap) to see that the pick changed
 * what the screen draws.
 */
package bradezo.coloring.pages.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The grid pickers, opened from the screens' buttons. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /** Presses a button twice in a row: a double tap. */
    private static void doubleTap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        screen.findViewById(id).performClick();
    }

    /** Checks the grid shows the three shipped items in 4 columns, then taps item `index`. */
    private static void pick(Activity picker, int index) {
        RecyclerView grid = (RecyclerView) picker.findViewById(R.id.recycler_view);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Only three cells are laid out, so index must be 0, 1 or 2; getChildAt gives null for any
        // other index and the next line then fails.
        assertEquals(3, grid.getChildCount());
        View cell = grid.getChildAt(index);
        assertNotNull(((ImageView) cell.findViewById(R.id.image)).getDrawable());
        // getX and getY are relative to the grid, so this is the cell's centre in the grid's own
        // coordinates. A cell at x 0 with width 100 gives x 50.
        float x = cell.getX() + cell.getWidth() / 2f, y = cell.getY() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, which the grid routes to the
        // cell under it. Both events keep downTime t so they read as one gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        App.idle();
        // A tap on a cell must close the picker, not just record the choice.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pagePickerShowsThumbnailsInFourColumnsAndATapLoadsThatPage() throws Exception {
        Main main = App.screen(R.id.ColoringPage);
        // Page 1 is a circle: inside it, where page 2's star has an inner corner, is white.
        assertEquals(Color.WHITE, PuzzleView.mBitmap.getPixel(192, 141));
        main.findViewById(R.id.images).performClick();
        // Cells are counted from zero, so index 1 is the second thumbnail, which the next
        // assertion expects to be page 1 in ActiveInd.
        pick(App.follow(main), 1);

        assertEquals(1, Main.ActiveInd);
        // The check searches around the point rather than at it, so the star's outline need not
        // pass through that exact pixel.
        assertTrue(blackNear(PuzzleView.mBitmap, 192, 141));
    }

    private static boolean blackNear(Bitmap bitmap, int x, int y) {
        // The search covers a 7 by 7 square, 49 pixels, from (189,138) to (195,144). getPixel
        // throws outside the bitmap, so x and y must be at least 3 pixels from every edge.
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = -3; dy <= 3; dy++)
                if (bitmap.getPixel(x + dx, y + dy) == Color.BLACK) return true;
        return false;
    }

    @Test
    public void texturePickerSetsMainsPaintShader() throws Exception {
        Main main = App.screen(R.id.ColoringPage);
        doubleTap(main, R.id.rain);
        // Index 2 is the third cell, matching ShaderResourceInd 2 and shader3 below.
        pick(App.follow(main), 2);

        assertEquals(2, Main.ShaderResourceInd);
        assertTrue(PuzzleView.mPaint.getShader() instanceof BitmapShader);
        // The stroke runs along row 185 from x 80 to x 240 in 40-pixel steps, and that same row is
        // then checked for the texture.
        App.drag(main.findViewById(R.id.puzzle), 80, 185, 120, 185, 160, 185, 200, 185, 240, 185);
        MainTest.assertTiled(main, R.drawable.shader3, PuzzleView.mBitmap, 185);
    }

    @Test
    public void stampPickerMakesThePickTheStampBlankViewDraws() throws Exception {
        BlankMain blank = App.screen(R.id.Blank);
        doubleTap(blank, R.id.pattern);
        pick(App.follow(blank), 1);

        assertEquals(1, BlankMain.ActiveFillBMPInd);
        // A drag with one point is a single touch at (100,100).
        App.drag(blank.findViewById(R.id.puzzle), 100, 100);
        // The expected colour comes from pattern2 itself rather than a fixed value, so it follows
        // the drawable if that is changed.
        int blue = BitmapFactory.decodeResource(blank.getResources(), R.drawable.pattern2).getPixel(32, 32);
        assertEquals(blue, BlankView.mBitmap.getPixel(100, 100));
        // (80,80) is 20 pixels off the touch on both axes, so the stamp must cover more than the
        // touched pixel.
        assertEquals(blue, BlankView.mBitmap.getPixel(80, 80));
    }

    @Test
    public void texturePickerSetsBlankViewsPaintShader() throws Exception {
        BlankMain blank = App.screen(R.id.Blank);
        doubleTap(blank, R.id.rain);
        pick(App.follow(blank), 2);

        assertEquals(2, BlankMain.ShaderResourceInd);
        App.drag(blank.findViewById(R.id.puzzle), 80, 185, 120, 185, 160, 185, 200, 185, 240, 185);
        MainTest.assertTiled(blank, R.drawable.shader3, BlankView.mBitmap, 185);
    }
}
