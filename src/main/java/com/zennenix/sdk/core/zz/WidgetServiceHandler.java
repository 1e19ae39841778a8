package com.zennenix.sdk.core.zz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.draverio.ezanvakti.WidgetService;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.util.Calendar;

/**
 * The old ongoing-notification service's handler: message 0 refreshes the notification and the widgets,
 * message 5 (sent 5 s after unlock) recalculates the hijri date first.
 */
public class WidgetServiceHandler extends Handler {
    public final WidgetService service;

    public WidgetServiceHandler(WidgetService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        if (service.destroyed)
            return;
        switch (message.what) {
            case 0:
                service.update();
                break;
            case 5:
                service.hijriCalendar = new HijriCalculator(Calendar.getInstance(), service.hijriOffset, service.getApplicationContext());
                service.update();
                break;
        }
    }
}
