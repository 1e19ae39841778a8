// Stand-in for androidx.slice.builders.ListBuilder (AndroidX slice-builders): builds a Slice whose
// items are the header and rows added, in order.
package androidx.slice.builders;

import android.content.Context;
import android.net.Uri;

import androidx.core.graphics.drawable.IconCompat;
import androidx.slice.Slice;

import java.util.ArrayList;
import java.util.List;

public class ListBuilder {
    public static final long INFINITY = -1L;
    public static final int ICON_IMAGE = 0;

    private final Uri uri;
    private final List<Object> items = new ArrayList<>();
    private int accentColor;

    /**
     * The context and ttl are ignored in this stub, while the AndroidX builder uses ttl for the
     * slice's expiry.
     */
    public ListBuilder(Context context, Uri uri, long ttl) {
        this.uri = uri;
    }

    public ListBuilder setAccentColor(int color) {
        accentColor = color;
        return this;
    }

    public ListBuilder setHeader(HeaderBuilder header) {
        items.add(0, header);
        return this;
    }

    public ListBuilder addRow(RowBuilder row) {
        items.add(row);
        return this;
    }

    public Slice build() {
        return new Slice(uri, items);
    }

    public static class HeaderBuilder {
        public CharSequence title;

        public HeaderBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }
    }

    public static class RowBuilder {
        public CharSequence title;
        public CharSequence subtitle;
        public IconCompat titleIcon;
        public SliceAction primaryAction;

        public RowBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public RowBuilder setSubtitle(CharSequence subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /**
         * imageMode is ignored here, unlike AndroidX, where it sets how the icon is shown.
         */
        public RowBuilder setTitleItem(IconCompat icon, int imageMode) {
            this.titleIcon = icon;
            return this;
        }

        public RowBuilder setPrimaryAction(SliceAction action) {
            this.primaryAction = action;
            return this;
        }
    }
}
