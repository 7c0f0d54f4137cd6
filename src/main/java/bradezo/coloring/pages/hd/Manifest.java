/*
 * Declares the app's C2D message permission name as a string constant.
 */
package bradezo.coloring.pages.hd;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "bradezo.coloring.pages.hd.permission.C2D_MESSAGE";
  }
}
