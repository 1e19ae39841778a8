package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The first run with the city typed into the search: the main screen takes up the city the wizard saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class TypedSearchStartTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void theHomeShowsTheSearchedCity() throws Exception {
        RunApp run = new RunApp();
        run.rounds = 15;
        run.launch();
        run.steps("zone:Europe/Istanbul;click:accept;click:next;click:Şehir değiştir;type:search_view=Ankara;"
                + "click:Ankara;click:saveButton;click:backbutonuu");

        assertEquals(HolderActivity.class, run.top().getClass());
        EzanVaktiApplication app = (EzanVaktiApplication) run.top().getApplication();
        assertEquals("Ankara", app.getPrayerTimes().activeCity.cityName);
    }
}
