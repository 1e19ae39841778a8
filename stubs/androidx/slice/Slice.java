// Stand-in for androidx.slice.Slice (AndroidX slice-core): the content a slice provider binds for
// a URI, kept as its items in order.
package androidx.slice;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Slice {
    private final Uri uri;
    private final List<Object> items;

    public Slice(Uri uri, List<Object> items) {
        this.uri = uri;
        this.items = new ArrayList<>(items);
    }

    public Uri getUri() {
        return uri;
    }

    public List<Object> getItems() {
        return Collections.unmodifiableList(items);
    }
}
