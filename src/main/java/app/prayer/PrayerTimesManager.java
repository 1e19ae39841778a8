/*
 * Keeps one active city's prayer times for today and tomorrow, either read from the cached
 * "VAKITLER" preference files or computed by PrayerCalculator, and answers which time slot is
 * next, which one last passed and when the next alert or ezan falls. The constructor runs
 * loadSettings, which reads the "AYARLAR" profile settings and then calls loadCities; loadCities
 * reads every saved city from "SEHIRLER", picks the active one and fills todayTimes and
 * tomorrowTimes. The query methods only read those two PrayerTimes objects, so they give sensible
 * results only after that load. getCurrentPrayer and getNextEzan also write their pick into the
 * shared currentPrayer and nextPrayerTime fields. Slots are numbered 1 to 6 and map, in order, to
 * the sunrise, dhuhr, asr, maghrib, isha and midnight fields of PrayerTimes.
 */
package app.prayer;

import app.city.CalcParams;
import app.city.PrayerCalculator;
import app.city.RegionRules;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class PrayerTimesManager {
   public String location = "";
   public PrayerTimes todayTimes = new PrayerTimes();
   public PrayerTimes tomorrowTimes = new PrayerTimes();
   public Date navUpdateDate;
   public Date nextPrayerTime = new Date();
   /**
    * Set only by loadTimesFromPrefs, when it parses the legacy "guncelleme" stamp of a cache that
    * has no "songun" end date.
    */
   public Date cacheDate = new Date();     // update time of the cached times
   public DateHelper dateFormat = new DateHelper();
   public Context context;
   /**
    * Slot number from 1 to 6, last written by getCurrentPrayer or getNextEzan; it stays at 0 until
    * one of them succeeds.
    */
   public int currentPrayer = 0;
   /**
    * Manual DST correction read from the "dst" preference: 1 adds one hour and 2 takes one away,
    * both in calculated times and in cached times; any other value leaves times as they are.
    */
   public int dstAdjust = 0;
   /**
    * loadTimesFromPrefs only ever sets this and the next flag to true; no code in this class
    * resets them to false.
    */
   public Boolean warnExpiring = false;
   public Boolean expired = false;
   public Boolean sabahEzanAlert, ogleEzanAlert, ikindiEzanAlert, aksamEzanAlert, yatsiEzanAlert;
   public Boolean imsakAlert, gunesAlert, ogleAlert, ikindiAlert, aksamAlert, yatsiAlert;
   public Boolean kazaTracking, fridayTracking = false;
   public Boolean silentVakit = false;
   public int silentTrial = 0;
   public Boolean imsakOnTime = true;
   /**
    * Selects the entry of cities and the "VAKITLER" cache file; loadCities lowers it to the last
    * index when it points past the list.
    */
   public int activeCityIndex =1;        // 0 for location, >0 for saved cities
   /**
    * Only kerahatMinutes has an initial value here, and loadSettings overwrites it from
    * "kerahatsuresi" with a default of 45; the *Minutes fields are lead times in minutes that
    * getAlertPrayer subtracts from each slot.
    */
   public int profileId, deviationMinutes, imsakMinutes, gunesMinutes, ogleMinutes,
      ikindiMinutes, aksamMinutes, yatsiMinutes, alertFrame, kerahatMinutes = 20;
   public String profileName, masjeedName;
   public boolean onTime, inMasjeed;
   public int fridayBefore, fridayAfter;

   public static Date dstStartDate = new Date(125, 2, 30, 10, 59, 59);
   public static Date dstEndDate = new Date(125, 5, 6, 10, 59, 59);
   public int cityCount = 1;
   public CityInfo2 activeCity = new CityInfo2();
   /**
    * Added to the dhuhr slot by getTimeWithDelay.
    */
   public int feastPrayDelay = 42;       // minutes
   public ArrayList<CityInfo2> cities = new ArrayList<>();
   /**
    * Passed to loadCityTimes and RegionRules.findRule when each city is loaded; read from the
    * "local" preference with a default of 1.
    */
   public int localCode = 0;
   public boolean notifyOnly = false;
   public boolean notifyVoiceOnly = false;
   public boolean localizedInit = false;
   /**
    * Uses the device's default time zone, because it passes a null zone to
    * calculateDayTimesWithZone.
    */
   public static PrayerTimes calculateDayTimes(Date targetDate, CalcParams params,
                                               double latitude, double longitude, int dstOverride) {
      return calculateDayTimesWithZone(targetDate, params, latitude, longitude, dstOverride, null);
   }

   /**
    * Works out the zone's UTC offset in hours for targetDate, applies dstOverride, sets up a
    * PrayerCalculator from params and computes the times for the zone's calendar day. A null tz
    * means the device default zone.
    */
   public static PrayerTimes calculateDayTimesWithZone(Date targetDate, CalcParams params,
                                                       double latitude, double longitude,
                                                       int dstOverride, TimeZone tz) {

      TimeZone zone = tz;
      // Falls back to the device zone so that the offset and the day lookups below always have a
      // zone to use.
      if (zone == null) zone = TimeZone.getDefault();
      // Stays at 0, which is UTC, if the zone lookup below throws and the exception is swallowed.
      float timeZoneOffset = 0;

      try {
         // The offset is in hours as a float, so half-hour zones keep their fraction. For example,
         // a raw offset of 19800000 ms gives 5.5, and a raw offset of -18000000 ms with 3600000 ms
         // of DST savings on a summer date gives -4.0.
         int dstAdjust = zone.getDSTSavings();
         if (zone.inDaylightTime(targetDate))
            timeZoneOffset = (zone.getRawOffset() + dstAdjust) / 3600000f;
         else
            timeZoneOffset = zone.getRawOffset() / 3600000f;
      } catch (Exception ex) {

      }
       //in case of DST changes inside the application
      if (dstOverride == 1) {
         // For example, a computed offset of 3.0 becomes 4.0 with dstOverride 1 and 2.0 with
         // dstOverride 2; any other value keeps it.
         timeZoneOffset = timeZoneOffset + 1;
      } else if (dstOverride == 2) {
         timeZoneOffset = timeZoneOffset - 1;
      }
      PrayerCalculator prayerCalculator = new PrayerCalculator();
      // Juristic 0 selects the Shafii asr rule and any other value selects Hanafi.
      prayerCalculator.setMode(prayerCalculator.MODE_STANDARD);
      prayerCalculator.setMethod(params.getMethodId());
      if (params.getJuristic() == 0) {
         prayerCalculator.setAsrMethod(prayerCalculator.ASR_SHAFII);
      } else {
         prayerCalculator.setAsrMethod(prayerCalculator.ASR_HANAFI);
      }
      if (params.getHighLatMethod() == 0) {
         // The stored high-latitude codes are remapped: 0 becomes calculator method 3, while 1 and
         // 2 pass through unchanged. Any other value leaves the calculator's own default in place.
         prayerCalculator.setHighLatMethod(3);
      } else if (params.getHighLatMethod() == 1) {
         prayerCalculator.setHighLatMethod(1);
      } else if (params.getHighLatMethod() == 2) {
         prayerCalculator.setHighLatMethod(2);
      }
      if(params.getMethodId() == CalcParams.METHOD_CUSTOM) {
         // The custom value is passed on only for METHOD_CUSTOM, so for other methods customValue
         // has no effect.
         prayerCalculator.setCustomValue(params.customValue);
      }

      // The calculator takes seven offsets, and the fifth position is fixed at 0 because
      // CalcParams has no offset for it. The other six come from the params in fajr, sunrise,
      // dhuhr, asr, maghrib, isha order.
      int[] offsets = {params.getFajrOffset(), params.getSunriseOffset(), params.getDhuhrOffset(),
              params.getAsrOffset(), 0, params.getMaghribOffset(), params.getIshaOffset()};
      prayerCalculator.setOffsets(offsets);
      // The day is the zone's date; the times stay on the device calendar, as they are shown.
      Calendar zoneCal = Calendar.getInstance(zone);
      zoneCal.setTime(targetDate);
      Calendar cal = Calendar.getInstance();
      cal.setTime(targetDate);
      cal.set(zoneCal.get(Calendar.YEAR), zoneCal.get(Calendar.MONTH), zoneCal.get(Calendar.DAY_OF_MONTH));

      return prayerCalculator.computeTimes(cal, latitude, longitude, timeZoneOffset);
   }

   /**
    * Same as calculateDayTimes with an explicit zone, and without any manual DST correction.
    */
   public static PrayerTimes calculateDayTimesInZone(Date targetDate, CalcParams params,
                                                     double latitude, double longitude,
                                                     TimeZone tz) {
      return calculateDayTimesWithZone(targetDate, params, latitude, longitude, 0, tz);
   }

   public static SharedPreferences getPrefs(Context context, String file) {
      // MODE_PRIVATE keeps the preference file readable only by this app.
      return context.getSharedPreferences(file, Context.MODE_PRIVATE);
   }

   public PrayerTimesManager(Context context) {
      this(context, false);
   }

   /**
    * Passing skipMosque true skips the Hijri-month step in loadSettings, so imsakOnTime keeps its
    * current value.
    */
   public PrayerTimesManager(Context context, boolean skipMosque) {
      // loadSettings must run here, because every query method depends on the context, settings
      // and times it loads.
      super();
      loadSettings(context, skipMosque);
   }

   /**
    * Walks today's slots in time order and returns the first one that is at or after now, with its
    * time in expiry and its number in limit. It also copies both into currentPrayer and
    * nextPrayerTime. For example, at 13:00 with dhuhr at 12:50 and asr at 16:20, slot 3 with the
    * asr time is returned. When today's midnight slot has passed, it falls back to tomorrow's
    * sunrise slot as slot 1.
    */
   public CacheState getCurrentPrayer() {
      CacheState state = new CacheState();
      Date now = new Date();
      // A limit of -1 is what the caller sees if anything below throws, such as a null time or
      // context.
      state.limit = -1;
      try {
         // A difference of exactly 0 counts as still to come, so a slot that starts at this very
         // millisecond is picked.
         if (todayTimes.sunrise.getTime() - now.getTime() >= 0)
         {
            state.expiry.setTime(todayTimes.sunrise.getTime());
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.dhuhr.getTime() - now.getTime() >= 0)
         {
            state.expiry.setTime(todayTimes.dhuhr.getTime());
            state.limit = 2;
            state.label = context.getString(R.string.disp_ogle);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.asr.getTime() - now.getTime() >= 0)
         {
            state.expiry.setTime(todayTimes.asr.getTime());
            state.limit = 3;
            state.label = context.getString(R.string.disp_ikindi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.maghrib.getTime() - now.getTime() >= 0)
         {
            state.expiry.setTime(todayTimes.maghrib.getTime());
            state.limit = 4;
            state.label = context.getString(R.string.disp_aksam);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.isha.getTime() - now.getTime() >= 0)
         {
            state.expiry.setTime(todayTimes.isha.getTime());
            state.limit = 5;
            state.label = context.getString(R.string.disp_yatsi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.midnight.getTime() - now.getTime() >= 0)
         {
            state.expiry.setTime(todayTimes.midnight.getTime());
            state.limit = 6;
            state.label = context.getString(R.string.disp_gece_yarisi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else    //tomorrow's imsak
         {
            state.expiry.setTime(tomorrowTimes.sunrise.getTime());
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return state;
   }

   /**
    * Like getCurrentPrayer, but it looks ahead through today's and then tomorrow's slots, counting
    * only slots whose ezan alert is on or that are followed through silent mode or on-time
    * tracking. If nothing matches in either day, limit stays at -1 and the shared fields are left
    * as they were. The caller supplies now, so a future instant can be tested.
    */
   public CacheState getNextEzan(Date now) {
      CacheState state = new CacheState();
      state.limit = -1;
      boolean silentImsak = false;
      boolean silentOgle = false;
      boolean silentIkindi = false;
      boolean silentAksam = false;
      boolean silentYatsi = false;
      // A slot counts as silent only when silent mode is on and its stored silent duration is
      // positive. Slot 2 is never checked because no ezan is kept for it.
      if (silentVakit) {
         silentImsak = getSilentDuration(1) > 0;
         silentOgle = getSilentDuration(3) > 0;
         silentIkindi = getSilentDuration(4) > 0;
         silentAksam = getSilentDuration(5) > 0;
         silentYatsi = getSilentDuration(6) > 0;
      }
      // a prayer with silent mode or on-time tracking counts even without an ezan alert
      boolean followImsak = silentImsak || onTime;
      boolean followOgle = silentOgle || onTime;
      boolean followIkindi = silentIkindi || onTime;
      boolean followAksam = silentAksam || onTime;
      boolean followYatsi = silentYatsi || onTime;
      Date todayImsak;
      Date tomorrowImsak;
      // imsakOnTime chooses which slot gives the morning time. It is either the sunrise slot
      // itself, or the dhuhr slot moved back 3600000 ms, which is one hour.
      if (imsakOnTime) {
         todayImsak = new Date(todayTimes.sunrise.getTime());
         tomorrowImsak = new Date(tomorrowTimes.sunrise.getTime());
      } else {
         // otherwise the morning ezan is one hour before sunrise
         todayImsak = new Date(todayTimes.dhuhr.getTime() - 3600000L);
         tomorrowImsak = new Date(tomorrowTimes.dhuhr.getTime() - 3600000L);
      }
      try {
         // Each follow flag is paired with the slot after the one its name suggests; for example,
         // followOgle gates slot 3, which reads the asr field. This matches the 1 to 6 slot
         // numbering that getEzanAlert uses.
         if (todayImsak.getTime() - now.getTime() >= 0 && (getEzanAlert(1) || followImsak)) {
            state.expiry.setTime(todayImsak.getTime());
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.dhuhr.getTime() - now.getTime() >= 0 && getEzanAlert(2)) {
            state.expiry.setTime(todayTimes.dhuhr.getTime());
            state.limit = 2;
            state.label = context.getString(R.string.disp_ogle);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.asr.getTime() - now.getTime() >= 0 && (getEzanAlert(3) || followOgle)) {
            state.expiry.setTime(todayTimes.asr.getTime());
            state.limit = 3;
            state.label = context.getString(R.string.disp_ikindi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.maghrib.getTime() - now.getTime() >= 0 && (getEzanAlert(4) || followIkindi)) {
            state.expiry.setTime(todayTimes.maghrib.getTime());
            state.limit = 4;
            state.label = context.getString(R.string.disp_aksam);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.isha.getTime() - now.getTime() >= 0 && (getEzanAlert(5) || followAksam)) {
            state.expiry.setTime(todayTimes.isha.getTime());
            state.limit = 5;
            state.label = context.getString(R.string.disp_yatsi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (todayTimes.midnight.getTime() - now.getTime() >= 0 && (getEzanAlert(6) || followYatsi)) {
            state.expiry.setTime(todayTimes.midnight.getTime());
            state.limit = 6;
            state.label = context.getString(R.string.disp_gece_yarisi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (tomorrowImsak.getTime() - now.getTime() >= 0 && (getEzanAlert(1) || followImsak)) {
            state.expiry.setTime(tomorrowImsak.getTime());
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (tomorrowTimes.dhuhr.getTime() - now.getTime() >= 0 && getEzanAlert(2)) {
            state.expiry.setTime(tomorrowTimes.dhuhr.getTime());
            state.limit = 2;
            state.label = context.getString(R.string.disp_ogle);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (tomorrowTimes.asr.getTime() - now.getTime() >= 0 && (getEzanAlert(3) || followOgle)) {
            state.expiry.setTime(tomorrowTimes.asr.getTime());
            state.limit = 3;
            state.label = context.getString(R.string.disp_ikindi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (tomorrowTimes.maghrib.getTime() - now.getTime() >= 0 && (getEzanAlert(4) || followIkindi)) {
            state.expiry.setTime(tomorrowTimes.maghrib.getTime());
            state.limit = 4;
            state.label = context.getString(R.string.disp_aksam);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (tomorrowTimes.isha.getTime() - now.getTime() >= 0 && (getEzanAlert(5) || followAksam)) {
            state.expiry.setTime(tomorrowTimes.isha.getTime());
            state.limit = 5;
            state.label = context.getString(R.string.disp_yatsi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         } else if (tomorrowTimes.midnight.getTime() - now.getTime() >= 0 && (getEzanAlert(6) || followYatsi)) {
            state.expiry.setTime(tomorrowTimes.midnight.getTime());
            state.limit = 6;
            state.label = context.getString(R.string.disp_gece_yarisi);
            currentPrayer = state.limit;
            nextPrayerTime.setTime(state.expiry.getTime());
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return state;
   }

   /**
    * Returns the slot that most recently began, rather than the next one. Each branch finds the
    * first slot still in the future and reports the one before it. Unlike getCurrentPrayer, it
    * uses a strict comparison and does not touch currentPrayer or nextPrayerTime.
    */
   public CacheState getUpcomingPrayer() {
      CacheState state = new CacheState();
      Date now = new Date();
      state.limit = -1;
      try {
         if (todayTimes.getSunrise().getTime() > now.getTime())
         {
            // Before today's first slot, the previous day's midnight slot is estimated as today's
            // midnight minus 86400000 ms, because yesterday's times are not kept.
            state.expiry.setTime(todayTimes.midnight.getTime() - 60000 * 60 * 24);
            state.limit = 6;      //prev day
            state.label = context.getString(R.string.disp_gece_yarisi);
         } else if (todayTimes.getDhuhr().getTime() > now.getTime())
         {
            state.expiry.setTime(todayTimes.sunrise.getTime());
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
         } else if (todayTimes.getAsr().getTime() > now.getTime())
         {
            state.expiry.setTime(todayTimes.dhuhr.getTime());
            state.limit = 2;
            state.label = context.getString(R.string.disp_ogle);
         } else if (todayTimes.getMaghrib().getTime() > now.getTime())
         {
            state.expiry.setTime(todayTimes.asr.getTime());
            state.limit = 3;
            state.label = context.getString(R.string.disp_ikindi);
         } else if (todayTimes.getIsha().getTime() > now.getTime())
         {
            state.expiry.setTime(todayTimes.maghrib.getTime());
            state.limit = 4;
            state.label = context.getString(R.string.disp_aksam);
         } else if (todayTimes.getMidnight().getTime() > now.getTime())
         {
            state.expiry.setTime(todayTimes.isha.getTime());
            state.limit = 5;
            state.label = context.getString(R.string.disp_yatsi);
         } else
         {
            state.expiry.setTime(todayTimes.midnight.getTime());
            state.limit = 6;
            state.label = context.getString(R.string.disp_gece_yarisi);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return state;
   }

   /**
    * Finds the next pre-alert: each slot's time minus its own lead time, taken in order over today
    * and then tomorrow, keeping only slots whose alert switch is on. For example, with sunrise at
    * 05:30 and imsakMinutes at 45, the alert is at 04:45. At 04:50 that one has passed, so the
    * dhuhr slot minus gunesMinutes is tried next.
    */
   public CacheState getAlertPrayer() {
      CacheState state = new CacheState();
      Date delayed = new Date();
      try {
         state.limit = -1; // -1: no upcoming alert

         // The lead time is multiplied as a long (60000L), so large minute values cannot overflow
         // int arithmetic.
         if (todayTimes.getSunrise().getTime() - imsakMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(1))
         {
            state.expiry.setTime(todayTimes.sunrise.getTime() - imsakMinutes * 60000L);
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
         } else if (todayTimes.dhuhr.getTime() - gunesMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(2))
         {
            state.expiry.setTime(todayTimes.dhuhr.getTime() - gunesMinutes * 60000L);
            state.limit = 2;
            state.label = context.getString(R.string.disp_ogle);
         } else if (todayTimes.asr.getTime() - ogleMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(3))
         {
            state.expiry.setTime(todayTimes.asr.getTime() - ogleMinutes * 60000L);
            state.limit = 3;
            state.label = context.getString(R.string.disp_ikindi);
         } else if (todayTimes.maghrib.getTime() - ikindiMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(4))
         {
            state.expiry.setTime(todayTimes.maghrib.getTime() - ikindiMinutes * 60000L);
            state.limit = 4;
            state.label = context.getString(R.string.disp_aksam);
         } else if (todayTimes.isha.getTime() - aksamMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(5))
         {
            state.expiry.setTime(todayTimes.isha.getTime() - aksamMinutes * 60000L);
            state.limit = 5;
            state.label = context.getString(R.string.disp_yatsi);
         } else if (todayTimes.midnight.getTime() - yatsiMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(6))
         {
            state.expiry.setTime(todayTimes.midnight.getTime() - yatsiMinutes * 60000L);
            state.limit = 6;
            state.label = context.getString(R.string.disp_gece_yarisi);
         } else if (tomorrowTimes.getSunrise().getTime() - imsakMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(1))
         {
            state.expiry.setTime(tomorrowTimes.sunrise.getTime() - imsakMinutes * 60000L);
            state.limit = 1;
            state.label = context.getString(R.string.disp_imsak);
         } else if (tomorrowTimes.dhuhr.getTime() - gunesMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(2))
         {
            state.expiry.setTime(tomorrowTimes.dhuhr.getTime() - gunesMinutes * 60000L);
            state.limit = 2;
            state.label = context.getString(R.string.disp_ogle);
         } else if (tomorrowTimes.asr.getTime() - ogleMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(3))
         {
            state.expiry.setTime(tomorrowTimes.asr.getTime() - ogleMinutes * 60000L);
            state.limit = 3;
            state.label = context.getString(R.string.disp_ikindi);
         } else if (tomorrowTimes.maghrib.getTime() - ikindiMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(4))
         {
            state.expiry.setTime(tomorrowTimes.maghrib.getTime() - ikindiMinutes * 60000L);
            state.limit = 4;
            state.label = context.getString(R.string.disp_aksam);
         } else if (tomorrowTimes.isha.getTime() - aksamMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(5))
         {
            state.expiry.setTime(tomorrowTimes.isha.getTime() - aksamMinutes * 60000L);
            state.limit = 5;
            state.label = context.getString(R.string.disp_yatsi);
         } else if (tomorrowTimes.midnight.getTime() - yatsiMinutes * 60000L - delayed.getTime() >= 0 && getAlertOnOff(6))
         {
            state.expiry.setTime(tomorrowTimes.midnight.getTime() - yatsiMinutes * 60000L);
            state.limit = 6;
            state.label = context.getString(R.string.disp_gece_yarisi);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
      return state;
   }


   /**
    * Display method 0 reads the cached day first and computes only when the cache returns null.
    * Any other method always computes. The cache lookup can set expired or warnExpiring as a side
    * effect.
    */
   public PrayerTimes getDayTimes(Date selectedDate) {
      if (activeCity.times.getMethodDisplayId() == 0) {
         PrayerTimes pt = loadTimesFromPrefs(selectedDate);
         if (pt == null) {
            pt = calculateTimes(selectedDate);
         }
         return pt;
      } else {
         return calculateTimes(selectedDate);
      }
   }


   public Date getTomorrowNoon() {
      // Returns the sunrise slot of tomorrowTimes, which is slot 1 in this class's numbering.
      return (tomorrowTimes.getSunrise());
   }

   /**
    * Reads all settings from the "AYARLAR" file and then loads the cities and their times.
    * Everything runs in one try block, so an exception, for example a non-numeric lead-time string
    * passed to Integer.parseInt, stops the rest. The remaining fields then keep their earlier
    * values and the cities are not loaded.
    */
   public void loadSettings(Context context, boolean skipMosque) {
      try {
         this.context = context;
         SharedPreferences prefs = getPrefs(context, "AYARLAR");
         silentTrial = prefs.getInt("sessizdeneyap", 0);
         dstAdjust = prefs.getInt("dst", 0);
         String isim;
         fridayBefore = prefs.getInt("cumaonce", 20);
         fridayAfter = prefs.getInt("cumasonra", 40);
         kazaTracking = prefs.getBoolean("kazatakip", true);
         fridayTracking = prefs.getBoolean("cumatakip", true);
         onTime = prefs.getBoolean("isvaktinde", false);
         // Must be read before loadCities below, because loadCity passes localCode on to each
         // city's rules.
         localCode = prefs.getInt("local", 1);
         profileId = prefs.getInt("profileid", 0);
         // The key holds the profile number, so profile 3 reads its name from "profile3name".
         isim = "profile" + profileId + "name";
         profileName = prefs.getString(isim, "");
         // Only the masjeed name is loaded here; getLocationName uses it to replace the whole
         // displayed name.
         inMasjeed = prefs.getBoolean("isinmasjeed", false);    // could overwrite the profilename
         if (inMasjeed) {
            masjeedName = prefs.getString("masjeedname", "");
         }
         deviationMinutes = prefs.getInt("sapmasuresiint", 0);
         String value = "";
         feastPrayDelay = prefs.getInt("feast_pray_delay", feastPrayDelay);
         silentVakit = prefs.getBoolean("vakitsessiz", false);
         // Profile 0, and any negative id, reads unsuffixed keys. Every other profile appends its
         // id, so profile 2 reads "imsakuyarisuresi2". The defaults are the same in both branches.
         if (profileId < 1) {   //Varsayilan profil (0) ya da tekbasina
            value = "imsakuyarisuresi";
            // Lead times are stored as strings and parsed; the gunes one defaults to 30 and the
            // rest to 45.
            imsakMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "gunesuyarisuresi";
            gunesMinutes = Integer.parseInt(prefs.getString(value, "30"));
            value = "ogleuyarisuresi";
            ogleMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "ikindiuyarisuresi";
            ikindiMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "aksamuyarisuresi";
            aksamMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "yatsiuyarisuresi";
            yatsiMinutes = Integer.parseInt(prefs.getString(value, "45"));

            //her bir vakit icin ayrica alert acilisi
            value = "imsakuyarionoff";
            // The first pre-alert defaults to off, while the other five and all ezan switches
            // default to on.
            imsakAlert = prefs.getBoolean(value, false);
            value = "gunesuyarionoff";
            gunesAlert = prefs.getBoolean(value, true);
            value = "ogleuyarionoff";
            ogleAlert = prefs.getBoolean(value, true);
            value = "ikindiuyarionoff";
            ikindiAlert = prefs.getBoolean(value, true);
            value = "aksamuyarionoff";
            aksamAlert = prefs.getBoolean(value, true);
            value = "yatsiuyarionoff";
            yatsiAlert = prefs.getBoolean(value, true);
           
            value = "sabahezanonoff";
            sabahEzanAlert = prefs.getBoolean(value, true);
            value = "ogleezanonoff";
            ogleEzanAlert = prefs.getBoolean(value, true);
            value = "ikindiezanonoff";
            ikindiEzanAlert = prefs.getBoolean(value, true);
            value = "aksamezanonoff";
            aksamEzanAlert = prefs.getBoolean(value, true);
            value = "yatsiezanonoff";
            yatsiEzanAlert = prefs.getBoolean(value, true);
         } else {       //digerlerini profileid ile al
            value = "imsakuyarisuresi" + profileId;
            imsakMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "gunesuyarisuresi" + profileId;
            gunesMinutes = Integer.parseInt(prefs.getString(value, "30"));
            value = "ogleuyarisuresi" + profileId;
            ogleMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "ikindiuyarisuresi" + profileId;
            ikindiMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "aksamuyarisuresi" + profileId;
            aksamMinutes = Integer.parseInt(prefs.getString(value, "45"));
            value = "yatsiuyarisuresi" + profileId;
            yatsiMinutes = Integer.parseInt(prefs.getString(value, "45"));

            value = "imsakuyarionoff" + profileId;
            imsakAlert = prefs.getBoolean(value, false);
            value = "gunesuyarionoff" + profileId;
            gunesAlert = prefs.getBoolean(value, true);
            value = "ogleuyarionoff" + profileId;
            ogleAlert = prefs.getBoolean(value, true);
            value = "ikindiuyarionoff" + profileId;
            ikindiAlert = prefs.getBoolean(value, true);
            value = "aksamuyarionoff" + profileId;
            aksamAlert = prefs.getBoolean(value, true);
            value = "yatsiuyarionoff" + profileId;
            yatsiAlert = prefs.getBoolean(value, true);
           
            value = "sabahezanonoff" + profileId;
            sabahEzanAlert = prefs.getBoolean(value, true);
            value = "ogleezanonoff" + profileId;
            ogleEzanAlert = prefs.getBoolean(value, true);
            value = "ikindiezanonoff" + profileId;
            ikindiEzanAlert = prefs.getBoolean(value, true);
            value = "aksamezanonoff" + profileId;
            aksamEzanAlert = prefs.getBoolean(value, true);
            value = "yatsiezanonoff" + profileId;
            yatsiEzanAlert = prefs.getBoolean(value, true);
         }
         alertFrame = prefs.getInt("alert_frame", 0);
         // Must be set before loadCities, which clamps it to the loaded list and selects
         // activeCity with it.
         activeCityIndex = prefs.getInt("aktifsehir", 1);
         notifyVoiceOnly = prefs.getBoolean("notifonlyvoice", false);
         kerahatMinutes = prefs.getInt("kerahatsuresi", 45);
         notifyOnly = prefs.getBoolean("notifonly", false);
         localizedInit = prefs.getBoolean("localizedinit", false);
         // Loads activeCity, todayTimes and tomorrowTimes. The imsakOnTime step below reads
         // activeCity's country code, so it has to run afterwards.
         loadCities(context);
         if (!skipMosque) {
            try {
               Calendar cal = Calendar.getInstance();
               HijriCalculator hc = new HijriCalculator(cal, 0, context);
               // The Hijri month is computed for the current device time. In month 9, imsakOnTime
               // is forced to true whatever the preference says.
               if (hc.getMonth() != 9) {   //not Ramazan
                  value = "isimsakvaktinde";
                  // Without a stored value, the default is true, unless the active city's
                  // upper-cased country code contains "TR", in which case it is false.
                  imsakOnTime = prefs.getBoolean(value, !activeCity.times.getCountryCode().toUpperCase().contains("TR"));
               } else {
                  imsakOnTime = true;
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   public boolean getFridayTracking() {
      return fridayTracking;
   }

   public boolean getImsakOnTime() {
      return imsakOnTime;
   }

   public boolean getLocalizedInit() {
      return localizedInit;
   }

   public boolean getNotifyOnly() {
      return notifyOnly;
   }

   public boolean getNotifyVoiceOnly() {
      return notifyVoiceOnly;
   }

   public Boolean getKazaTracking() {
      return kazaTracking;
   }

   public Boolean getExpired() {
      return expired;
   }

   public Boolean getWarnExpiring() {
      return warnExpiring;
   }

   /**
    * Returns the silent duration in minutes for a slot, read from "sessizsure" plus an index, with
    * a default of 15. It returns -1 when silent mode is off, so the callers' "> 0" test fails.
    * Numbers above 2 are lowered by one, so getSilentDuration(3) reads "sessizsure2" and slot 6
    * reads "sessizsure5". Any exception also gives 15.
    */
   public int getSilentDuration(int prayerId) {
      if (!silentVakit) {
         return -1;
      }

      try {
         if (prayerId > 2) {
            prayerId = prayerId - 1; //skip sun !
         }
         return getPrefs(context, "AYARLAR").getInt("sessizsure" + prayerId, 15);
      } catch (Exception ex) {
         return 15;
      }
   }

   /**
    * Builds one city from the "sehir<id>..." keys, such as "sehir2lat" for city 2, and then picks
    * its calculation rules. A missing latitude or longitude reads as 0. City 0 is the location
    * entry and is named "GPS" when it has no stored name.
    */
   public final CityInfo2 loadCity(int cityId, SharedPreferences prefs) {
      CityInfo2 city = new CityInfo2();
      city.timezoneId = prefs.getString("sehir" + cityId + "ulkeadi", "");
      city.cityName = prefs.getString("sehir" + cityId + "sehiradi", "");
      city.districtName = prefs.getString("sehir" + cityId + "admin", "");
      city.countryName = prefs.getString("sehir" + cityId + "subadmin", "");
      city.latitude = prefs.getFloat("sehir" + cityId + "lat", 0f);
      city.longitude = prefs.getFloat("sehir" + cityId + "lon", 0f);
      city.loadCityTimes(prefs.getString("sehir" + cityId + "countrycode", "tr"), localCode);
      city.methodId = prefs.getInt("sehir" + cityId + "cid", 0);
      // The offset entry is added only when an "atype" value of 0 or more is stored, so with no
      // stored entry city.offsets keeps whatever CityInfo2 sets by default.
      if (prefs.getInt("sehir" + cityId + "atype", -1) > -1) {
         city.offsets = new ArrayList<>();
         CityInfo2.OffsetEntry offs = new CityInfo2.OffsetEntry();
         offs.key = prefs.getInt("sehir" + cityId + "atype", 0);
         offs.value = prefs.getInt("sehir" + cityId + "did", 0);
         city.offsets.add(offs);
      }
      if (cityId == 0 && TextUtils.isEmpty(city.cityName)) {
         city.cityName = "GPS";
      }
      // More than 45 degrees latitude, or longitude below -45, makes RegionRules use its
      // high-latitude search; for example, a latitude of 52.5 does.
      boolean searchHighLatitude = city.latitude > 45 || city.longitude < -45;
      city.times = new RegionRules(searchHighLatitude).findRule(city.getCityKey(), localCode);
      // The stored isauto flag wins, and the rule's own value is the default. Only a city that is
      // not automatic takes the stored method, juristic, high-latitude and offset overrides below,
      // each falling back to the rule's value.
      city.times.isAuto = prefs.getBoolean("sehir" + cityId + "isauto", city.times.isAuto);
      city.times.setCityKey(city.getCityKey());
      if (city.times.isAuto == false) {
         city.times.setMethodDisplayId(prefs.getInt("sehir" + cityId + "methoddisplayid", city.times.getMethodDisplayId()));
         city.times.setMethodId(prefs.getInt("sehir" + cityId + "methodid", city.times.getMethodId()));
         city.times.setJuristic(prefs.getInt("sehir" + cityId + "juristic", city.times.getJuristic()));
         city.times.setHighLatMethod(prefs.getInt("sehir" + cityId + "hilatmethod", city.times.getHighLatMethod()));
         city.times.setFajrOffset(prefs.getInt("sehir" + cityId + "cfajr", city.times.getFajrOffset()));
         city.times.setSunriseOffset(prefs.getInt("sehir" + cityId + "csunrise", city.times.getSunriseOffset()));
         city.times.setDhuhrOffset(prefs.getInt("sehir" + cityId + "cdhuhr", city.times.getDhuhrOffset()));
         city.times.setAsrOffset(prefs.getInt("sehir" + cityId + "casr", city.times.getAsrOffset()));
         city.times.setMaghribOffset(prefs.getInt("sehir" + cityId + "cmagrib", city.times.getMaghribOffset()));
         city.times.setIshaOffset(prefs.getInt("sehir" + cityId + "cisha", city.times.getIshaOffset()));
         // Angles and parameters are read only for display method 15; other methods keep the
         // rule's angles.
         if (city.times.getMethodDisplayId() == 15) {  //Custom method
            city.times.setFajrAngle(prefs.getFloat("sehir" + cityId + "fajrangle", (float)city.times.getFajrAngle()));
            city.times.setMaghribAngle(prefs.getFloat("sehir" + cityId + "magribmethod", (float)city.times.getMaghribAngle()));
            city.times.setMaghribParameter(prefs.getFloat("sehir" + cityId + "magribparameter", (float)city.times.getMaghribParameter()));
            city.times.setIshaAngle(prefs.getFloat("sehir" + cityId + "ishamethod",(float)city.times.getIshaAngle()));
            city.times.setIshaParameter(prefs.getFloat("sehir" + cityId + "ishaparameter", (float)city.times.getIshaParameter()));
         }
      }
      return city;
   }

   /**
    * Finds the highest city index stored in "SEHIRLER" and appends cities 0 to that index to the
    * cities list. It then selects the active city and fills todayTimes and tomorrowTimes. The list
    * is appended to and not cleared, and cityCount continues from its current value, so the method
    * expects to run once per instance.
    */
   public final void loadCities(Context context) {
      SharedPreferences cityPrefs = context.getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE);
      // The count starts at 1 and stops at the first missing "sehir<n>sehiradi" key. If cities 1
      // to 3 exist, it stops at 4, and the decrement below makes it 3, so entries 0 to 3 are
      // loaded. With no saved city it ends at 0, and only the location entry is loaded.
      while (cityPrefs.contains("sehir" + cityCount + "sehiradi")) {
         cityCount++;
      }
      cityCount--;                       // index of the last saved city
      for (int i = 0; i <= cityCount; i++) {
         cities.add(loadCity(i, cityPrefs));
      }
      // If no update stamp is stored, a fixed fallback stamp is parsed.
      navUpdateDate = dateFormat.parseDateTime(cityPrefs.getString("navguncelleme", "2024-01-01 00:00:00"));
      if (activeCityIndex >= cities.size()) {
         // Clamps an index that points past the list, for example after a city was deleted, to the
         // last loaded city.
         activeCityIndex = cities.size() - 1;     //deleted city
      }
      activeCity = cities.get(activeCityIndex);
      // A positive offset entry for the current display method means cached times may exist, so
      // they are tried first and computed only when the cache returns null. Otherwise both days
      // are always computed.
      if (activeCity.findOffset(activeCity.times.getMethodDisplayId()) > 0) {
         Date today = new Date();
         this.todayTimes = loadTimesFromPrefs(today);
         if (todayTimes == null) {
            todayTimes = calculateTimes(today);
         }
         // Tomorrow is taken as exactly 24 hours after now, not as the next calendar midnight.
         today.setTime(today.getTime() + 60000 * 60 * 24);
         this.tomorrowTimes = loadTimesFromPrefs(today);
         if (tomorrowTimes == null) {
            tomorrowTimes = calculateTimes(today);
         }
      } else {
         Date today = new Date();
         this.todayTimes = calculateTimes(today);
         today.setTime(today.getTime() + 60000 * 60 * 24);
         this.tomorrowTimes = calculateTimes(today);
      }
   }

   /**
    * Maps slot 1 to 6 onto the six pre-alert switches; any other number gives false. The fields
    * are Box Booleans set by loadSettings and are null before it reaches them.
    */
   public Boolean getAlertOnOff(int dpNo) {
      Boolean res = false;
      switch (dpNo) {
         case 1:
            res = imsakAlert;
            break;
         case 2:
            res = gunesAlert;
            break;
         case 3:
            res = ogleAlert;
            break;
         case 4:
            res = ikindiAlert;
            break;
         case 5:
            res = aksamAlert;
            break;
         case 6:
            res = yatsiAlert;
            break;
      }
      return res;
   }


   /**
    * Maps slot numbers onto the ezan switches. Slot 2 always gives false, and numbers outside 1 to
    * 6 also give false.
    */
   public Boolean getEzanAlert(int dpNo) {
      Boolean res = false;
      switch (dpNo) {
         case 1:
            res = sabahEzanAlert;
            break;
         case 2:
            res = false; // no ezan at sunrise
            break;
         case 3:
            res = ogleEzanAlert;
            break;
         case 4:
            res = ikindiEzanAlert;
            break;
         case 5:
            res = aksamEzanAlert;
            break;
         case 6:
            res = yatsiEzanAlert;
            break;
      }
      return res;
   }

   public int getActiveCityIndex() {
      return activeCityIndex;
   }

   /**
    * Returns, in epoch milliseconds, the dhuhr slot of the given day moved later by feastPrayDelay
    * minutes. For example, 07:10 with the default 42 gives 07:52. The day's times come from
    * getDayTimes, so the cache or calculation rules there apply.
    */
   public long getTimeWithDelay(Date day) {
      PrayerTimes times = getDayTimes(day);
      Calendar cal = Calendar.getInstance();
      cal.setTime(times.getDhuhr());
      cal.add(Calendar.MINUTE, feastPrayDelay);
      return cal.getTime().getTime();
   }

   public PrayerTimes getTodayTimes() {
      return todayTimes;
   }


   public int getCityMethodId() {
      return activeCity.times.getMethodDisplayId();
   }

   public CalcParams getCalcParams() {
      return this.activeCity.times;
   }

   public String getJuristicCode() {
      return "" + activeCity.times.getJuristic();
   }

   /**
    * Joins the six stored offsets with commas in fajr, sunrise, dhuhr, asr, maghrib, isha order,
    * for example "0,-7,5,4,7,0".
    */
   public String getCalcParamsString() {
      return activeCity.times.getFajrOffset() + "," + activeCity.times.getSunriseOffset()
         + "," + activeCity.times.getDhuhrOffset() + "," + activeCity.times.getAsrOffset()
         + "," + activeCity.times.getMaghribOffset() + "," + activeCity.times.getIshaOffset();
   }

   public int getFridayBefore() {
      return this.fridayBefore;
   }

   public int getFridayAfter() {
      return this.fridayAfter;
   }

   /**
    * Reads one day's six slot times from the active city's cache file and applies the deviation
    * and DST correction. It returns null when the cache is missing, expired or no longer matches
    * the city's method. On the way it may set expired or warnExpiring.
    */
   public final PrayerTimes loadTimesFromPrefs(Date day) {
      String calculatedId, dpStr, dateStr = dateFormat.formatIsoDate(day);

      Date base = new Date();

      PrayerTimes pt = new PrayerTimes();

      // City 1 uses the plain "VAKITLER" file, and every other index appends its number, so index
      // 0 reads "VAKITLER0" and index 2 reads "VAKITLER2".
      if (activeCityIndex == 1) {
         calculatedId = "";
      } else {
         calculatedId = "" + activeCityIndex;
      }
      SharedPreferences prefs = getPrefs(context, "VAKITLER" + calculatedId);
      String cacheDate = prefs.getString("guncelleme", "");
      String validUntil = prefs.getString("songun", "");
      // Without a "songun" end date, validity is judged from the update stamp: more than 25 days
      // between the stamp and the requested day sets warnExpiring, and more than 29 days, or a day
      // before the stamp, counts as expired. A stamp 27 days old therefore warns but still returns
      // times.
      if (TextUtils.isEmpty(validUntil)) { //old method, compute date from cacheDate
         if (TextUtils.isEmpty(cacheDate)) {
            expired = true;
            return null;
         } else {                     //cache exists, but is it valid?
            // The location entry's cache is valid only when the city has a positive offset entry,
            // and only when that entry equals the "did" value stored with the cache.
            if (activeCityIndex == 0 && activeCity.findOffset(activeCity.times.getMethodDisplayId()) < 1) {
               return null;
            }
            if (activeCityIndex == 0 && activeCity.findOffset(activeCity.times.getMethodDisplayId()) != prefs.getInt("did", 0)) {
               return null;
            }
            this.cacheDate = dateFormat.parseDateTime(cacheDate);
            long diff = day.getTime() - this.cacheDate.getTime();
            if (diff > 60000L * 60 * 24 * 25) {    //soon to be a problem
               warnExpiring = true;
            }
            if (diff > 60000L * 60 * 24 * 29 || diff < 0) {   //older than 29 days
               expired = true;
               return null;
            }
         }
      } else { //expiry date exists
         // Here base holds the milliseconds left until the stored end date. A negative value means
         // the cache has expired, and less than 432000000 ms, which is five days, sets
         // warnExpiring.
         base.setTime(dateFormat.parseDateTime(validUntil).getTime() - base.getTime());  //difference
         if (base.getTime() < 0) {  //before now, too old !
            expired = true;
            return null;
         } else if (base.getTime() < 60000 * 60 * 24 * 5) { //in five days
            warnExpiring = true;
         }
      }
      // For example, a 5-minute deviation with dstAdjust 1 gives 65 minutes, so 3900000 ms is
      // added to every parsed time.
      int deviation = deviationMinutes;
       //manual DST correction
      if (dstAdjust == 1) {
         deviation = deviation + 60;
      } else if (dstAdjust == 2) {
         deviation = deviation - 60;
      }
      // This check also runs when a "songun" end date is present, which the legacy branch above
      // does not cover.
      if (activeCityIndex == 0 && prefs.getInt("did", 0)
              != activeCity.findOffset(activeCity.times.getMethodDisplayId())) {
         return null;    //default method changed
      }
      long diff = deviation * 60000L;

      //note that deviation includes the DST correction
      dpStr = dateStr + "-IMSAK";
      base = day;
      Calendar cal = Calendar.getInstance();
      cal.setTime(base);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      base = cal.getTime();
      // No fajr entry is cached, so fajr is set to local midnight of the requested day.
      pt.getFajr().setTime(base.getTime());
      // Each stored entry goes one field later than its key suggests: "-IMSAK" fills sunrise,
      // "-GUNES" fills dhuhr, and so on up to "-YATSI", which fills midnight. The slot numbering
      // used by the query methods depends on this order.
      pt.sunrise.setTime(dateFormat.parseDateTime(prefs.getString(dpStr, "")).getTime() + diff);
      dpStr = dateStr + "-GUNES";
      pt.dhuhr.setTime(dateFormat.parseDateTime(prefs.getString(dpStr, "")).getTime() + diff);
      dpStr = dateStr + "-OGLE";
      pt.asr.setTime(dateFormat.parseDateTime(prefs.getString(dpStr, "")).getTime() + diff);
      dpStr = dateStr + "-IKINDI";
      pt.maghrib.setTime(dateFormat.parseDateTime(prefs.getString(dpStr, "")).getTime() + diff);
      dpStr = dateStr + "-AKSAM";
      pt.isha.setTime(dateFormat.parseDateTime(prefs.getString(dpStr, "")).getTime() + diff);
      dpStr = dateStr + "-YATSI";
      pt.midnight.setTime(dateFormat.parseDateTime(prefs.getString(dpStr, "")).getTime() + diff);
      // Seconds are zeroed after the deviation is added. Milliseconds are not, so they stay as
      // parsed.
      pt.getSunrise().setSeconds(0);
      pt.getDhuhr().setSeconds(0);
      pt.getAsr().setSeconds(0);
      pt.getMaghrib().setSeconds(0);
      pt.getIsha().setSeconds(0);
      pt.getMidnight().setSeconds(0);
      return pt;
   }

   public final PrayerTimes calculateTimes(Date day) {
      // Uses the active city's parameters and position with the manual dstAdjust and the device
      // time zone.
      return calculateDayTimesWithZone(day, activeCity.times, activeCity.latitude, activeCity.longitude, dstAdjust, null);
   }

   public int getKerahatMinutes() {
      return kerahatMinutes;
   }

   public double getLatitude() {
      return activeCity.latitude;
   }

   public double getLongitude() {
      return activeCity.longitude;
   }

   public Date getNavUpdateDate() {
      return navUpdateDate;
   }

   public String getLocationName() {
      String name;
      // With localizedInit, the active city's name is used; otherwise the location field is used.
      // Either way an empty name becomes "GPS".
      if(localizedInit) {
         name= TextUtils.isEmpty(activeCity.cityName) ? "GPS" : activeCity.cityName;
      } else {
         name = location;
         if (TextUtils.isEmpty(name)) name = "GPS";
      }
      // A profile above 0 adds its name in brackets, so city X with profile name Home becomes
      // "X[Home]". Being in a masjeed then replaces the whole name with "[[" plus the masjeed name
      // plus "]]".
      if (profileId > 0)
         name = name + "[" + profileName + "]";
      if (inMasjeed)
          name = "[[" + masjeedName + "]]";
      return name;
   }

   public int getProfileId() {
      return profileId;
   }


   public CityInfo2 getActiveCity() {
      return activeCity;
   }

   public int getSilentTrial() {
      return silentTrial;
   }


}
