/*
 * Holds one int identifier as a constant, set when the class loads.
 */
package app.resources.spacing;

public final class SpacingResIds {

    // Generated resource identifier
    public static final int spacingResId;

    static {
        spacingResId = 2131165319;
    }
}
