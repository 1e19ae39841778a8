// Stand-in for android.support.wearable.complications.ComplicationText (Wearable Support Library):
// a plain text value.
package android.support.wearable.complications;

public class ComplicationText {
    private final CharSequence text;

    private ComplicationText(CharSequence text) {
        this.text = text;
    }

    public static ComplicationText plainText(CharSequence text) {
        return new ComplicationText(text);
    }

    public CharSequence getText() {
        return text;
    }
}
