/*
 * Feeds a RecyclerView from a list of AndroidVersion items: each row is inflated from row_layout,
 * its ViewHolder keeps the row's ImageView, and each bind decodes the item's image resource
 * through BitmapLoad with a 100 by 100 minimum. Large drawables are therefore sampled down before
 * they reach the grid. The list reference is kept as given, not copied.
 */
package bradezo.coloring.pages.hd;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import bradezo.coloring.pages.hd.util.BitmapLoad;

/**
 * Grid cells of the pickers: each shows its item's image resource, decoded small.
 */
public class AndroidDataAdapter extends RecyclerView.Adapter<AndroidDataAdapter.ViewHolder> {
    /**
     * BitmapLoad doubles the sample size only while both sides stay at or above this; a 400 by 300
     * resource decodes at sample 2 (200 by 150), because sample 4 would give a height of 75.
     */
    private static final int THUMBNAIL_SIZE = 100;

    private final ArrayList<AndroidVersion> arrayList;
    private final Context mcontext;

    public AndroidDataAdapter(Context context, ArrayList<AndroidVersion> android) {
        this.arrayList = android;
        this.mcontext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        // Decoding runs on every bind, so a recycled row gets a bitmap for its new position
        // instead of keeping the old one.
        holder.img.setImageBitmap(BitmapLoad.decodeSampledBitmapFromResource(mcontext.getResources(),
                arrayList.get(i).getrecyclerViewImage(), THUMBNAIL_SIZE, THUMBNAIL_SIZE));
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img;

        public ViewHolder(View view) {
            super(view);
            // The lookup runs once per inflated row, so binding reuses the stored view.
            img = (ImageView) view.findViewById(R.id.image);
        }
    }
}
