/*
 * Stand-in, not the library: a complication's text of android.support.wearable.complications
 * (the wearable support library is not served here).
 */
package android.support.wearable.complications;

public class ComplicationText {

    private final CharSequence text;

    private ComplicationText(CharSequence text) {
        this.text = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    /** For tests: the text as given. */
    public CharSequence getText() {
        return text;
    }
}
