// Stand-in for android.support.wearable.complications.ComplicationData (Wearable Support
// Library): a complication's type and its fields.
package android.support.wearable.complications;

import android.app.PendingIntent;
import android.graphics.drawable.Icon;

public class ComplicationData {
    public static final int TYPE_NO_DATA = 10;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_LONG_TEXT = 4;

    private final int type;
    private final ComplicationText shortText;
    private final ComplicationText shortTitle;
    private final PendingIntent tapAction;
    private final Icon icon;

    private ComplicationData(Builder b) {
        type = b.type;
        shortText = b.shortText;
        shortTitle = b.shortTitle;
        tapAction = b.tapAction;
        icon = b.icon;
    }

    public int getType() { return type; }
    public ComplicationText getShortText() { return shortText; }
    public Icon getIcon() { return icon; }

    public static final class Builder {
        private final int type;
        private ComplicationText shortText;
        private ComplicationText shortTitle;
        private PendingIntent tapAction;
        private Icon icon;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setShortText(ComplicationText text) { shortText = text; return this; }
        public Builder setShortTitle(ComplicationText title) { shortTitle = title; return this; }
        public Builder setTapAction(PendingIntent action) { tapAction = action; return this; }
        public Builder setIcon(Icon icon) { this.icon = icon; return this; }

        /**
         * Builds without checking any field; the library's build throws IllegalStateException when
         * a field the type requires, such as short text for TYPE_SHORT_TEXT, is missing.
         */
        public ComplicationData build() {
            return new ComplicationData(this);
        }
    }
}
