/*
 * An adapter that lays out home-screen cards from a live list of card ids, where each id is both
 * the position's view type and an index into the title table. Every bind reuses the same home_card
 * layout: it resets the holder, fills the title and the body text from bodyFor, and then does the
 * per-type work: it moves the banner's view into the ad frame, toggles the radio, or opens the
 * card's screen. Reading texts are loaded lazily through readingFor and kept in the readings map.
 * The adCard, dimmed and radioPlaying fields are only read at bind time, so every method that
 * changes them also calls a notify method to redraw.
 */
package app.cards;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import ads.BannerAd;
import app.arabic.QuranDatabase;
import app.prayer.AppSetup;
import app.prayer.CacheState;
import app.prayer.HisnulMuslimReader;
import app.prayer.NameRecord;
import app.prayer.PrayerTimesManager;
import app.prayer.TreasureHelper;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.QuranSectionFragment;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.kuran.radio.RadioService;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import database.DatabaseFactory;
import playlist.PlaylistCache;
import playlist.PlaylistItem;

/**
 * The cards of the home screens and the alarm screens, one per id in the list it is given: the
 * time left to the next prayer, the Hijri and the Gregorian date, the Quran radio, the reading
 * cards (verse, hadith, prayer, names, info, recipes, sections, sermon) and a banner ad card that
 * holds the attached ad's view. While dimmed (the home screen's header is open) the cards are drawn
 * faded.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.CardHolder> {

    /**
     * These values double as view types and as indexes into TITLES, so a new card id needs a
     * TITLES entry at the same position.
     */
    public static final int ITEM_STORIES = 0;
    public static final int ITEM_COUNTDOWN = 1;
    public static final int ITEM_TARIF = 2;
    public static final int ITEM_BAB_LIST = 3;
    public static final int ITEM_AYET = 4;
    public static final int ITEM_HADIS = 5;
    public static final int ITEM_DUA = 6;
    public static final int ITEM_ESMA = 7;
    public static final int ITEM_BILGI = 8;
    public static final int ITEM_RADIO = 9;
    public static final int ITEM_HICRI = 10;
    public static final int ITEM_HUTBE = 11;
    public static final int ITEM_DATE = 12;
    public static final int ITEM_AD = 13;

    /**
     * Any id outside 0..13 falls back to the card_bilgi title in onBindViewHolder.
     */
    private static final int[] TITLES = {R.string.card_stories, R.string.card_countdown, R.string.card_tarif,
            R.string.card_bab_list, R.string.card_ayet, R.string.card_hadis, R.string.card_dua, R.string.card_esma,
            R.string.card_bilgi, R.string.card_radio, R.string.card_hicri, R.string.card_hutbe, R.string.card_date,
            R.string.card_ad};

    /**
     * Every card type shares this holder and layout, so its views are looked up once per inflated
     * card.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView body;
        public final FrameLayout frame;

        public CardHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.home_card_title);
            body = itemView.findViewById(R.id.home_card_body);
            frame = itemView.findViewById(R.id.home_card_frame);
        }
    }

    public final Context context;
    public final ArrayList<Integer> cardIds;
    public final int localeId;
    public final SharedPreferences prefs;
    public final HijriCalculator hijri;
    public final boolean alarmScreen;
    public final boolean translucent;
    /**
     * When this is null, or the banner has no view yet, the ad card binds as GONE while still
     * counting as a position.
     */
    public BannerAd adCard;
    public boolean dimmed;
    /**
     * This is the adapter's own record of the radio's state, flipped by toggleRadio and cleared by
     * refreshRadioItem; the service is never asked.
     */
    public boolean radioPlaying;
    /** The reading cards' texts, read once from their sources. */
    public final HashMap<Integer, String> readings = new HashMap<>();

    /**
     * The card id list is read live rather than copied, so a caller that changes it must call a
     * notify method afterwards.
     */
    public HomeAdapter(Context context, ArrayList<Integer> cardIds, int localeId, SharedPreferences prefs,
                       HijriCalculator hijri, boolean alarmScreen, boolean translucent) {
        this.context = context;
        this.cardIds = cardIds;
        this.localeId = localeId;
        this.prefs = prefs;
        this.hijri = hijri;
        this.alarmScreen = alarmScreen;
        this.translucent = translucent;
    }

    @Override
    public int getItemCount() {
        return cardIds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the id is the view type, holders are pooled per card kind even though all kinds
        // inflate the same layout.
        return cardIds.get(position);
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.home_card, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        int type = cardIds.get(position);
        // Holders are recycled, so every property that any card type changes is reset here before
        // the per-type branch runs.
        holder.itemView.setAlpha(dimmed ? 0.5f : 1f);
        if (translucent) holder.itemView.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        holder.frame.removeAllViews();
        holder.frame.setVisibility(View.GONE);
        holder.itemView.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(null);
        holder.title.setText(type >= 0 && type < TITLES.length ? TITLES[type] : R.string.card_bilgi);
        holder.body.setText(bodyFor(type));
        // A reading that has not loaded yet yields "", which hides the body and leaves only the
        // title.
        holder.body.setVisibility(holder.body.getText().length() > 0 ? View.VISIBLE : View.GONE);
        if (type == ITEM_AD) {
            View adView = adCard == null ? null : adCard.getView();
            if (adView == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }
            // A view can have only one parent, so the banner is detached from the holder that
            // showed it before; adding it while still attached would throw.
            if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
            holder.frame.addView(adView);
            holder.frame.setVisibility(View.VISIBLE);
        } else if (type == ITEM_RADIO) {
            holder.itemView.setOnClickListener(v -> {
                toggleRadio();
                // getAdapterPosition is taken at click time because the holder may have moved
                // since it was bound; the rebind then shows the new radio label.
                notifyItemChanged(holder.getAdapterPosition());
            });
        } else {
            holder.itemView.setOnClickListener(v -> openCard(type));
        }
    }

    /** Starts the Quran radio, or stops it as its notification does. */
    public final void toggleRadio() {
        if (radioPlaying) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.draverio.ezanvakti.kuran.radio.notification.stop").setClass(context, RadioService.class));
        } else {
            context.startService(new Intent(context, RadioService.class).putExtra("start", true));
        }
        // The flag flips as soon as the request is sent, without waiting for a reply from the
        // service.
        radioPlaying = !radioPlaying;
    }

    /** Opens the screen of the card's content: the menu item that shows it, the Quran reader or its sections. */
    public final void openCard(int type) {
        // Taps do nothing unless the cards are hosted by a HolderActivity, which is what switches
        // screens.
        if (!(context instanceof HolderActivity)) return;
        HolderActivity host = (HolderActivity) context;
        switch (type) {
            case ITEM_AYET:
                context.startActivity(new Intent(context, CepMainActivity.class));
                break;
            case ITEM_BAB_LIST:
                host.replaceFragment(new QuranSectionFragment(), 0, 0);
                break;
            case ITEM_HADIS:
                host.openOrder(27);
                break;
            case ITEM_DUA:
                host.openOrder(32);
                break;
            case ITEM_ESMA:
                host.openOrder(26);
                break;
            case ITEM_HICRI:
                host.openOrder(24);
                break;
            case ITEM_HUTBE:
                host.openOrder(55);
                break;
            // Countdown, date, stories, recipe and info cards have no target screen, so a tap on
            // them does nothing.
            default:
                break;
        }
    }

    /**
     * The verse, hadith, prayer and name of the day, from the Quran database, the hadith treasury, Hisnul Muslim and
     * the Esma arrays; the Quran sections of the sections screen; the newest sermon of the downloaded sermon list.
     */
    public final String readingFor(int type) {
        // Only non-empty texts are stored at the end, so a read that failed or came back empty is
        // tried again on the next bind.
        if (readings.containsKey(type)) return readings.get(type);
        String text = "";
        // The day of the year keeps each daily pick fixed until midnight. For example, on day 40
        // with 12 categories, category 40 % 12 = 4 is chosen.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        try {
            if (type == ITEM_AYET) {
                QuranDatabase quran = new QuranDatabase(context, 1);
                int id = quran.getRandomAyahIndex();
                String table = QuranDatabase.getTranslationTable(localeId, quran.language);
                // If the locale has no translation table or no matching row, the ayah text from
                // QuranDatabase itself is used instead.
                if (quran.hasTranslationTable(table)) {
                    Cursor c = DatabaseFactory.getInstance(context).getReadableDatabase()
                            .rawQuery("SELECT text FROM " + table + " WHERE id=?", new String[]{String.valueOf(id)});
                    if (c.moveToNext()) text = c.getString(0);
                    c.close();
                }
                // The sura number is 1-based, so id / 1000 - 1 is the index into sureadi.
                if (text == null || text.isEmpty()) text = quran.getAyah(id).getText();
                // The id is the sura times 1000 plus the verse, for example 2255 for 2:255.
                if (text != null && !text.isEmpty()) text += " (" + context.getResources().getStringArray(R.array.sureadi)[id / 1000 - 1] + " - " + (id % 1000) + ". " + context.getString(R.string.ayet) + ")";
            } else if (type == ITEM_HADIS) {
                // Unlike the other readings, the hadith is keyed by the day of the week (1–7)
                // rather than the day of the year.
                NameRecord hadith = new TreasureHelper(context, localeId).pickEntry(-1, Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
                if (hadith != null) text = hadith.getText() + " " + hadith.getSource();
            } else if (type == ITEM_DUA) {
                HisnulMuslimReader duas = new HisnulMuslimReader(context);
                String language = AppSetup.languageForIndex(localeId);
                ArrayList<NameRecord> categories = duas.getCategories(language);
                // An empty category or chapter list makes the modulo divide by zero, and an empty
                // item list makes get(0) throw; the catch below turns either case into an empty
                // body.
                ArrayList<NameRecord> chapters = duas.getChapters(language, categories.get(day % categories.size()).getId());
                NameRecord chapter = chapters.get(day % chapters.size());
                text = chapter.getText() + "\n" + duas.getItems(language, chapter.getId()).get(0).getText();
            } else if (type == ITEM_ESMA) {
                String[] names = context.getResources().getStringArray(R.array.esmabaslik);
                // Both arrays are indexed with names.length, so esmakisa must have at least as
                // many entries as esmabaslik, or the catch leaves the body empty.
                text = names[day % names.length] + "\n" + context.getResources().getStringArray(R.array.esmakisa)[day % names.length];
            } else if (type == ITEM_BAB_LIST) {
                // the sections that the Quran sections screen opens
                int[] sections = {R.string.quran_section_1, R.string.quran_section_2, R.string.quran_section_3, R.string.quran_section_4,
                        R.string.quran_section_5, R.string.quran_section_6, R.string.quran_section_7, R.string.quran_section_8};
                // This joins the section titles with ", ".
                for (int section : sections) text += (text.isEmpty() ? "" : ", ") + context.getString(section);
            } else if (type == ITEM_HUTBE) {
                // Mode 4 reads the cached list alone; the sermon screen downloads it.
                ArrayList<PlaylistItem> sermons = new PlaylistCache(context, 4, AppSetup.languageForIndex(localeId)).getItems(true);
                // The first cached item is shown, with its date formatted in the default locale.
                if (!sermons.isEmpty()) text = sermons.get(0).title + " (" + DateFormat.getDateInstance().format(sermons.get(0).date) + ")";
            }
        } catch (Exception e) {
            // Not downloaded yet: the card shows its title alone.
            text = "";
        }
        // Both the cursor column and a record's text can be null; they are normalized to "" before
        // the emptiness checks.
        if (text == null) text = "";
        if (!text.isEmpty()) readings.put(type, text);
        return text;
    }

    /** The card's text: what it counts, dates, plays or gives to read. */
    public final String bodyFor(int type) {
        switch (type) {
            case ITEM_COUNTDOWN:
                CacheState next = new PrayerTimesManager(context).getCurrentPrayer();
                // Whole minutes are used, floored and clamped at 0 once the expiry has passed. For
                // example, 7,530,000 ms left gives 125 minutes, shown as the label followed by
                // "02:05". The value is only computed at bind time, so it does not count down on
                // its own.
                long left = Math.max(0, next.getExpiry().getTime() - System.currentTimeMillis()) / 60000;
                return String.format(Locale.getDefault(), "%s %02d:%02d", next.label, left / 60, left % 60);
            case ITEM_HICRI:
                if (hijri == null) return "";
                String[] months = context.getResources().getStringArray(R.array.hicri_aylar);
                // The month is 1-based, so month 9 reads hicri_aylar[8].
                return hijri.getDay() + " " + months[hijri.getMonth() - 1] + " " + hijri.getYear();
            case ITEM_DATE:
                return DateFormat.getDateInstance(DateFormat.FULL).format(new Date());
            case ITEM_RADIO:
                return context.getString(radioPlaying ? R.string.card_radio_playing : R.string.card_radio_stopped);
            case ITEM_AYET:
            case ITEM_HADIS:
            case ITEM_DUA:
            case ITEM_ESMA:
            case ITEM_BAB_LIST:
            case ITEM_HUTBE:
                return readingFor(type);
            default:
                return "";
        }
    }

    /** Puts the banner into the ad card (null leaves the card hidden). */
    public void attachAdCard(BannerAd ad) {
        adCard = ad;
        // This rebinds every card so the ad card picks up the new view, or hides itself when the
        // banner is null.
        notifyDataSetChanged();
    }

    public void pauseAds() {
        // These forward the host's lifecycle to the banner; they do nothing before attachAdCard or
        // after destroy.
        if (adCard != null) adCard.pause();
    }

    public void resumeAds() {
        if (adCard != null) adCard.resume();
    }

    public void destroy() {
        if (adCard != null) adCard.destroy();
        // After this, the ad card binds as hidden until a new banner is attached.
        adCard = null;
    }

    public void enableDimming() {
        dimmed = true;
        // The alpha is set only in onBindViewHolder, so all cards must rebind to fade or unfade.
        notifyDataSetChanged();
    }

    public void disableDimming() {
        dimmed = false;
        notifyDataSetChanged();
    }

    /** The radio was stopped from its notification: the radio card shows it stopped. */
    public void refreshRadioItem() {
        radioPlaying = false;
        // Only the first radio card is refreshed; if the list has no radio card, only the flag
        // changes.
        int position = cardIds.indexOf(ITEM_RADIO);
        if (position >= 0) notifyItemChanged(position);
    }
}
