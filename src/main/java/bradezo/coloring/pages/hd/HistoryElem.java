/*
 * Holds one undoable drawing action for the history list: pattern stamps keep a point, pattern
 * index and size mode, while lines keep their own copy of the path and paint. The type given at
 * construction decides which fields are set, and unused ones stay null or zero.
 */
package bradezo.coloring.pages.hd;

import android.graphics.Paint;
import android.graphics.Path;

public class HistoryElem {

    public enum ELEMENT_TYPE {
        FILL,
        FILL_SHADER,
        LINE,
        MAGIC,
        PATTERN
    }

    private int        mX;
    private int        mY;
    private int        mMode;
    private int        mPatternId;
    private int        mNewColor;

    private int[]      mShader;

    private Path       mPath;
    private Paint      mPaint;
    private ELEMENT_TYPE mType;

    public HistoryElem(int x, int y, ELEMENT_TYPE type, int patternId, int Mode){
        mType = type;
        mX = x;
        mY = y;
        mPatternId = patternId;
        mMode = Mode;
    }

    public HistoryElem(int x, int y, Path path, ELEMENT_TYPE type, int newColor, Paint paint){
        mType = type;
        // Only LINE entries copy the path and paint, so for other types the given path and paint
        // are not read and may be null.
        if (mType == ELEMENT_TYPE.LINE) { // Fill has nothing to store in mPath and paint

            mPath = new Path(path); // create a strong copy of path
            mPaint = new Paint(paint);
        }

        mX = x;
        mY = y;
        mNewColor = newColor;
    }

    /**
     * Works like the colour constructor but keeps a shader pixel array by reference in place of a
     * colour.
     */
    public HistoryElem(int x, int y, Path path, ELEMENT_TYPE type, int[] shader, Paint paint){
        mType = type;
        if (mType == ELEMENT_TYPE.LINE) { // Fill has nothing to store in mPath and paint

            mPath = new Path(path); // create a strong copy of path
            mPaint = new Paint(paint);
        }

        mX = x;
        mY = y;
        mShader = shader;
    }

    /**
     * Drops the stored path and paint, after which getPath and getPaint return null.
     */
    public void free()
    {
        mPath = null;
        mPaint = null;
    }

    public int getX(){
        return mX;
    }
    public int getY(){
        return mY;
    }

    public int getPatternId(){
        return mPatternId;
    }
    public int getMode(){
        return mMode;
    }

    public int getNewColor(){
        return mNewColor;
    }
    public int[] getShader(){
        return mShader;
    }
    public Path getPath(){
        return mPath;
    }
    public Paint getPaint(){
        return mPaint;
    }
    public ELEMENT_TYPE getType(){
        return mType;
    }
}
