package app.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Emoji reaction bar of the social feed. show() attaches it to a button: a tap on the button
 * opens a row of reactions above it, and choosing one closes the row and hands the emoji, with
 * the screen position of the chosen item, to the listener.
 */
public class ReactionPicker {

    public interface OnReactionListener {
        void onReaction(View view, int rootX, int rootY, String emoji);
    }

    /** The reactions the feed knows: hands raised in prayer, heart, pensive face, crying face. */
    public static final String[] EMOJIS = {
            new String(Character.toChars(0x1F932)),
            new String(Character.toChars(0x2764)),
            new String(Character.toChars(0x1F614)),
            new String(Character.toChars(0x1F622))
    };

    private PopupWindow popup;

    public void show(Context context, View anchor, OnReactionListener listener) {
        anchor.setOnClickListener(v -> open(context, anchor, listener));
    }

    private void open(Context context, View anchor, OnReactionListener listener) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = (int) (6 * density);
        row.setPadding(pad, pad, pad, pad);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setStroke((int) density, 0xFFBDBDBD);
        background.setCornerRadius(24 * density);
        row.setBackground(background);

        popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        for (String emoji : EMOJIS) {
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(28);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad, 0, pad, 0);
            item.setOnClickListener(v -> {
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                popup.dismiss();
                listener.onReaction(v, location[0], location[1], emoji);
            });
            row.addView(item);
        }
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popup.showAsDropDown(anchor, 0, -anchor.getHeight() - row.getMeasuredHeight());
    }
}
