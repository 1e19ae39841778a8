// Stand-in for the Google Maps SDK's (Play services) map view inside its map fragments: a plain
// view with no tiles that draws the lines, circles and markers of its map.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.FrameLayout;

class MapFrame extends FrameLayout {
    final GoogleMap map;

    MapFrame(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        map = new GoogleMap(context, this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        map.draw(canvas, getWidth(), getHeight());
    }
}
