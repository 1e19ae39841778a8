/*
 * Tests MasjidApi against the local server and against a hand-built JSON record. The first test
 * creates a masjid as user 41, loads it back by the returned id and lists that user's masjids. The
 * other two tests pass masjidJson's text to parseMasjid. One checks the fields, the split into
 * announcements and events, and the custom times shifted one slot. The other checks that a record
 * with no admin list parses to null.
 */
package app.masjid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.data.SubscriptionStatus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.LocalServer;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MasjidApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void aCreatedMasjidLoadsBackWithItsSettingsAndListsItsCreatorAsAdmin() {
        // User 41 is the creator, so getUserMasjids for the same user must return the new masjid
        // with role 2 and one member.
        SubscriptionStatus user = new SubscriptionStatus();
        user.userId = 41;
        Masjid draft = new Masjid();
        draft.name = "Fatih";
        draft.description = "";
        draft.latitude = 41.019;
        draft.longitude = 28.949;
        draft.timeZone = "Europe/Istanbul";
        draft.authorityId = 13;
        draft.displayId = 9541;
        draft.juristicMethod = 1;
        draft.offsetMaghrib = 4;
        MasjidApi api = new MasjidApi();

        String id = api.createMasjid(user, draft, "tr", null);
        Masjid loaded = api.loadMasjid(id, RuntimeEnvironment.getApplication(), true);
        ArrayList<Masjid> mine = api.getUserMasjids(user);

        assertEquals("Fatih", loaded.name);
        assertEquals("Europe/Istanbul", loaded.timeZone);
        assertEquals(13, loaded.authorityId);
        assertEquals(9541, loaded.displayId);
        assertEquals(4, loaded.offsetMaghrib);
        assertEquals(1, mine.size());
        // Role 2 for the creator matches the role that the admin entry in masjidJson carries.
        assertEquals(2, mine.get(0).userRole);
        assertEquals(1, mine.get(0).memberCount);
    }

    /**
     * Builds the record parseMasjid reads. It holds a masjid object with location, settings and
     * six offsets, plus memberCount, one admin, two informations of types 0 and 1, and customTimes
     * with only fajr and isha.
     */
    private static JSONObject masjidJson() throws Exception {
        JSONObject m = new JSONObject()
                .put("id", "m-1").put("name", "Merkez").put("description", "Central mosque")
                .put("lat", 41.0).put("lon", 29.0).put("status", 1)
                .put("creationDate", "2026-01-02T10:00:00").put("updateDate", "2026-01-03T10:00:00")
                .put("timeZone", "Europe/Istanbul").put("authorityId", 13).put("displayId", 9541)
                .put("language", "tr").put("juristicMethod", 1).put("highLatitudeMethod", 2)
                .put("offsetFajr", -2).put("offsetSunrise", 0).put("offsetDhuhr", 5)
                .put("offsetAsr", 0).put("offsetMaghrib", 3).put("offsetIsha", 0);
        JSONArray admins = new JSONArray().put(new JSONObject().put("userId", 7).put("email", "a@b.c").put("phone", "+90").put("role", 2));
        JSONArray infos = new JSONArray()
                .put(new JSONObject().put("id", "i1").put("title", "Notice").put("body", "b").put("beginDate", "2026-01-04T00:00:00").put("type", 0))
                .put(new JSONObject().put("id", "i2").put("title", "Lecture").put("body", "b").put("beginDate", "2026-01-05T00:00:00")
                        .put("endDate", "2026-01-06T00:00:00").put("type", 1).put("footnote", "hall"));
        // Isha at 00:00:00 stands for an unset time; the parser must turn it into new Date(0).
        JSONObject custom = new JSONObject().put("fajr", "2026-01-02T05:10:00").put("isha", "2026-01-02T00:00:00");
        return new JSONObject().put("masjid", m).put("memberCount", 12).put("admins", admins)
                .put("informations", infos).put("customTimes", custom);
    }

    @Test
    public void parsesTheRecordTheScreensRead() throws Exception {
        Masjid masjid = new MasjidApi().parseMasjid(masjidJson().toString());

        assertEquals("Europe/Istanbul", masjid.timeZone);
        assertEquals(13, masjid.authorityId);
        assertEquals(9541, masjid.displayId);
        assertEquals(-2, masjid.offsetFajr);
        assertEquals(5, masjid.offsetDhuhr);
        assertEquals(12, masjid.memberCount);
        assertEquals(2, masjid.admins.get(0).role);
        // type 0 is an announcement, any other type an event
        assertEquals("Notice", masjid.announcements.get(0).title);
        assertEquals(1, masjid.events.size());
        assertEquals("hall", masjid.events.get(0).footnote);
        // custom times sit one slot later and midnight means unset
        Date fajr = masjid.customTimes.sunrise;
        // getHours and getMinutes read the default time zone, so the 05:10 in the text must come
        // through parsing without a zone shift.
        assertEquals(5, fajr.getHours());
        assertEquals(10, fajr.getMinutes());
        // The isha value lands one slot later, in midnight, and its 00:00 becomes the epoch.
        assertEquals(new Date(0), masjid.customTimes.midnight);
    }

    @Test
    public void aRecordWithoutItsAdminListIsNotParsed() throws Exception {
        JSONObject json = masjidJson();
        json.remove("admins");
        // Without the admins array the whole record is rejected: the result is null, not a partly
        // filled Masjid.
        assertNull(new MasjidApi().parseMasjid(json.toString()));
    }
}
