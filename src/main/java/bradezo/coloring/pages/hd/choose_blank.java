/*
 * Supplies choose_book with the items and pick behaviour for the blank screen. prepareData builds
 * one AndroidVersion per resource id, from BlankMain.MyShader when AnalyticsMainApp.ActiveType is
 * shader and from BlankMain.Pattern otherwise. onPick writes the chosen index back into BlankMain.
 * Both methods read ActiveType, so index i refers to the list that the grid was built from only
 * while ActiveType stays the same.
 */
package bradezo.coloring.pages.hd;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.view.View;

import java.util.ArrayList;

/**
 * BlankMain's grid picker: choose_book's grid over BlankMain's pattern or shader list, by
 * AnalyticsMainApp.ActiveType.
 */
public class choose_blank extends choose_book {

    @Override
    void onPick(View view, int i) {
        switch(AnalyticsMainApp.ActiveType) {
            case pattern:
                BlankMain.ActiveFillBMPInd=i;
                BlankMain.SetFillBMP();
                break;
            case shader:
                BlankMain.ShaderResourceInd=i;
                // The full-size resource is decoded and tiled in both directions, so the paint
                // repeats the image from the canvas origin; any other ActiveType matches no case
                // and changes nothing.
                Bitmap fillBMP = BitmapFactory.decodeResource(view.getContext().getResources(),BlankMain.MyShader.get(i));
                BitmapShader fillBMPshader = new BitmapShader(fillBMP, Shader.TileMode.REPEAT,Shader.TileMode.REPEAT);
                BlankView.mPaint.setShader(fillBMPshader);
                break;
        }
    }

    @Override
    ArrayList<AndroidVersion> prepareData(){
        ArrayList<AndroidVersion> av = new ArrayList<>();
        // The grid's order is the list's order, so a grid position maps directly onto an index in
        // MyShader or Pattern.
        for (int id : AnalyticsMainApp.ActiveType == AnalyticsMainApp.RESOURCE_TYPE.shader ? BlankMain.MyShader : BlankMain.Pattern) {
            AndroidVersion mAndroidVersion = new AndroidVersion();
            mAndroidVersion.setrecyclerViewImage(id);
            av.add(mAndroidVersion);
        }
        return av;
    }
}
