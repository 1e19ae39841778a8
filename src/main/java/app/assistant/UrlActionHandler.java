/*
 * Turns assistant action markers into side effects plus a reply sentence. dispatchAction routes
 * each marker by its prefix to the menu, settings, info or action handler, or to token replacement
 * when the text contains a time or city token. Menu commands and the feedback action open nothing
 * directly: they post delayed messages to fragment.replyHandler, and the message carries the
 * target screen. Settings and account commands write preferences or start background threads that
 * call UserManager or BackupManager, then return at once. In the settings, feedback and menu
 * paths, a state or mode above 1 shortens delays and blanks or replaces the reply.
 */
package app.assistant;

import app.prayer.Callback2;
import app.prayer.ConfigItem;
import app.prayer.TreasureHelper;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesLoader;
import app.prayer.PrayerTimesManager;
import app.city.CityEntry;
import app.city.RegionRules;
import app.backup.BackupManager;

import app.billing.AdConsent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.draverio.ezanvakti.AyahFinderActivity;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.HazineGosterenActivity;
import com.draverio.ezanvakti.LoginActivity;
import com.draverio.ezanvakti.PlayerActivity;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.ReligiousDaysFragment;
import com.draverio.ezanvakti.ReligiousDaysFragment.HolyDay;
import com.draverio.ezanvakti.esma.EsmaCardActivity;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.kuran.ezber.EzberActivity;
import com.draverio.ezanvakti.kuran.radio.RadioFragment;
import fenmevio.FenmevioFragment;
import com.draverio.ezanvakti.multimedia.GreetingsActivity;
import com.draverio.ezanvakti.multimedia.HikmetnameActivity;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;
import com.draverio.ezanvakti.util.models.OnlineBackup;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Interprets URL-style action markers such as {@code {/menu/kuran}},
 * {@code {/vakit/imsak}} or {@code {/action/yedekle}}: opens screens, changes
 * settings, runs account actions or fills in prayer time tokens.
 *
 * <p>Each command returns a sentence describing its result.</p>
 */
public class UrlActionHandler {

	/**
	 * Scans from the last element down, so when several entries share a type code, the one nearest
	 * the end of the list wins. An empty list or no match returns null, and each info case then
	 * keeps its default error reply.
	 */
	public static ReligiousDaysFragment.HolyDay findEntryByCode(ArrayList<ReligiousDaysFragment.HolyDay> holyDays, int code) {
		for (int i = holyDays.size() - 1; i > -1; i--) {
			if (holyDays.get(i).getType() == code) return holyDays.get(i);
		}
		return null;
	}

	/**
	 * Works on the magnitude of millis, so callers can pass negative differences for past times
	 * and word the "ago" part themselves. Seconds are dropped and minutes wrap at 60. For example,
	 * 5,430,000 ms is 5430 s, which gives hours 1 and minutes 90 % 60 = 30, so " 1 saat 30 dk"
	 * with a leading space. 125,000 ms gives hours 0 and "2 dk".
	 */
	public static String formatDuration(long millis) {
		int totalSeconds = (int) (Math.abs(millis) / 1000L);
		int minutes = totalSeconds / 60 % 60;
		int hours = totalSeconds / 3600;
		return hours == 0 ? String.format("%d dk", minutes) : String.format(" %d saat %d dk", hours, minutes);
	}

	/**
	 * Each of the four contact helpers forces one channel and passes the other through unchanged
	 * from um.getUser(), so enabling email keeps the stored push flag. They run on new threads
	 * started by handleSettingsCommand. Any exception from getUser or from the update is only
	 * printed, and by then the chat reply has already gone out.
	 */
	public static void enableEmailNotify(app.data.UserManager um) {
		try {
			um.setContactPreferences(true, um.getUser().pushEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void disableEmailNotify(app.data.UserManager um) {
		try {
			um.setContactPreferences(false, um.getUser().pushEnabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mirror of the email helpers: emailEnabled is read back from the stored user and only the
	 * push flag is set.
	 */
	public static void enablePushNotify(app.data.UserManager um) {
		try {
			um.setContactPreferences(um.getUser().emailEnabled, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void disablePushNotify(app.data.UserManager um) {
		try {
			um.setContactPreferences(um.getUser().emailEnabled, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first four routes test only the start of the marker, so a string beginning with {/menu
	 * goes to the menu handler even if it also holds time tokens. Only when no prefix matches is
	 * the whole text searched for {/vakit or {/sehir, which lets those tokens sit anywhere inside
	 * a longer sentence. state is passed on unchanged to whichever handler is chosen.
	 */
	public static String dispatchAction(String action, final ChatFragment fragment, int state) {
		if (action.startsWith("{/menu")) {
			return handleMenuCommand(action, fragment, state);
		} else if (action.startsWith("{/ayar")) {
			return handleSettingsCommand(action, fragment, state);
		} else if (action.startsWith("{/bilgi")) {
			return handleInfoCommand(action, fragment, state);
		} else if (action.startsWith("{/action")) {
			return handleActionCommand(action, fragment, state);
		} else if (action.contains("{/vakit") || action.contains("{/sehir")) {
			return replaceTimeTokens(action, fragment, state);
		} else {
			return "Unknown action";
		}
	}

	/**
	 * Fills time and city tokens in a free sentence from the active city's PrayerTimesManager;
	 * state is not read. Fixed-time tokens become formatted clock times. Each {/vakit/kalan/...}
	 * token becomes a formatDuration countdown, or a sentence saying how long ago the time passed.
	 */
	public static String replaceTimeTokens(String action, ChatFragment fragment, int state) {
		PrayerTimes today;
		PrayerTimes tomorrow;
		// text starts as action and collects every replacement. Each check below tests text, so several
		// tokens in one sentence are all filled. Unknown tokens are left as they are.
		String text = action;
		// The application context must be an EzanVaktiApplication, or this cast throws
		// ClassCastException. The manager's activeCity supplies both the city name and all the
		// times below.
		PrayerTimesManager mgr = ((EzanVaktiApplication) fragment.getHostActivity().getApplicationContext()).prayerTimes;
		today = mgr.getTodayTimes();
		// tomorrow is whatever getDayTimes returns for the instant 24 hours (86,400,000 ms) after
		// today.sunrise. It is computed up front even when no token below uses it.
		tomorrow = mgr.getDayTimes(new Date(today.sunrise.getTime() + 86400000L));
		// Target for the sahur countdown from isha onwards, and for the second clause when today's
		// sahur time has already passed.
		Date dateTomorrowImsak = mgr.getTomorrowNoon();
		SharedPreferences sharedPreferences = fragment.prefs;

		// Time format follows the user's 12/24 hour setting
		DateFormat mySimpleDateFormatTarget;
		// is24 defaults to true, so a missing setting gives 24-hour output. The 12-hour pattern
		// has no AM/PM marker, so 13:05 prints as 01:05.
		if (!sharedPreferences.getBoolean("is24", true)) {
			mySimpleDateFormatTarget = new SimpleDateFormat("hh:mm");
		} else {
			mySimpleDateFormatTarget = new SimpleDateFormat("HH:mm");
		}

 		// This first replacement reads action rather than text; both still hold the same string
 		// here, so the outcome is identical. Clock tokens below take fields as written:
 		// {/vakit/imsak} from today.sunrise, {/vakit/gunes} from today.dhuhr, {/vakit/ogle} from
 		// today.asr, and so on one field further.
 		if (action.contains("{/sehir/adi}")) text = action.replace("{/sehir/adi}", mgr.activeCity.cityName);
		if (text.contains("{/vakit/imsak}")) text = text.replace("{/vakit/imsak}", mySimpleDateFormatTarget.format(today.sunrise));
		// With isimsakvaktinde off (the default), the morning time is one hour (3,600,000 ms)
		// before today.dhuhr, so a dhuhr of 06:40 prints as 05:40. With it on, the same value as
		// {/vakit/imsak} is used.
		if (text.contains("{/vakit/sabah}"))
			text = text.replace("{/vakit/sabah}", mySimpleDateFormatTarget.format(sharedPreferences.getBoolean("isimsakvaktinde", false) ? today.sunrise : new Date(today.dhuhr.getTime() - 3600000)));
		if (text.contains("{/vakit/gunes}")) text = text.replace("{/vakit/gunes}", mySimpleDateFormatTarget.format(today.dhuhr));
		if (text.contains("{/vakit/ogle}")) text = text.replace("{/vakit/ogle}", mySimpleDateFormatTarget.format(today.asr));
		if (text.contains("{/vakit/ikindi}")) text = text.replace("{/vakit/ikindi}", mySimpleDateFormatTarget.format(today.maghrib));
		if (text.contains("{/vakit/aksam}")) text = text.replace("{/vakit/aksam}", mySimpleDateFormatTarget.format(today.isha));
		if (text.contains("{/vakit/yatsi}")) text = text.replace("{/vakit/yatsi}", mySimpleDateFormatTarget.format(today.midnight));
		// Counts to today.isha. A non-negative diff is just the duration. Once that time has
		// passed, diff is negative and formatDuration prints its magnitude inside a past-tense
		// sentence: 45 minutes late gives "İftar vakti 45 dk önce geçti."
		if (text.contains("{/vakit/kalan/iftar}")) {
			Date now = new Date();
			long diff = today.isha.getTime() - now.getTime();

			if (diff >= 0) {
				text = text.replace("{/vakit/kalan/iftar}", formatDuration(diff));
			} else {
				text = text.replace("{/vakit/kalan/iftar}", "İftar vakti " + formatDuration(diff) + " önce geçti.");
			}
		}
		if (text.contains("{/vakit/kalan/sahur}")) {
			Date now = new Date();
			// Before today.isha it counts to today.sunrise, and once that has passed it reports how
			// long ago it was plus the time left to getTomorrowNoon(). From isha on the countdown
			// goes to getTomorrowNoon().
			if (now.getTime() < today.isha.getTime()) {
				long diff = (today.sunrise.getTime() - now.getTime());

				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/sahur}", formatDuration(diff));
				} else {
					// Both durations here come from the single now taken above: how long ago
					// today.sunrise was, and how long until dateTomorrowImsak.
					text = text.replace("{/vakit/kalan/sahur}", "Bugün sahur vakti " + formatDuration(diff) + " önce geçti. Yarın imsak vaktine " + formatDuration(dateTomorrowImsak.getTime() - now.getTime()) + " var.");
				}
			} else {
				text = text.replace("{/vakit/kalan/sahur}", formatDuration(dateTomorrowImsak.getTime() - now.getTime()));
			}
		}

		// getCurrentPrayer() is called separately for the name and for the countdown, so each
		// token reads the manager's current entry when its own line runs. The countdown runs to
		// that entry's expiry.
		if (text.contains("{/vakit/sonraki/adi}")) text = text.replace("{/vakit/sonraki/adi}", mgr.getCurrentPrayer().label);
		if (text.contains("{/vakit/kalan/sonraki}"))
			text = text.replace("{/vakit/kalan/sonraki}", formatDuration(mgr.getCurrentPrayer().expiry.getTime() - new Date().getTime()));
		// Each remaining countdown follows one pattern. Once now is past a later cut-off field of
		// today, it counts to tomorrow's value of the target field. Otherwise it counts to today's
		// value, and a negative diff becomes an "önce" sentence. Here the cut-off is dhuhr and the
		// target is sunrise. For example, with sunrise 05:10 and dhuhr 06:40, at 06:00 the reply
		// is "Imsak vakti 50 dk önce oldu", and at 10:00 it counts to tomorrow.sunrise.
		if (text.contains("{/vakit/kalan/imsak}")) {
			if (new Date().getTime() > today.dhuhr.getTime()) {
				text = text.replace("{/vakit/kalan/imsak}", formatDuration(tomorrow.sunrise.getTime() - new Date().getTime()));
			} else {
				long diff = (today.sunrise.getTime() - new Date().getTime());
				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/imsak}", formatDuration(diff));
				} else {
					text = text.replace("{/vakit/kalan/imsak}", "Imsak vakti " + formatDuration(diff) + " önce oldu");
				}
			}
		}
		// Same target choice as {/vakit/sabah}: sunrise when isimsakvaktinde is on, else dhuhr
		// minus one hour. Tomorrow's times are used after today.dhuhr and today's before. In the
		// tomorrow branch, formatDuration's absolute value means the result is always a plain
		// duration.
		if (text.contains("{/vakit/kalan/sabah}")) {
			if (new Date().getTime() > today.dhuhr.getTime()) {
				text = text.replace("{/vakit/kalan/sabah}", formatDuration((sharedPreferences.getBoolean("isimsakvaktinde", false) ? tomorrow.sunrise.getTime() : tomorrow.dhuhr.getTime() - 3600000) - new Date().getTime()));
			} else {
				long diff = (sharedPreferences.getBoolean("isimsakvaktinde", false) ? today.sunrise.getTime() : today.dhuhr.getTime() - 3600000) - new Date().getTime();
				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/sabah}", formatDuration(diff));
				} else {
					text = text.replace("{/vakit/kalan/sabah}", "Sabah vakti " + formatDuration(diff) + " önce oldu");
				}
			}
		}
		// Cut-off today.asr, target dhuhr. Between dhuhr and asr the reply says how long ago the
		// sun rose by this field.
		if (text.contains("{/vakit/kalan/gunes}")) {
			if (new Date().getTime() > today.asr.getTime()) {
				text = text.replace("{/vakit/kalan/gunes}", formatDuration(tomorrow.dhuhr.getTime() - new Date().getTime()));
			} else {
				long diff = (today.dhuhr.getTime() - new Date().getTime());
				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/gunes}", formatDuration(diff));
				} else {
					text = text.replace("{/vakit/kalan/gunes}", "Güneş " + formatDuration(diff) + " önce doğdu");
				}
			}
		}
		// Cut-off today.maghrib, target asr: after maghrib it counts to tomorrow.asr.
		if (text.contains("{/vakit/kalan/ogle}")) {
			if (new Date().getTime() > today.maghrib.getTime()) {
				text = text.replace("{/vakit/kalan/ogle}", formatDuration(tomorrow.asr.getTime() - new Date().getTime()));
			} else {
				long diff = (today.asr.getTime() - new Date().getTime());
				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/ogle}", formatDuration(diff));
				} else {
					text = text.replace("{/vakit/kalan/ogle}", "Öğle ezanı " + formatDuration(diff) + " önce okundu");
				}
			}
		}
		// Cut-off today.isha, target maghrib: after isha it counts to tomorrow.maghrib.
		if (text.contains("{/vakit/kalan/ikindi}")) {
			if (new Date().getTime() > today.isha.getTime()) {
				text = text.replace("{/vakit/kalan/ikindi}", formatDuration(tomorrow.maghrib.getTime() - new Date().getTime()));
			} else {
				long diff = (today.maghrib.getTime() - new Date().getTime());
				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/ikindi}", formatDuration(diff));
				} else {
					text = text.replace("{/vakit/kalan/ikindi}", "İkindi ezanı " + formatDuration(diff) + " önce okundu");
				}
			}
		}
		// Cut-off today.midnight, target isha: after midnight it counts to tomorrow.isha.
		if (text.contains("{/vakit/kalan/aksam}")) {
			if (new Date().getTime() > today.midnight.getTime()) {
				text = text.replace("{/vakit/kalan/aksam}", formatDuration(tomorrow.isha.getTime() - new Date().getTime()));
			} else {
				long diff = (today.isha.getTime() - new Date().getTime());
				if (diff >= 0) {
					text = text.replace("{/vakit/kalan/aksam}", formatDuration(diff));
				} else {
					text = text.replace("{/vakit/kalan/aksam}", "Akşam ezanı " + formatDuration(diff) + " önce okundu");
				}
			}
		}
		// Unlike the tokens above, there is no switch to tomorrow: once today.midnight has passed,
		// the reply is always a past sentence.
		if (text.contains("{/vakit/kalan/yatsi}")) {
			long diff = (today.midnight.getTime() - new Date().getTime());
			if (diff >= 0) {
				text = text.replace("{/vakit/kalan/yatsi}", formatDuration(diff));
			} else {
				text = text.replace("{/vakit/kalan/yatsi}", "Yatsı ezanı " + formatDuration(diff) + " önce okundu");
			}
		}
		return text;
	}

	/**
	 * Matches the whole marker exactly, so any extra character falls through to "Unknown action".
	 * Each toggle writes one value into the application's preferences with apply(), which updates
	 * memory at once and persists asynchronously. The reply text is set in the same case.
	 */
	public static String handleSettingsCommand(String action, ChatFragment fragment, int state) {
		String result;
		SharedPreferences sharedPreferences = ((EzanVaktiApplication) fragment.getHostActivity().getApplicationContext()).preferences;
		switch (action) {
			case "{/ayar/vakit/imsak/ac}":
				sharedPreferences.edit().putBoolean("sabahezanonoff", true).apply();
				result = "Sabah ezanı uyarısı açıldı";
				break;

			case "{/ayar/vakit/imsak/kapat}":
				sharedPreferences.edit().putBoolean("sabahezanonoff", false).apply();
				result = "Sabah ezanı uyarısı kapatıldı";
				break;

			case "{/ayar/vakit/ogle/ac}":
				sharedPreferences.edit().putBoolean("ogleezanonoff", true).apply();
				result = "Öğle ezanı uyarısı açıldı";
				break;

			case "{/ayar/vakit/ogle/kapat}":
				sharedPreferences.edit().putBoolean("ogleezanonoff", false).apply();
				result = "Öğle ezanı uyarısı kapatıldı";
				break;

			case "{/ayar/vakit/ikindi/ac}":
				sharedPreferences.edit().putBoolean("ikindiezanonoff", true).apply();
				result = "İkindi ezanı uyarısı açıldı";
				break;
			case "{/ayar/vakit/ikindi/kapat}":
				sharedPreferences.edit().putBoolean("ikindiezanonoff", false).apply();
				result = "İkindi ezanı uyarısı kapatıldı";
				break;
			case "{/ayar/vakit/aksam/ac}":
				sharedPreferences.edit().putBoolean("aksamezanonoff", true).apply();
				result = "Akşam ezanı uyarısı açıldı";
				break;
			case "{/ayar/vakit/aksam/kapat}":
				sharedPreferences.edit().putBoolean("aksamezanonoff", false).apply();
				result = "Akşam ezanı uyarısı kapatıldı";
				break;
			case "{/ayar/vakit/yatsi/ac}":
				sharedPreferences.edit().putBoolean("yatsiezanonoff", true).apply();
				result = "Yatsı ezanı uyarısı açıldı";
				break;
			case "{/ayar/vakit/yatsi/kapat}":
				sharedPreferences.edit().putBoolean("yatsiezanonoff", false).apply();
				result = "Yatsı ezanı uyarısı kapatıldı";
				break;
			case "{/ayar/vakitoncesi/imsak/ac}":
				sharedPreferences.edit().putBoolean("imsakuyarionoff", true).apply();
				result = "İmsak vaktinden önceki uyarı açıldı";
				break;
			case "{/ayar/vakitoncesi/imsak/kapat}":
				sharedPreferences.edit().putBoolean("imsakuyarionoff", false).apply();
				result = "İmsak vaktinden önceki uyarı kapatıldı";
				break;

			case "{/ayar/vakitoncesi/ogle/ac}":
				sharedPreferences.edit().putBoolean("ogleuyarionoff", true).apply();
				result = "Öğle vaktinden önceki uyarı açıldı";
				break;
			case "{/ayar/vakitoncesi/ogle/kapat}":
				sharedPreferences.edit().putBoolean("ogleuyarionoff", false).apply();
				result = "Öğle vaktinden önceki uyarı kapatıldı";
				break;

			case "{/ayar/vakitoncesi/ikindi/ac}":
				sharedPreferences.edit().putBoolean("ikindiuyarionoff", true).apply();
				result = "İkindi vaktinden önceki uyarı açıldı";
				break;
			case "{/ayar/vakitoncesi/ikindi/kapat}":
				sharedPreferences.edit().putBoolean("ikindiuyarionoff", false).apply();
				result = "İkindi vaktinden önceki uyarı kapatıldı";
				break;
			case "{/ayar/vakitoncesi/aksam/ac}":
				sharedPreferences.edit().putBoolean("aksamuyarionoff", true).apply();
				result = "Akşam vaktinden önceki uyarı açıldı";
				break;
			case "{/ayar/vakitoncesi/aksam/kapat}":
				sharedPreferences.edit().putBoolean("aksamuyarionoff", false).apply();
				result = "Akşam vaktinden önceki uyarı kapatıldı";
				break;
			case "{/ayar/vakitoncesi/yatsi/ac}":
				sharedPreferences.edit().putBoolean("yatsiuyarionoff", true).apply();
				result = "Yatsı vaktinden önceki uyarı açıldı";
				break;
			case "{/ayar/vakitoncesi/yatsi/kapat}":
				sharedPreferences.edit().putBoolean("yatsiuyarionoff", false).apply();
				result = "Yatsı vaktinden önceki uyarı kapatıldı";
				break;

			case "{/ayar/vakitoncesi/gunes/ac}":
				sharedPreferences.edit().putBoolean("gunesuyarionoff", true).apply();
				result = "Güneş vaktinden önceki uyarı açıldı";
				break;
			case "{/ayar/vakitoncesi/gunes/kapat}":
				sharedPreferences.edit().putBoolean("gunesuyarionoff", false).apply();
				result = "Güneş vaktinden önceki uyarı kapatıldı";
				break;

			case "{/ayar/vakitsessiz/ac}":
				sharedPreferences.edit().putBoolean("vakitsessiz", true).apply();
				result = "Ezan vaktinde sessize alma ayarı açıldı";
				break;
			case "{/ayar/vakitsessiz/kapat}":
				sharedPreferences.edit().putBoolean("vakitsessiz", false).apply();
				result = "Ezan vaktinde sessize alma ayarı kapatıldı";
				break;
			case "{/ayar/cumasessiz/ac}":
				sharedPreferences.edit().putBoolean("cumatakip", true).apply();
				result = "Cuma namazı vaktinde sessize alma ayarı açıldı";
				break;
			case "{/ayar/cumasessiz/kapat}":
				sharedPreferences.edit().putBoolean("cumatakip", false).apply();
				result = "Cuma namazı vaktinde sessize alma ayarı kapatıldı";
				break;

			case "{/ayar/kazatakibi/ac}":
				sharedPreferences.edit().putBoolean("kazatakip", true).apply();
				result = "Otomatik kaza takibi ayarı açıldı";
				break;
			case "{/ayar/kazatakibi/kapat}":
				sharedPreferences.edit().putBoolean("kazatakip", false).apply();
				result = "Otomatik kaza takibi ayarı kapatıldı";
				break;

			case "{/ayar/kisisel/iftarsayaci/ac}":
				sharedPreferences.edit().putBoolean("iftarsayaci", true).apply();
				result = "İftar sayacı ayarı açıldı";
				break;
			case "{/ayar/kisisel/iftarsayaci/kapat}":
				sharedPreferences.edit().putBoolean("iftarsayaci", false).apply();
				result = "İftar sayacı ayarı kapatıldı";
				break;

			// isimsakvaktinde is the same key name replaceTimeTokens reads to choose sunrise
			// instead of dhuhr minus one hour for its morning tokens.
			case "{/ayar/sabahimsakvaktinde/ac}":
				sharedPreferences.edit().putBoolean("isimsakvaktinde", true).apply();
				result = "Sabah ezanını imsak vaktinte uyarma ayarı yapıldı. Not: Türkiye'de sabah ezanları sadece ramazan ayında imsak vaktinde okunur. Diğer zamanlarda Güneş doğmadan bir saat önce okunur. Bu ayarı açtığınız için uyarı verildiğinde ramazan haricinde henüz sabah namazı saati gelmemiş olacaktır.";
				break;
			case "{/ayar/sabahimsakvaktinde/kapat}":
				sharedPreferences.edit().putBoolean("isimsakvaktinde", false).apply();
				result = "Sabah ezanını imsak vaktinte uyarma ayarı kapatıl. Not: Ramazan ayında bir yanlışlığa mahal vermemek adına sabah ezanı imsak vakinde okunacaktır.";
				break;

			// Per the reply texts, darkmode 1 turns the dark theme on, 0 makes it automatic and 2
			// turns it off. apply() updates the in-memory preferences at once, so a reader of the
			// same preferences object sees the new value when applyDarkMode runs.
			case "{/ayar/gecemodu/ac}":
				sharedPreferences.edit().putInt("darkmode", 1).apply();
				((EzanVaktiApplication) fragment.getHostActivity().getApplication()).applyDarkMode();
				result = "Karanlık/Gece modu aktif edildi";
				break;

			case "{/ayar/gecemodu/otomatik}":
				sharedPreferences.edit().putInt("darkmode", 0).apply();
				((EzanVaktiApplication) fragment.getHostActivity().getApplication()).applyDarkMode();
				result = "Karanlık/Gece otomatik olarak ayarlandı";
				break;

			case "{/ayar/gecemodu/kapat}":
				sharedPreferences.edit().putInt("darkmode", 2).apply();
				((EzanVaktiApplication) fragment.getHostActivity().getApplication()).applyDarkMode();
				result = "Karanlık/Gece modu kapatıldı";
				break;

			case "{/ayar/ameldefteri/uyari/ac}":
				// The amel defteri flag is stored under key uyari in a separate private
				// preferences file named AMELDEFTERI, not in the application preferences the other
				// cases use.
				fragment.getHostActivity().getSharedPreferences("AMELDEFTERI", Context.MODE_PRIVATE).edit().putBoolean("uyari", true).apply();
				result = "Amel defteri uyarısı açıldı";
				break;
			case "{/ayar/ameldefteri/uyari/kapat}":
				fragment.getHostActivity().getSharedPreferences("AMELDEFTERI", Context.MODE_PRIVATE).edit().putBoolean("uyari", false).apply();
				result = "Amel defteri uyarısı kapatıldı";
				break;

			// UserManager is built and isLoggedIn is checked on the calling thread; only the
			// update runs on a new thread. So the reply is phrased as in progress, and a failure
			// never reaches the chat. The not-logged-in return skips the state override at the end
			// of the method.
			case "{/ayar/hesabim/bilgilendirme/bildirim/ac}": {
				app.data.UserManager um = new app.data.UserManager(fragment.getHostActivity());
				if (um.isLoggedIn()) {
					new Thread(() -> enablePushNotify(um)).start();
					result = "Bildirim ayarlarınıza push bildirim seçeneği ekleniyor";
				} else {
					return "Not logged in yet";
				}
				break;
			}
			case "{/ayar/hesabim/bilgilendirme/bildirim/kapat}": {
				app.data.UserManager um = new app.data.UserManager(fragment.getHostActivity());
				if (um.isLoggedIn()) {
					new Thread(() -> disablePushNotify(um)).start();
					result = "Bildirim ayarlarınıza push bildirim seçeneği kapatılıyor";
				} else {
					return "Not logged in yet";
				}
				break;
			}

			// Same flow as the push cases above; only the helper called on the thread differs.
			case "{/ayar/hesabim/bilgilendirme/email/ac}": {
				app.data.UserManager um = new app.data.UserManager(fragment.getHostActivity());
				if (um.isLoggedIn()) {
					new Thread(() -> enableEmailNotify(um)).start();
					result = "Bildirim ayarlarınıza email bildirim seçeneği ekleniyor";
				} else {
					return "Not logged in yet";
				}
				break;
			}
			case "{/ayar/hesabim/bilgilendirme/email/kapat}": {
				app.data.UserManager um = new app.data.UserManager(fragment.getHostActivity());
				if (um.isLoggedIn()) {
					new Thread(() -> disableEmailNotify(um)).start();
					result = "Bildirim ayarlarınıza email bildirim seçeneği kapatılıyor";
				} else {
					return "Not logged in yet";
				}
				break;
			}

			default:
				result = "Unknown action";
		}
		// For state above 1, every reply from the switch, including "Unknown action", is swapped
		// for the assistant_siliniyor string. The preference change has already been written by
		// then. The early "Not logged in yet" returns are not affected.
		if (state > 1) result = fragment.getString(R.string.assistant_siliniyor);
		return result;
	}

	/**
	 * Answers date and calculation questions from fixed reply templates; state is not read. Each
	 * religious-day case leaves result at the default "Teknik bir aksaklık oldu" when its type
	 * code has no entry.
	 */
	public static String handleInfoCommand(String action, ChatFragment fragment, int state) {
		String result = "Teknik bir aksaklık oldu";

		PrayerTimesManager mgr = ((EzanVaktiApplication) fragment.getHostActivity().getApplicationContext()).prayerTimes;

		// Built for the current calendar year (Date.getYear() counts from 1900) on every call,
		// before the switch, even for the calculation and hadith cases that never read it.
		ArrayList<ReligiousDaysFragment.HolyDay> holyDays = ReligiousDaysFragment.buildHolyDays(new Date().getYear() + 1900, fragment.getHostActivity());
		switch (action) {
			case "{/bilgi/dinigun/ramazan}":
				// Every religious-day case has this shape: find the last entry with the case's
				// type code, then state its date as "d MMMM yyyy" in the default locale. A day
				// count from daysBetween follows. A positive count appends the remaining-days
				// text, and a negative one puts its magnitude into a past sentence, so -3 becomes
				// "3 gün önce...". Zero replaces the whole text with a "Bugün" sentence.
				HolyDay rb = findEntryByCode(holyDays, 11);
				if (rb == null) break;
				result = "Ramazan ayı başlangıç tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(rb.getDate()) + ". ";
				int daysRemainingToRb = ReligiousDaysFragment.daysBetween(rb.getDate(), new Date());
				if (daysRemainingToRb > 0) {
					result += String.format("%d", daysRemainingToRb) + " gün kaldı.";
				} else if (daysRemainingToRb < 0) {
					result += String.format("%d", daysRemainingToRb * -1) + " gün önce ramazan başlangıç tarihi idi.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(rb.getDate()) + ") ramazan başlangıcıdır.";
				}
				break;

			case "{/bilgi/dinigun/ucaylar}":
				HolyDay ucay = findEntryByCode(holyDays, 12);
				if (ucay == null) break;
				result = "Üçaylar başlangıç tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(ucay.getDate()) + ". ";
				int daysRemainingToUcay = ReligiousDaysFragment.daysBetween(ucay.getDate(), new Date());
				if (daysRemainingToUcay > 0) {
					result += String.format("%d", daysRemainingToUcay) + " gün kaldı.";
				} else if (daysRemainingToUcay < 0) {
					result += String.format("%d", daysRemainingToUcay * -1) + " gün öncedir.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(ucay.getDate()) + ") üçaylar başlangıcıdır.";
				}
				break;

			case "{/bilgi/dinigun/mevlitkandili}":
				HolyDay mevlit = findEntryByCode(holyDays, 13);
				if (mevlit == null) break;
				result = "Mevlit kandili tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(mevlit.getDate()) + ".";
				int daysRemainingToMevlit = ReligiousDaysFragment.daysBetween(mevlit.getDate(), new Date());
				if (daysRemainingToMevlit > 0) {
					result += String.format("%d", daysRemainingToMevlit) + " gün kaldı.";
				} else if (daysRemainingToMevlit < 0) {
					result += String.format("%d", daysRemainingToMevlit * -1) + " gün önce mevlit kandilidir.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(mevlit.getDate()) + ") mevlit kandilidir.";
				}
				break;
			case "{/bilgi/dinigun/regaibkandili}":
				HolyDay rega = findEntryByCode(holyDays, 14);
				if (rega == null) break;
				result = "Regaib kandili tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(rega.getDate()) + ". ";
				int daysRemainingToRegaib = ReligiousDaysFragment.daysBetween(rega.getDate(), new Date());
				if (daysRemainingToRegaib > 0) {
					result += String.format("%d", daysRemainingToRegaib) + " gün kaldı.";
				} else if (daysRemainingToRegaib < 0) {
					result += String.format("%d", daysRemainingToRegaib * -1) + " gün önce regaib kandilidir.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(rega.getDate()) + ") regaib kandilidir.";
				}
				break;

			case "{/bilgi/dinigun/mirackandili}":
				HolyDay mirac = findEntryByCode(holyDays, 15);
				if (mirac == null) break;
				result = "Miraç kandili tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(mirac.getDate()) + ". ";
				int daysRemainingToMirac = ReligiousDaysFragment.daysBetween(mirac.getDate(), new Date());
				if (daysRemainingToMirac > 0) {
					result += String.format("%d", daysRemainingToMirac) + " gün kaldı.";
				} else if (daysRemainingToMirac < 0) {
					result += String.format("%d", daysRemainingToMirac * -1) + " gün önce miraç kandilidir.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(mirac.getDate()) + ") miraç kandilidir.";
				}
				break;

			case "{/bilgi/dinigun/beratkandili}":
				HolyDay berat = findEntryByCode(holyDays, 16);
				if (berat == null) break;
				result = "Berat kandili tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(berat.getDate()) + ".";
				int daysRemainingToBerat = ReligiousDaysFragment.daysBetween(berat.getDate(), new Date());
				if (daysRemainingToBerat > 0) {
					result += String.format("%d", daysRemainingToBerat) + " gün kaldı.";
				} else if (daysRemainingToBerat < 0) {
					result += String.format("%d", daysRemainingToBerat * -1) + " gün önce berat kandilidir.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(berat.getDate()) + ") berat kandilidir.";
				}
				break;
			case "{/bilgi/dinigun/kadirgecesi}":
				HolyDay kadir = findEntryByCode(holyDays, 17);
				if (kadir == null) break;
				result = "Kadir gecesinin tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(kadir.getDate()) + ". ";
				int daysRemainingToKadix = ReligiousDaysFragment.daysBetween(kadir.getDate(), new Date());
				if (daysRemainingToKadix > 0) {
					result += String.format("%d", daysRemainingToKadix) + " gün kaldı.";
				} else if (daysRemainingToKadix < 0) {
					result += String.format("%d", daysRemainingToKadix * -1) + " gün önce kadir gecesiydi";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(kadir.getDate()) + ") kadir gecesidir";
				}
				break;

			case "{/bilgi/dinigun/ramazanbayrami}":
				HolyDay ramazanBayrami = findEntryByCode(holyDays, 1);
				if (ramazanBayrami == null) break;
				result = "Ramazan bayramı tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(ramazanBayrami.getDate()) + ". ";
				int daysRemainingToRamazanBayrami = ReligiousDaysFragment.daysBetween(ramazanBayrami.getDate(), new Date());
				if (daysRemainingToRamazanBayrami > 0) {
					result += String.format("%d", daysRemainingToRamazanBayrami) + " gün kaldı.";
				} else if (daysRemainingToRamazanBayrami < 0) {
					result += String.format("%d", daysRemainingToRamazanBayrami * -1) + " gün önce ramazan bayramıydı.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(ramazanBayrami.getDate()) + ") ramazan bayramıdır. Bayramınızı tebrik ederiz.";
				}
				break;

			case "{/bilgi/dinigun/kurbanbayrami}":
				HolyDay kurbanBayrami = findEntryByCode(holyDays, 5);
				if (kurbanBayrami == null) break;
				result = "Kurban bayramı tarihi: " + new SimpleDateFormat("d MMMM yyyy").format(kurbanBayrami.getDate()) + ". ";
				int daysRemainingToKurbanBayrami = ReligiousDaysFragment.daysBetween(kurbanBayrami.getDate(), new Date());
				if (daysRemainingToKurbanBayrami > 0) {
					result += String.format("%d", daysRemainingToKurbanBayrami) + " gün kaldı.";
				} else if (daysRemainingToKurbanBayrami < 0) {
					result += String.format("%d", daysRemainingToKurbanBayrami * -1) + " gün önce kurban bayramıydı.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(kurbanBayrami.getDate()) + ") kurban bayramıdır. Bayramınızı tebrik ederiz.";
				}
				break;

			case "{/bilgi/dinigun/hicriyilbasi}":
				HolyDay hicriYilBasi = findEntryByCode(holyDays, 9);
				if (hicriYilBasi == null) break;
				result = "Hicri yılbaşı: " + new SimpleDateFormat("d MMMM yyyy").format(hicriYilBasi.getDate()) + ". ";
				int daysRemainingToHicriYilBasi = ReligiousDaysFragment.daysBetween(hicriYilBasi.getDate(), new Date());
				if (daysRemainingToHicriYilBasi > 0) {
					result += String.format("%d", daysRemainingToHicriYilBasi) + " gün kaldı.";
				} else if (daysRemainingToHicriYilBasi < 0) {
					result += String.format("%d", daysRemainingToHicriYilBasi * -1) + " gün önce hicri yılbaydı.";
				} else {
					result = "Bugün (" + new SimpleDateFormat("d MMMM yyyy").format(hicriYilBasi.getDate()) + ") hicri yılbaşıdır.";
				}
				break;
			case "{/bilgi/hesaplama/yontem}":
				// Builds the method list for the active city and returns the name of the entry
				// whose id matches the city's method id, as located by RegionRules.indexOfId. The
				// name follows the colon with no space.
				ArrayList<CityEntry> entries = RegionRules.buildMethods(fragment.getHostActivity(), mgr.activeCity);
				result = "Aktif şehriniz için kullandığınız hesaplama yöntemi:" + entries.get(RegionRules.indexOfId(entries, mgr.activeCity.times.getMethodId())).name;
				break;
			case "{/bilgi/hesaplama/temkinler}":
				// When containsKey returns a positive value for the city's method id, an
				// explanation is returned at once instead of offsets. Otherwise the six offsets
				// from times are listed one per line, the last without a trailing newline.
				if (mgr.activeCity.containsKey(mgr.activeCity.times.getMethodId()) > 0) {
					return "Aktif kullandığınız şehriniz için yerel otorite tarafından sağlanan vakitleri kullanmaktasınız. Temkin süreleri bu yöntem için geçerli değildir.";
				}
				result = "Aktif kullandığınız şehriniz için kullanılan temkin süreleriniz:\n" + "İmsak:" + mgr.activeCity.times.getFajrOffset() + "\n";
				result += "Güneş:" + mgr.activeCity.times.getSunriseOffset() + "\n";
				result += "Öğle:" + mgr.activeCity.times.getDhuhrOffset() + "\n";
				result += "İkindi:" + mgr.activeCity.times.getAsrOffset() + "\n";
				result += "Akşam:" + mgr.activeCity.times.getMaghribOffset() + "\n";
				result += "Yatsı:" + mgr.activeCity.times.getIshaOffset();
				break;

			case "{/bilgi/vaktinhadisi}":
				// Reads the entry with id -1 from a TreasureHelper built with the host activity
				// and the fragment's localeId, and places its text after a blank line.
				result = "En son size gösterilen vaktin hadisi:\n\n" + new TreasureHelper(fragment.getHostActivity(), fragment.localeId).getEntryById(-1).getText();
				break;


			default:
				result = "Unknown action";
		}
		return result;
	}

	/**
	 * A UserManager is created on every call, whatever the action, and the backup threads share it
	 * through this final local. Background work is started and the reply returned at once, so the
	 * reply describes an operation that may still be running.
	 */
	public static String handleActionCommand(String action, ChatFragment fragment, int state) {
		String result;
		final app.data.UserManager um = new app.data.UserManager(fragment.getHostActivity());
		switch (action) {
			case "{/action/vakitleriyukle}":
				result = fragment.getString(R.string.assistant_vakit_update_info);
				PrayerTimesManager mgr = ((EzanVaktiApplication) fragment.getHostActivity().getApplicationContext()).prayerTimes;
				// Reloads the active city's times in the background, passing its index in the
				// manager. The outcome shows only as a toast from the callbacks, and any exception
				// while showing it is ignored so that a late callback cannot crash.
				PrayerTimesLoader.fetchInBackground(fragment.getHostActivity(), mgr.activeCity, mgr.activeCityIndex, new Callback2() {
					@Override
					public void onSuccess() {
						try {
							Toast.makeText(fragment.getHostActivity(), fragment.getString(R.string.assistant_vakit_update_completed), Toast.LENGTH_SHORT).show();
						} catch (Exception ignored) {
						}
					}

					@Override
					public void onFailure() {
						try {
							Toast.makeText(fragment.getHostActivity(), fragment.getString(R.string.assistant_vakit_update_failed), Toast.LENGTH_SHORT).show();
						} catch (Exception ignored) {
						}
					}
				});
				break;
			case "{/action/yedekle}":
				if (um.isLoggedIn()) {
					result = fragment.getString(R.string.assistant_backup_info);
					// The backup is built from the host activity, serialized with Gson and
					// uploaded under the user's id, all on a plain Thread. Nothing reports success
					// or failure back to the chat.
					new Thread() {
						public void run() {
							BackupManager bt = new BackupManager();
							bt.uploadBackup(um.getUserId(), new Gson().toJson(bt.createBackup(fragment.getHostActivity())), fragment.getHostActivity());
						}
					}.start();

				} else {
					return "Not logged in yet";
				}
				break;

			case "{/action/yedektenyukle}":
				if (um.isLoggedIn()) {
					result = fragment.getString(R.string.assistant_reload_info);
					new Thread() {
						public void run() {
							BackupManager bt = new BackupManager();
							OnlineBackup onlineBackup = bt.downloadBackup(um.getUserId(), fragment.getHostActivity());
							// A null download skips the restore silently; otherwise the backup is
							// applied to the application's preferences.
							if (onlineBackup != null) {
								bt.restoreBackup(onlineBackup, ((EzanVaktiApplication) fragment.getHostActivity().getApplicationContext()).preferences, fragment.getHostActivity());
							}
						}
					}.start();

				} else {
					return "Not logged in yet";
				}
				break;
			case "{/action/mail}":
				// Posts an empty message with what 3 to replyHandler. With state above 1 the reply
				// is empty and the message goes after 10 ms instead of 1000 ms.
				result = (state > 1 ? "" : "Geri bildirim ekranı açılıyor");
				fragment.replyHandler.sendEmptyMessageDelayed(3, state > 1 ? 10 : 1000);
				break;

			default:
				result = "Unknown action";
		}

		return result;
	}


	/**
	 * Each path that does not return early posts a Message with what 2 to fragment.replyHandler.
	 * Its obj is either a link string for a Quran location or a ConfigItem describing a screen.
	 * With mode above 1 the delay is 10 ms and the reply is empty; otherwise the delay is 1000 ms
	 * and the sentence is returned. The package-name and ad-consent returns post nothing.
	 */
	public static String handleMenuCommand(String action, ChatFragment fragment, int mode) {
		String result;
		ConfigItem mnuRes = null;
		if (action.startsWith("{/menu/kuran")) {
			// When the host's package name equals this value, Quran markers return an English
			// notice before any message is built.
			if (fragment.getHostActivity().getPackageName().equals("com.draverio.ezanvaktilite"))
				return "This release does not contain this feature";
			Message mSurToAct = new Message();
			// what 2 is the same value the shared tail uses, so one receiver handles both the link
			// strings and ConfigItem objects.
			mSurToAct.what = 2;

			if (action.contains("?id=")) {
				// The id is the text after the first "id=" with closing braces removed; a
				// non-numeric value makes parseInt throw NumberFormatException. The thousands part
				// is the sura and the rest the verse. For example, 36001 gives sureId 36 and
				// remainder 1, so the name comes from suramenu[35], while 2255 gives sura 2 and
				// remainder 255.
				String strId = action.split("id=")[1].replace("}", "");
				int id = Integer.parseInt(strId);
				int sureId = id / 1000;
				// id 1 ise sure
				if (id - sureId * 1000 == 1) {
					// For this lookup sureId must be at least 1 and within the suramenu array, or
					// the index throws.
					result = fragment.getResources().getStringArray(R.array.suramenu)[sureId - 1] + " suresi açılıyor";
				} else if (id == 2255) {
					result = "Ayetel Kürsi açılıyor.";
				} else if (id == 59021) {
					result = "Haşr suresi 21. ayet açılıyor";
				} else if (id == 59020) {
					result = "Haşr suresi 20. ayet açılıyor";
				} else if (id == 2285) {
					result = "Amenerrasulü açılıyor.";
				} else {
					result = "Kuran-ı Kerim ekranı açılıyor";
				}
				// Whatever reply text was chosen above, the link carries the full id, so the
				// wording and the opened location are set independently.
				mSurToAct.obj = "ezanvakti://prayerapp.example/kuran/ayet/" + id;
			} else if (action.contains("?p=")) {
				// Page and juz numbers are parsed the same way from the text after "p=" or "j=".
				// The id check runs first, so a marker holding both uses the id.
				int page = Integer.parseInt(action.split("p=")[1].replace("}", ""));
				result = page + ". Kuran-ı Kerim sayfası açılıyor.";
				mSurToAct.obj = "ezanvakti://prayerapp.example/kuran/sayfa/" + page;
			} else if (action.contains("?j=")) {
				int page = Integer.parseInt(action.split("j=")[1].replace("}", ""));
				result = page + ". cüz açılıyor.";
				mSurToAct.obj = "ezanvakti://prayerapp.example/kuran/cuz/" + page;
			} else {
				// Without a query, the Quran main screen is sent as a ConfigItem, the same object
				// type the other menu cases build.
				ConfigItem mnuKuran = new ConfigItem();
				mnuKuran.order = 5;
				mnuKuran.iconRes = -1;
				mnuKuran.activityClass = CepMainActivity.class;
				result = "Kuran-ı Kerim ekranı açılıyor";
				mSurToAct.obj = mnuKuran;
			}
			// The Quran branch posts and returns here, so it never reaches the shared tail at the
			// end.
			fragment.replyHandler.sendMessageDelayed(mSurToAct, mode > 1 ? 10 : 1000);
			return mode > 1 ? "" : result;
		} else {
			// Other menu markers must match exactly. Each case fills a ConfigItem with an order
			// and an iconRes, and for some an activityClass; the receiver of the what 2 message
			// decides what to open from these.
			switch (action) {
				case "{/menu/kazalar}":
					mnuRes = new ConfigItem();
					mnuRes.order = 13;
					mnuRes.iconRes = 42;
					result = "Kazalar ekranı açılıyor";
					break;
				case "{/menu/hikmetname}":
					mnuRes = new ConfigItem();
					mnuRes.order = 52;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = HikmetnameActivity.class;
					result = "Hikmetname ekranı açılıyor";
					break;
				case "{/menu/ajanda}":
					mnuRes = new ConfigItem();
					mnuRes.order = 50;
					mnuRes.iconRes = -1;
					result = "Ajanda ekranı açılıyor";
					break;
				case "{/menu/asriserifler}":
					mnuRes = new ConfigItem();
					mnuRes.order = 8;
					mnuRes.iconRes = 99;
					result = "Aşırlar ekranı açılıyor";
					break;
				case "{/menu/destek}":
					mnuRes = new ConfigItem();
					mnuRes.order = 25;
					mnuRes.iconRes = 11;
					result = "Destek ekranı açılıyor";
					break;
				case "{/menu/hicrimiladi}":
					mnuRes = new ConfigItem();
					mnuRes.order = 24;
					mnuRes.iconRes = 41;
					result = "Hicri/Miladi çevirme ekranı açılıyor";
					break;
				case "{/menu/vaktinhadisi}":
					mnuRes = new ConfigItem();
					mnuRes.order = 27;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = HazineGosterenActivity.class;
					result = "Vaktin hadisi ekranı açılıyor";
					break;
				case "{/menu/esma}":
					mnuRes = new ConfigItem();
					mnuRes.order = 26;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = EsmaCardActivity.class;
					result = "Esmaül hüsna ekranı açılıyor";
					break;
				case "{/menu/imsakiye}":
					mnuRes = new ConfigItem();
					mnuRes.order = 10;
					mnuRes.iconRes = 46;
					result = "İmsakiye ekranı açılıyor";
					break;
				case "{/menu/multimedya}":
					mnuRes = new ConfigItem();
					mnuRes.order = 14;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = MultimediaActivity.class;
					result = "Multimedya ekranı açılıyor";
					break;
				case "{/menu/zikirmatik}":
					mnuRes = new ConfigItem();
					mnuRes.order = 12;
					mnuRes.iconRes = 31;
					result = "Zikirmatik ekranı açılıyor";
					break;
				case "{/menu/sehirekle}":
					mnuRes = new ConfigItem();
					mnuRes.order = 56;
					mnuRes.iconRes = 56;
					result = "Şehir ekleme ekranı açılıyor";
					break;
				case "{/menu/ameldefteri}":
					mnuRes = new ConfigItem();
					mnuRes.order = 15;
					mnuRes.iconRes = 60;
					result = "Amel defteri ekranı açılıyor";
					break;
				case "{/menu/tebrikkarti}":
					mnuRes = new ConfigItem();
					mnuRes.order = 31;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = GreetingsActivity.class;
					result = "Tebrik kartları ekranı açılıyor";
					break;
				case "{/menu/duakardesligi}":
					mnuRes = new ConfigItem();
					mnuRes.order = 16;
					mnuRes.iconRes = 47;
					result = "Dua Kardeşliği ekranı açılıyor";
					break;
				case "{/menu/zikirdunyasi}":
					mnuRes = new ConfigItem();
					mnuRes.order = 18;
					mnuRes.iconRes = 30;
					result = "Welmenix dünyası ekranı açılıyor";
					break;
				case "{/menu/onlinezikirler}":
					mnuRes = new ConfigItem();
					mnuRes.order = 19;
					mnuRes.iconRes = 34;
					result = "Onlin zikirler ekranı açılıyor";
					break;
				case "{/menu/dualar}":
					mnuRes = new ConfigItem();
					mnuRes.order = 32;
					mnuRes.iconRes = 48;
					result = "Dualar ekranı açılıyor";
					break;
				case "{/menu/tesbihat}":
					mnuRes = new ConfigItem();
					mnuRes.order = 7;
					mnuRes.iconRes = 99;
					result = "Tesbihat ekranı açılıyor";
					break;
				case "{/menu/yakincami}":
					mnuRes = new ConfigItem();
					mnuRes.order = 2;
					mnuRes.iconRes = 2;
					mnuRes.activityClass = HaritaActivity.class;
					result = "Yakın camiler ekranı açılıyor";
					break;
				case "{/menu/hatirlaticilar}":
					mnuRes = new ConfigItem();
					mnuRes.order = 22;
					mnuRes.iconRes = 44;
					result = "Hatırlatıcılar ekranı açılıyor";
					break;
				case "{/menu/dinigunler}":
					mnuRes = new ConfigItem();
					mnuRes.order = 23;
					mnuRes.iconRes = 43;
					result = "Dini günler ekranı açılıyor";
					break;
				case "{/menu/hutbe}":
					mnuRes = new ConfigItem();
					mnuRes.order = 55;
					mnuRes.iconRes = 70;
					result = "Hutbe ekranı açılıyor";
					break;
				case "{/menu/kutuphane}":
					// Same package-name gate as the Quran branch. The okunanayetibul, ezber and
					// hatimpaylasimi cases below repeat it, returning before any ConfigItem is
					// made.
					if (fragment.getHostActivity().getPackageName().equals("com.draverio.ezanvaktilite"))
						return "This release does not contain this feature";
					mnuRes = new ConfigItem();
					mnuRes.order = 30;
					mnuRes.iconRes = -1;
					result = "Kütüphane Ekranı açılıyor";
					break;
				case "{/menu/vaktindekil}":
					mnuRes = new ConfigItem();
					mnuRes.order = 30;
					mnuRes.iconRes = -1;
					result = "Vaktinde kıl özelliği çağrılıyor";
					break;
				case "{/menu/pusula}":
					mnuRes = new ConfigItem();
					mnuRes.order = 1;
					mnuRes.iconRes = 1;
					result = "Kıble pusulası ekranı açılıyor";
					break;
				case "{/menu/tema}":
					mnuRes = new ConfigItem();
					mnuRes.order = 11;
					mnuRes.iconRes = -2;
					result = "Tema seçim ekranı açılıyor";
					break;
				case "{/menu/ayarlar}":
					mnuRes = new ConfigItem();
					mnuRes.order = 3;
					mnuRes.iconRes = 20;
					result = "Ayarlar ekranı açılıyor";
					break;
				case "{/menu/okunanayetibul}":
					if (fragment.getHostActivity().getPackageName().equals("com.draverio.ezanvaktilite"))
						return "This release does not contain this feature";
					mnuRes = new ConfigItem();
					mnuRes.order = 51;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = AyahFinderActivity.class;
					result = "Ayet bulma ekranı açılıyor";
					break;
				// order is not set for this item, so it keeps whatever default ConfigItem gives
				// it.
				case "{/menu/hesabım}":
					mnuRes = new ConfigItem();
					mnuRes.iconRes = 2;
					mnuRes.activityClass = LoginActivity.class;
					result = "Hesabım ekranı açılıyor";
					break;
				case "{/menu/ezber}":
					if (fragment.getHostActivity().getPackageName().equals("com.draverio.ezanvaktilite"))
						return "This release does not contain this feature";
					mnuRes = new ConfigItem();
					mnuRes.order = 54;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = EzberActivity.class;
					result = "Ezber ekranı açılıyor";
					break;
				case "{/menu/reklam}":
					// Builds the subscription item only when AdConsent.needsSubscription reports
					// one is needed for the fragment's context. Otherwise an English notice is
					// returned and no message is posted.
					if (!AdConsent.needsSubscription(fragment.getContext())) {
						return "You have already adfree version";
					}
					mnuRes = new ConfigItem();
					mnuRes.order = 998;
					mnuRes.iconRes = 998;
					result = "Abonelik ekranı açılıyor";
					break;
				case "{/menu/radyo}":
					mnuRes = new ConfigItem();
					mnuRes.order = 46;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = RadioFragment.class;
					result = "Radyo ekranı açılıyor";
					break;
				case "{/menu/canliyayin}":
					mnuRes = new ConfigItem();
					mnuRes.order = 17;
					mnuRes.iconRes = -1;
					mnuRes.activityClass = PlayerActivity.class;
					result = "Canlı yayın ekranı açılıyor";
					break;
				case "{/menu/hatimpaylasimi}":
					if (fragment.getHostActivity().getPackageName().equals("com.draverio.ezanvaktilite"))
						return "This release does not contain this feature";
					mnuRes = new ConfigItem();
					mnuRes.order = 9;
					mnuRes.iconRes = 9;
					mnuRes.activityClass = FenmevioFragment.class;
					result = "Fenmevio paylaşımı ekranı açılıyor";
					break;
				case "{/menu/zekatmatik}":
					mnuRes = new ConfigItem();
					mnuRes.order = 29;
					mnuRes.iconRes = -1;
					result = "Zekatmatik ekranı açılıyor";
					break;
				// An unknown marker leaves mnuRes null, and the message below is still posted,
				// with a null obj.
				default:
					result = "Unknown action";
			}
		}

		// Shared tail for every non-Quran case that did not return early; the delay and the blank
		// reply follow the same mode rule as the Quran branch.
		Message mesAcMenu = new Message();
		mesAcMenu.what = 2;
		mesAcMenu.obj = mnuRes;
		fragment.replyHandler.sendMessageDelayed(mesAcMenu, mode > 1 ? 10 : 1000);
		return mode > 1 ? "" : result;
	}
}
