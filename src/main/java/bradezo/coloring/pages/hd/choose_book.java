/*
 * Shows a full-screen grid of thumbnails, four per row, taken from one of three static resource
 * lists in Main. AnalyticsMainApp.ActiveType decides which list is used. onCreate sets up the
 * window before setContentView, then initRecyclerViews builds the items with prepareData, routes
 * taps to onPick and scrolls to Main.ActiveInd. onPick stores the choice in shared static state in
 * Main and PuzzleView rather than returning a result, and the activity then finishes. onResume and
 * onPause forward "r" and "p" to Start.sendMessage.
 */
package bradezo.coloring.pages.hd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

public class choose_book extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call and the
        // fullscreen flags come first; requesting one after content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.choose_book_noad);

        initRecyclerViews();

    }

    private void initRecyclerViews(){
        // A NullPointerException while finding the view or building the list closes the activity
        // instead of showing it.
        try{
            RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);

            // Four columns per row filled left to right, so position 9, the tenth item, lands in
            // row 3, column 2.
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
            mRecyclerView.setLayoutManager(mLayoutManager);

            ArrayList<AndroidVersion> av = prepareData();
            AndroidDataAdapter mAdapter = new AndroidDataAdapter(getApplicationContext(), av);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getApplicationContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int i) {
                    try{
                        onPick(view, i);
                    }
                    catch (NullPointerException e) {e.printStackTrace();}
                    // Runs even when onPick throws, so every tap closes the picker.
                    finish();
                }
            }));
            // Uses the picture index whatever ActiveType is set.
            mRecyclerView.scrollToPosition(Main.ActiveInd);
        } catch (NullPointerException e) {finish();}

    }

    /**
     * Applies the tapped item. choose_blank overrides this and prepareData for BlankMain.
     */
    void onPick(View view, int i) {
        // Position i indexes the same list prepareData built for this type. There is no pattern
        // case, so a tap in that mode only closes the picker.
        switch(AnalyticsMainApp.ActiveType) {
            case pictures :
                Main.ActiveInd=i;
                Main.puzzleView.SetPicture();
                break;
            case shader:
                Main.ShaderResourceInd=i;
                // Decodes the chosen resource and tiles it in both directions; setting it on the
                // static PuzzleView.mPaint makes later fills use that bitmap.
                Bitmap fillBMP = BitmapFactory.decodeResource(view.getContext().getResources(),Main.MyShader.get(i));
                BitmapShader fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                PuzzleView.mPaint.setShader(fillBMPshader);
                break;
        }
    }

    ArrayList<AndroidVersion> prepareData(){

        ArrayList<AndroidVersion> av = new ArrayList<>();
        AndroidVersion mAndroidVersion;

        // One item per resource id, in list order, keeps adapter position equal to list index; any
        // other ActiveType yields an empty list.
        switch(AnalyticsMainApp.ActiveType) {
            case pictures:
                if (Main.Imgid_pr==null) finish();
                for (int i = 0; i < Main.Imgid_pr.size(); i++) {
                    mAndroidVersion = new AndroidVersion();
                    mAndroidVersion.setrecyclerViewImage(Main.Imgid_pr.get(i));
                    av.add(mAndroidVersion);
                }
                break;
            case shader:
                if (Main.MyShader==null) finish();
                for (int i = 0; i < Main.MyShader.size(); i++) {
                    mAndroidVersion = new AndroidVersion();
                    mAndroidVersion.setrecyclerViewImage(Main.MyShader.get(i));
                    av.add(mAndroidVersion);
                }
                break;
            case pattern:
                if (Main.Pattern==null) finish();
                for (int i = 0; i < Main.Pattern.size(); i++) {
                    mAndroidVersion = new AndroidVersion();
                    mAndroidVersion.setrecyclerViewImage(Main.Pattern.get(i));
                    av.add(mAndroidVersion);
                }
                break;
        }

        return av;
    }

    protected void onResume() {
        super.onResume();
        Start.sendMessage("r");
    }

    protected void onPause() {
        super.onPause();
        Start.sendMessage("p");
    }

}
