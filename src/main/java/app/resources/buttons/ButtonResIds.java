/*
 * Holds three int identifiers as constants, each assigned once in the static initializer when the
 * class loads.
 */
package app.resources.buttons;

public final class ButtonResIds {

    // Generated resource identifiers
    public static final int firstButtonId;
    public static final int secondButtonId;
    public static final int thirdButtonId;

    static {
        firstButtonId = 2131361794;
        secondButtonId = 2131361856;
        thirdButtonId = 2131361868;
    }
}
