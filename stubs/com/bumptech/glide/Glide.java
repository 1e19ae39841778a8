// Stand-in for com.bumptech.glide.Glide (Glide 4 image loader): entry point that hands out a
// RequestManager for a context or view; loading is done by RequestBuilder with the framework's
// decoders.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

public class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return new RequestManager(view.getContext());
    }
}
