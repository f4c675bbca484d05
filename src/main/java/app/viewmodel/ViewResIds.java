/*
 * Holds one int identifier as a constant, set when the class loads.
 */
package app.viewmodel;

public final class ViewResIds {

    // Generated resource identifier
    public static final int viewResId;

    static {
        viewResId = 2131296910;
    }
}
