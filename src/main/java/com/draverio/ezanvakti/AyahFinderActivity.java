/*
 * Lets the user speak Arabic and lists the Quran verses that contain the recognized words. The
 * voice button or floating button starts the system speech recognizer, and onActivityResult stores
 * up to three candidate strings. launchSearch then runs runSearch on a new thread, which queries
 * the ayetler table with shorter and shorter word windows from buildNextQuery until exactly one
 * verse matches, keeping the smallest non-empty set. runSearch posts message 0 to the handler,
 * which shows either a placeholder row or a VerseAdapter. searchResults is shared between the
 * worker thread and the main thread. The match positions from locateMatch drive the red highlight
 * in each row.
 */
package com.draverio.ezanvakti;

import android.util.TypedValue;
import app.prayer.NetworkUtil;
import app.arabic.QuranDatabase;
import database.DatabaseHelper;
import model.ChapterInfo;
import model.Verse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;

import androidx.core.content.res.ResourcesCompat;

/**
 * Sesli okunan Arapça metinden ayet bulan ekran.
 */
public class AyahFinderActivity extends BasePlusActivity {

    public LinearLayout clearButton;
    /**
     * Speech candidates from the last successful recognition, set in onActivityResult; runSearch
     * reads index 0 unconditionally, so it relies on the non-empty check made there.
     */
    public ArrayList<String> voiceResults;
    public ImageButton voiceButton;
    public SQLiteDatabase db;
    public ListView resultList;
    public DatabaseHelper helper;
    /**
     * Words of the candidate being searched. Together with startOffset and endOffset it forms the
     * window that buildNextQuery walks, and runSearch resets all three for each candidate.
     */
    public String[] words;
    public String lastQuery;
    public int startOffset;
    /**
     * Loaded once in onCreate; VerseAdapter looks up a verse's surah at index surah number minus
     * one, so surah 1 must be entry 0.
     */
    public ArrayList<ChapterInfo> allSures;
    public QuranDatabase quranDatabase;
    public Typeface arabicFont;
    public int endOffset;
    /**
     * One-row placeholder shown when a search finds nothing; tapping it restarts recognition
     * through onResultClick.
     */
    public String[] defaultItems;
    /**
     * Request code that onActivityResult checks to pick out speech results; set to 99 in the
     * constructor.
     */
    public int voiceCode;
    /**
     * Replaced by the worker thread in runSearch and read on the main thread by the handler,
     * onResultClick and VerseAdapter, so list positions map directly to its indices.
     */
    public ArrayList<Verse> searchResults;
    public FloatingActionButton fab;

    /**
     * Receives message 0 from runSearch when a search ends. It is built in the constructor without
     * a looper, so it runs on the thread that created the activity.
     */
    public Handler handler;
    public AyahFinderActivity() {
        voiceCode = 99;
        startOffset = 0;
        endOffset = 0;
        lastQuery = "";
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                // Late results are dropped once the activity is finishing, because the search
                // thread can outlive it.
                if (AyahFinderActivity.this.isFinishing()) {
                    return;
                }
                final Message message2 = message;
                AyahFinderActivity.this.dismissProgress();
                // runSearch only sends message code 0. With no results a one-row placeholder list
                // is shown; otherwise a VerseAdapter wraps the same searchResults list.
                if (message2.what == 0) {
                    if (AyahFinderActivity.this.searchResults.size() < 1) {
                        AyahFinderActivity.this.resultList.setAdapter(new ArrayAdapter(AyahFinderActivity.this,
                                android.R.layout.simple_list_item_1, android.R.id.text1, AyahFinderActivity.this.defaultItems));
                    } else {
                        AyahFinderActivity.this.resultList.setAdapter(AyahFinderActivity.this.new VerseAdapter(AyahFinderActivity.this, 0, AyahFinderActivity.this.searchResults));
                    }
                }
            }
        };
    }

    /**
     * Voice button handler: it shows the floating button that onCreate hid, hides the clear row,
     * empties the list and listens again.
     */
    public final void onClearClick(View view) {
        this.fab.show();
        clearButton.setVisibility(View.GONE);
        resultList.setAdapter(null);
        startVoiceRecognition();
    }

    /**
     * The new list wins only if it is strictly shorter or nothing is held yet. runSearch passes
     * only non-empty lists, so the field ends as the smallest non-empty set, and ties keep the
     * earlier set; for sizes 7, 3 and 5 it ends with 3.
     */
    public final void keepBestResults(ArrayList<Verse> list) {
        if (list.size() < searchResults.size() || searchResults.size() == 0) {
            this.searchResults = list;
        }
    }

    // Her çağrıda sorgudan sondan bir kelime daha atar; 3 kelimeden az kalacaksa
    // baştan bir kelime atlayıp sondan atmayı sıfırlar.
    public final String buildNextQuery() {
        // Each call drops one more trailing word until fewer than three would remain, then skips
        // one more leading word and restores the tail. For five words w0..w4 the calls yield
        // w0..w3, w0..w2, w0 w1, w1..w4, w1..w3, w1 w2, w2..w4, w2 w3, and then an empty string,
        // which ends runSearch's loop.
        lastQuery = "";
        // An input of one or two words gets no shorter queries.
        if (words.length < 3) {
            return "";
        }
        String string = "";
        if (words.length - endOffset - startOffset < 3) {
            ++startOffset;
            endOffset = 0;
            if (words.length - startOffset < 3) {
                return "";
            }
        } else {
            ++endOffset;
        }
        for (int i = startOffset; i < words.length - endOffset; ++i) {
            string = string + words[i] + " ";
        }
        lastQuery = string.trim();
        return lastQuery;
    }

    /**
     * The text is split on single spaces after each double space is replaced by one. One-letter
     * words are dropped except و and ا. Both the matching text and the display text pass through
     * this before match positions and word counts are taken.
     */
    public final String normalizeText(String string) {
        StringBuilder stringBuilder = new StringBuilder("");
        for (String string2 : string.replace("  ", " ").split(" ")) {
            if (string2.length() == 1) {
                // A و appended here then reaches the continue below because it is not ا, so each
                // kept one-letter word is appended only once.
                if (string2.equals("و")) {
                    stringBuilder.append(string2).append(" ");
                }
                if (!string2.equals("ا"))
                    continue;
                stringBuilder.append(string2).append(" ");
                continue;
            }
            stringBuilder.append(string2).append(" ");
        }
        return stringBuilder.toString().trim();
    }

    // Aranan metnin ayetteki ilk ve son kelimesinin sırasını döndürür.
    public final int[] locateMatch(String string, String string2) {
        // Results are word positions in the verse text, not character offsets. A match at
        // character 0 starts at word 0. Otherwise the count of words before the match names the
        // start word, which is accepted only if it contains the query's first word. Example: verse
        // "ab cd ef gh" with query "ef gh" gives indexOf 6, and the prefix "ab cd" has 2 words, so
        // start is 2.
        int[] arrn = new int[]{0, 0};
        String[] arrstring = string.split(" ");
        String[] arrstring2 = string2.split(" ");
        boolean found = false;
        if (string.contains(string2)) {
            int n = string.indexOf(string2);
            if (n == 0) {
                arrn[0] = 0;
                found = true;
            } else {
                String string3 = string.substring(0, n).trim();
                // A word count past the last verse word throws here and is treated like a failed
                // check.
                try {
                    if (arrstring[string3.split(" ").length].contains(arrstring2[0])) {
                        arrn[0] = string3.split(" ").length;
                        found = true;
                    }
                }
                catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    // kelime taramasına düşülür
                }
            }
        }
        // Fallback: the start is the first verse word containing the query's first word, or stays
        // 0 if no word does.
        if (!found) {
            for (int n = 0; n < arrstring.length; ++n) {
                if (!arrstring[n].contains(arrstring2[0])) continue;
                arrn[0] = n;
                break;
            }
        }
        // A one-word query ends where it starts. Otherwise the end is the first word from the
        // start on that contains the query's last word; for "ef gh" this finds "gh" at 3. Failing
        // that, the end is the start plus the query length minus one, which can point past the
        // last verse word; VerseAdapter then highlights to the end.
        if (arrstring2.length == 1) {
            arrn[1] = arrn[0];
        } else {
            for (int n = arrn[0]; n < arrstring.length; ++n) {
                if (!arrstring[n].contains(arrstring2[arrstring2.length - 1])) continue;
                arrn[1] = n;
                return arrn;
            }
            arrn[1] = arrn[0] + arrstring2.length - 1;
        }
        return arrn;
    }

    /**
     * With no results only the placeholder row exists, so any tap restarts recognition. Otherwise
     * the tapped position indexes searchResults, and that verse's id goes to CepMainActivity as
     * the ayet extra.
     */
    public final void onResultClick(AdapterView adapterView, View view, int n, long l) {
        if (this.searchResults.size() < 1) {
            this.startVoiceRecognition();
        } else {
            Intent intent = new Intent(this, CepMainActivity.class);
            intent.putExtra("ayet", this.searchResults.get(n).getId());
            this.startActivity(intent);
        }
    }

    /**
     * Runs on the thread started by launchSearch. Each candidate is tried in full, then through
     * buildNextQuery's shorter windows. The search stops as soon as exactly one verse matches,
     * which also skips the remaining candidates. When the first candidate is a single word, only
     * that candidate is tried.
     */
    public final void runSearch() {
        this.db = this.helper.getReadableDatabase();
        // Reset so that keepBestResults compares only sets from this search.
        searchResults = new ArrayList<>();
        int n = voiceResults.size();
        if (voiceResults.get(0).split(" ").length == 1) {
            n = 1;
        }
        for (int i = 0; i < n; ++i) {
            String string = voiceResults.get(i);
            words = string.split(" ");
            // The window belongs to the current candidate and must start fresh before
            // buildNextQuery runs for it.
            startOffset = 0;
            endOffset = 0;
            ArrayList<Verse> arrayList = this.queryVerses(this.db, string);
            if (arrayList.size() > 0) {
                this.keepBestResults(arrayList);
            }
            if (searchResults.size() != 1) {
                String string2;
                while (!TextUtils.isEmpty(string2 = this.buildNextQuery())) {
                    ArrayList<Verse> arrayList2 = this.queryVerses(this.db, string2);
                    if (arrayList2.size() > 0) {
                        this.keepBestResults(arrayList2);
                    }
                    if (searchResults.size() != 1) continue;
                    break;
                }
            }
            if (searchResults.size() != 1) continue;
            break;
        }
        this.db.close();
        // Message 0 hands control back to the handler, which dismisses the dialog and fills the
        // list.
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Requests up to three free-form candidates in Saudi Arabic. The answer arrives in
     * onActivityResult under voiceCode; on a device without a recognizer only a toast appears.
     */
    public final void startVoiceRecognition() {
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[0]);
        intent.putExtra("android.speech.extra.LANGUAGE", "ar-SA");
        intent.putExtra("calling_package", this.getPackageName());
        intent.putExtra("android.speech.extra.MAX_RESULTS", 3);
        try {
            this.startActivityForResult(intent, this.voiceCode);
        }
        catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(this, "Your device does not support voice recognition service", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The database work runs off the calling thread; the handler calls dismissProgress once
     * runSearch posts its result.
     */
    public final void launchSearch() {
        this.showDefaultDialog();
        new Thread(this::runSearch).start();
    }

    /**
     * Matches with LIKE %query% on the harekesiz column, so a % or _ in the query acts as a
     * wildcard, and rows come back in Id order. Match positions and word count come from the
     * normalized harekesiz text. The displayed text is the normalized Text column, and
     * VerseAdapter applies the same word positions to it.
     */
    public final ArrayList<Verse> queryVerses(SQLiteDatabase sQLiteDatabase, String string) {
        ArrayList<Verse> arrayList = new ArrayList<Verse>();
        Cursor cursor = sQLiteDatabase.query("ayetler", new String[]{"*"}, "harekesiz like ?", new String[]{"%" + string + "%"}, null, null, "Id");
        while (cursor.moveToNext()) {
            Verse verse = new Verse();
            String string2 = this.normalizeText(cursor.getString(cursor.getColumnIndex("harekesiz")));
            verse.setId(cursor.getInt(cursor.getColumnIndex("Id")));
            verse.setText(this.normalizeText(cursor.getString(cursor.getColumnIndex("Text"))));
            int[] arrn = this.locateMatch(string2, string);
            verse.setMatchStart(arrn[0]);
            verse.setMatchEnd(arrn[1]);
            verse.setJuz(cursor.getInt(cursor.getColumnIndex("Cuz")));
            verse.setSurahNumber(cursor.getInt(cursor.getColumnIndex("Sure")));
            verse.setPage(cursor.getInt(cursor.getColumnIndex("Sayfa")));
            verse.setAyahNumber(cursor.getInt(cursor.getColumnIndex("Ayet")));
            verse.setWordCount(string2.split(" ").length);
            arrayList.add(verse);
        }
        cursor.close();
        return arrayList;
    }

    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // voiceResults is assigned only after the first three checks pass, and a
        // search starts only for a non-empty list.
        if (requestCode == this.voiceCode && resultCode == RESULT_OK && data != null && (this.voiceResults = data.getStringArrayListExtra("android.speech.extra.RESULTS")).size() > 0) {
            this.launchSearch();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override 
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.main);
        this.voiceButton = (ImageButton) this.findViewById(R.id.voice_button);
        this.clearButton = (LinearLayout) this.findViewById(R.id.clear_button);
        this.resultList = (ListView) this.findViewById(R.id.suggestion_list);
        this.fab = (FloatingActionButton) this.findViewById(R.id.fab);
        this.defaultItems = new String[]{this.getString(R.string.search)};
        // Hidden at start; onClearClick is the first place that shows it.
        this.fab.hide();
        this.helper = new DatabaseHelper(this);
        quranDatabase = new QuranDatabase(this, 1);
        this.allSures = this.quranDatabase.getSurahs();
        // The voice button goes through onClearClick, which also reveals the floating button. The
        // floating button goes through onVoiceClick, which only clears the list and listens again.
        this.voiceButton.setOnClickListener(this::onClearClick);
        this.fab.setOnClickListener(this::onVoiceClick);
        // Only a warning; the screen stays usable without a connection.
        if (!NetworkUtil.isMobileOrWifiConnected(this)) {
            Toast.makeText(this, "You need to have fast internet speed to use this function", Toast.LENGTH_SHORT).show();
        }
        // Without the ayetler table every query would fail, so both ways of starting recognition
        // are turned off.
        if (!this.quranDatabase.hasQuranTable("ayetler")) {
            Toast.makeText(this, "Quran db not downloaded yet. Please open Quran at least one time before use this function", Toast.LENGTH_SHORT).show();
            this.fab.hide();
            this.voiceButton.setEnabled(false);
        }
        this.arabicFont = ResourcesCompat.getFont(this, R.font.arabic_naskh);
        this.resultList.setOnItemClickListener(this::onResultClick);
    }

    private void onVoiceClick(View view) {
        this.resultList.setAdapter(null);
        this.startVoiceRecognition();
    }

    @Override 
    public void onStop() {
        super.onStop();
    }

    /**
     * Each row shows a header with page, juz, surah name and ayah number, and the Arabic text
     * below it with the matched words in red.
     */
    public class VerseAdapter
    extends ArrayAdapter<Verse> {
        public VerseAdapter(Context context, int n, ArrayList<Verse> arrayList) {
            super(context, n, arrayList);
        }

        /**
         * Counts the activity's searchResults directly; the handler passes that same list to the
         * constructor, so the count and the rows agree.
         */
        @Override
        public int getCount() {
            return AyahFinderActivity.this.searchResults.size();
        }

        @Override
        public View getView(int n, View view, ViewGroup viewGroup) {
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater)AyahFinderActivity.this.getSystemService("layout_inflater");
                view = layoutInflater.inflate(android.R.layout.simple_list_item_2, null);
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            TextView textView2 = (TextView) view.findViewById(android.R.id.text2);
            try {
                textView.setText(AyahFinderActivity.this.getString(R.string.sayfa) + ": " + AyahFinderActivity.this.searchResults.get(n).getPage() + " " + AyahFinderActivity.this.getString(R.string.cuz) + ": " + AyahFinderActivity.this.searchResults.get(n).getJuz() + " " + AyahFinderActivity.this.getString(R.string.sure) + ": " + allSures.get(AyahFinderActivity.this.searchResults.get(n).getSurahNumber() - 1).getName() + " " + AyahFinderActivity.this.getString(R.string.ayet) + ": " + AyahFinderActivity.this.searchResults.get(n).getAyahNumber());
                String string = AyahFinderActivity.this.searchResults.get(n).getText();
                textView2.setText(string);
                textView2.setTypeface(arabicFont);
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
                SpannableString spannable = new SpannableString(string);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#c92f2f"));
                String[] arrstring = string.split(" ");
                int start = 0;
                String substring = "";
                // The highlight starts after the first matchStart words and their spaces. Example:
                // text "ab cd ef gh" with matchStart 2 and matchEnd 3 gives start 6 from "ab cd ".
                // The end is the index of "gh" searched from 6, which is 9, plus 2, giving 11, so
                // "ef gh" is coloured.
                if (AyahFinderActivity.this.searchResults.get(n).getMatchStart() != 0.0f) {
                    for (int i = 0; i < AyahFinderActivity.this.searchResults.get(n).getMatchStart(); i = i + 1) {
                        substring = substring + arrstring[i] + " ";
                    }
                    start = substring.length();
                }
                int end;
                try {
                    // The search begins at start so that an earlier copy of the same word is not
                    // picked. A matchEnd past the last word throws, and the colour then runs to
                    // the end of the text.
                    end = string.indexOf(arrstring[AyahFinderActivity.this.searchResults.get(n).getMatchEnd()], start) + arrstring[AyahFinderActivity.this.searchResults.get(n).getMatchEnd()].length();
                }
                catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
                    end = string.length();
                }
                spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                textView2.setText(spannable);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
            return view;
        }
    }

}
