/*
 * Fills placeholder macros in a click-report URL using one EventRecord, as a
 * MacroFormatter.FormatStrategy. An empty URL, a null record or an event type other than "click"
 * returns the URL unchanged. Otherwise the value of E0() decides which macros to fill, and the
 * density and size macros are then handled for every click event.
 */
package ads.command;

import android.text.TextUtils;

import com.huawei.openalliance.ad.ppskit.db.bean.EventRecord;
import com.huawei.openalliance.ad.ppskit.utils.F0_2;

public class ClickInfoFormatStrategy implements MacroFormatter.FormatStrategy {

    public EventRecord eventRecord;

    public ClickInfoFormatStrategy(EventRecord eventRecord) {
        this.eventRecord = eventRecord;
    }

    @Override
    public String format(String url) {
        if (TextUtils.isEmpty(url) || eventRecord == null) {
            AdLogger.debug("clickInfoFormatStrategy", "invalid para");
            return url;
        }

        // The type from i() must equal "click" exactly, so any other value, including null, skips
        // all substitution.
        if (!"click".equals(eventRecord.i())) {
            AdLogger.debug("clickInfoFormatStrategy", "event type not match click, is %s", eventRecord.i());
            return url;
        }

        AdLogger.debug("clickInfoFormatStrategy", "sld = %s", eventRecord.E0());
        switch (eventRecord.E0()) {
            default:
                break;

            case 1: // fall through
            case 2: // fall through
            case 3:
                url = url.replace("__HW_SLD__",
                    String.valueOf(eventRecord.E0()));
                break;

            // For 0, the coordinate macros are filled from n0(), o0(), G0() and H0(). A negative
            // value replaces a macro with itself, so that macro stays in the URL as written.
            case 0:
                url = url.replace("__HW_DOWN_X__",
                    eventRecord.n0() < 0 ? "__HW_DOWN_X__" : String.valueOf(eventRecord.n0()))
                    .replace("__HW_DOWN_Y__",
                        eventRecord.o0() < 0 ? "__HW_DOWN_Y__" : String.valueOf(eventRecord.o0()))
                    .replace("__HW_UP_X__",
                        eventRecord.G0() < 0 ? "__HW_UP_X__" : String.valueOf(eventRecord.G0()))
                    .replace("__HW_UP_Y__",
                        eventRecord.H0() < 0 ? "__HW_UP_Y__" : String.valueOf(eventRecord.H0()));
                url = url.replace("__HW_SLD__",
                    String.valueOf(eventRecord.E0()));
                break;
        }


        // A leftover __HW_SLD__ can only exist here when E0() took the default branch. With E0()
        // of 5 it becomes "3", and with -111111 it is kept. A negative F0() likewise leaves
        // __HW_DENSITY__ in place.
        url = url.replace("__HW_DENSITY__",
                eventRecord.F0() < 0.0f ? "__HW_DENSITY__" : String.valueOf(eventRecord.F0())).replace("__HW_SLD__",
                eventRecord.E0() == -111111 ? "__HW_SLD__" : String.valueOf("3"));
        String size = eventRecord.x0();
        // x0() is split on "*", so "720*1280" gives two parts. __HW_W__ and __HW_H__ are filled
        // only for exactly two parts where F0_2.x is non-null for both. The trimmed length must
        // exceed 2, as in "1*1".
        if (size != null && size.trim().length() > 2) {
            String[] wh = size.trim().split("\\*");
            if (wh.length == 2 && F0_2.x(wh[0]) != null
                && F0_2.x(wh[1]) != null) {
                url = url.replace("__HW_W__", F0_2.x(wh[0]).toString()).replace(
                    "__HW_H__", F0_2.x(wh[1]).toString());
            }
        }
        return url;
    }
}
