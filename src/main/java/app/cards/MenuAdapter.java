package app.cards;

import app.prayer.ConfigItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draverio.ezanvakti.R;

import java.util.ArrayList;

/**
 * Binds the menu's ConfigItems to cells of the given layout: icon (titleRes), label (tag), tinted
 * with the item's colour (level). Each cell carries its ConfigItem as view tag, which the menu
 * click handlers read. The special-day item (45) shows the days left to its target, the prayer
 * item (0) shows the last prayed time and the on-time item (30) the last read one.
 */
public class MenuAdapter extends ArrayAdapter<ConfigItem> {

    public int layoutRes;
    public ArrayList<ConfigItem> items;
    public long specialDayTarget = 0;
    public int lastPrayedTime = 0;
    public int lastReadTime = 0;
    public boolean inTime = false;
    public boolean inPrayer = false;

    public MenuAdapter(Context context, int layoutRes, ArrayList<ConfigItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
        this.items = items;
    }

    public void setSpecialDayTarget(long target) {
        this.specialDayTarget = target;
    }

    public void setLastPrayedTime(int vakit) {
        this.lastPrayedTime = vakit;
    }

    public void setLastReadTime(int vakit) {
        this.lastReadTime = vakit;
    }

    public void setInTime(boolean inTime) {
        this.inTime = inTime;
    }

    public void setInPrayer(boolean inPrayer) {
        this.inPrayer = inPrayer;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        ConfigItem item = getItem(position);
        cell.setTag(item);

        ImageView icon = cell.findViewById(R.id.menuicon);
        if (icon != null) {
            if (item.getTitleRes() != 0) {
                icon.setImageResource(item.getTitleRes());
            } else {
                icon.setImageDrawable(null);
            }
            if (item.getLevel() != 0) {
                icon.setColorFilter(item.getLevel());
            } else {
                icon.clearColorFilter();
            }
        }
        TextView label = cell.findViewById(R.id.menutext);
        if (label != null) {
            label.setText(item.getTag());
        }
        TextView info = cell.findViewById(R.id.menuinfo);
        if (info != null) {
            String text = infoText(item);
            info.setText(text);
            info.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }
        return cell;
    }

    /** The state line of the items that show one; empty for the others. */
    public String infoText(ConfigItem item) {
        switch (item.getOrder()) {
            case 45:
                if (specialDayTarget <= 0) {
                    return "";
                }
                long days = (specialDayTarget - System.currentTimeMillis()) / 86400000L;
                return days < 0 ? "" : String.valueOf(days);
            case 0:
                if (inPrayer) {
                    return "…";
                }
                return lastPrayedTime > 0 ? String.valueOf(lastPrayedTime) : "";
            case 30:
                if (inTime) {
                    return "✓";
                }
                return lastReadTime > 0 ? String.valueOf(lastReadTime) : "";
            default:
                return "";
        }
    }
}
