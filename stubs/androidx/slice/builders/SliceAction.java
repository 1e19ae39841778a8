// Stand-in for androidx.slice.builders.SliceAction (AndroidX slice-builders): a tap target of a
// slice row.
package androidx.slice.builders;

import android.app.PendingIntent;

import androidx.core.graphics.drawable.IconCompat;

public class SliceAction {
    public final PendingIntent action;
    public final IconCompat icon;
    public final int imageMode;
    public final CharSequence title;

    private SliceAction(PendingIntent action, IconCompat icon, int imageMode, CharSequence title) {
        this.action = action;
        this.icon = icon;
        this.imageMode = imageMode;
        this.title = title;
    }

    public static SliceAction create(PendingIntent action, IconCompat icon, int imageMode, CharSequence title) {
        return new SliceAction(action, icon, imageMode, title);
    }
}
