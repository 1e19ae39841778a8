package com.draverio.ezanvakti;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ScratchStart {
    @Test
    public void run() throws Exception {
        RunApp r = new RunApp();
        r.launch();
        for (String s : "click:accept;click:next;location:41.0082,28.9784".split(";")) r.step(s);
        android.content.Context c = r.top();
        System.out.println("SEHIRLER " + new java.util.TreeMap<>(c.getSharedPreferences("SEHIRLER", 0).getAll()));
        r.step("click:Kaydet");
        System.out.println("SEHIRLER " + new java.util.TreeMap<>(c.getSharedPreferences("SEHIRLER", 0).getAll()));
        java.util.Map<String, ?> v = c.getSharedPreferences("VAKITLER", 0).getAll();
        System.out.println("VAKITLER " + v.size() + " " + new java.util.TreeMap<>(v).headMap("2026-12-17"));
        app.prayer.PrayerTimesManager m = new app.prayer.PrayerTimesManager(c);
        System.out.println("ACTIVE " + m.activeCity.cityName + " disp=" + m.activeCity.times.getMethodDisplayId() + " today=" + m.todayTimes.getDhuhr() + " " + m.getCurrentPrayer());
    }
}
