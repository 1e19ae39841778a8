// Stand-in for coil.decode.Decoder (Coil 2): turns a fetched file into a drawable; a Factory says whether it can.
package coil.decode;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.File;

public interface Decoder {
    Drawable decode() throws Exception;

    interface Factory {
        /** A decoder for this file, or null when this factory does not handle it. */
        Decoder create(Context context, File file, int width, int height);
    }
}
