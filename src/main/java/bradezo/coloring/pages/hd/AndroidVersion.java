/*
 * Plain holder for one int image value, read and written through a getter and a setter.
 */
package bradezo.coloring.pages.hd;

public class AndroidVersion {
    private int recyclerViewImage;

    public int getrecyclerViewImage() {
        return recyclerViewImage;
    }

    public void setrecyclerViewImage(int recyclerViewImage) {
        this.recyclerViewImage = recyclerViewImage;
    }
}
