/*
 * Flattens a list of PlaylistEntry ranges into verse ids and returns one verse per nextPage call.
 * resolvePages runs lazily on the first call and cursor advances on every call. Once the ids are
 * exhausted, nextPage returns null.
 */
package app.checklist;

import java.util.ArrayList;

import model.ChapterInfo;
import model.Verse;

import app.arabic.QuranDatabase;

public class PageSelector {
    public String label;
    public int total;
    public ArrayList<PlaylistEntry> ranges;
    public ArrayList<Integer> pages;
    public int cursor;

    public PageSelector() {
        cursor = 0;
        ranges = new ArrayList<PlaylistEntry>();
    }

    public final void resolvePages(QuranDatabase quranDb) {
        pages = new ArrayList<>();
        ArrayList<ChapterInfo> list = quranDb.getSurahs();
        for (PlaylistEntry entry : ranges) {
            // For chapter 2 with 286 verses, this adds ids 2001 through 2286.
            if (entry.type == 0) {
                // Chapters are numbered from 1; ids are chapter * 1000 + verse number.
                ChapterInfo info = list.get(entry.chapter - 1);
                for (int i = 0; i < info.getVerseCount(); i++) {
                    pages.add(entry.chapter * 1000 + i + 1);
                }
            } else if (entry.type == 1) {
                for (int j = entry.first; j <= entry.last; j++) {
                    pages.add(j);
                }
            }
        }
    }

    public Verse nextPage(QuranDatabase quranDb) {
        if (pages == null) {
            resolvePages(quranDb);
        }
        if (pages == null) {
            return null;
        }
        Verse verse = null;
        if (cursor < pages.size()) {
            verse = quranDb.getAyah(pages.get(cursor));
        }
        // cursor keeps advancing past the end, so every later call also returns null.
        cursor++;
        return verse;
    }
}
