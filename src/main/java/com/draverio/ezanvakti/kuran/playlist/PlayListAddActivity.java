/*
 * Builds a playlist of Quran chapters or verse ranges in a dialog. onCreate loads the chapter
 * list, loads an existing playlist if a "playlistid" extra is present, then opens the dialog.
 * Picking a chapter in the search field replaces the checklist with just that chapter. The play
 * button turns the checklist's group and child checks into playlist entries and writes them as
 * database rows. allTracks and selectedTracks are one shared list until a chapter is picked.
 */
package com.draverio.ezanvakti.kuran.playlist;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import app.arabic.QuranDatabase;
import model.ChapterInfo;
import app.checklist.ChecklistAdapter;
import app.checklist.PageSelector;
import app.checklist.PlaylistEntry;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

import java.util.ArrayList;
import java.util.Objects;

public class PlayListAddActivity extends BasePlusActivity {

	public Dialog dialog;
	public ExpandableListView expandableListView;
	public ChecklistAdapter trackAdapter;
	public PageSelector playlistStore;
	public QuranDatabase playlistDatabase;
	public ArrayList<ChapterInfo> allTracks;
	public ArrayList<ChapterInfo> selectedTracks;

	public final void setupDialog() {
		dialog = new Dialog(this);
		Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.listselectedplaylist);

		expandableListView = dialog.findViewById(R.id.expandableSelectedList);
		// The adapter's groups follow selectedTracks in order, and saveSelection relies on this
		// when it maps a group index back to a chapter; on first show the groups are the whole
		// chapter list.
		trackAdapter = new ChecklistAdapter(this, expandableListView, selectedTracks);
		expandableListView.setAdapter(trackAdapter);

		AutoCompleteTextView searchField = dialog.findViewById(R.id.autoCompleteTextViewLutfenSureSeciniz);
		searchField.setThreshold(1);
		ArrayAdapter<ChapterInfo> suggestionAdapter = new ArrayAdapter<>(this, R.layout.autocompletetextview_textview, allTracks);
		searchField.setAdapter(suggestionAdapter);
		searchField.setOnItemClickListener((adapterView, view, position, id) -> onTrackSelected(adapterView, view, position, id));

		ImageButton confirmButton = dialog.findViewById(R.id.imageButtonPlay);
		confirmButton.setOnClickListener(this::saveSelection);

		dialog.show();
	}

	public final void onTrackSelected(AdapterView<?> parent, View view, int position, long id) {
		// A new list, so allTracks, which selectedTracks pointed to until now and which backs the
		// suggestions, keeps every chapter.
		selectedTracks = new ArrayList<>();
		selectedTracks.add((ChapterInfo) parent.getAdapter().getItem(position));
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Rebuilding the adapter drops the previous check states; only the picked chapter is
		// listed.
		trackAdapter = new ChecklistAdapter(this, expandableListView, selectedTracks);
		expandableListView.setAdapter(trackAdapter);
	}

	public final void saveSelection(View view) {
		ArrayList<Boolean> headerCheckStates = trackAdapter.getGroupChecks();
		ArrayList<ArrayList<Boolean>> itemCheckStates = trackAdapter.getChildChecks();
		ArrayList<PlaylistEntry> selectedEntries = new ArrayList<>();
		int entryIndex = 0;
		while (entryIndex < headerCheckStates.size()) {
			// A checked group stands for its whole chapter and becomes one type 0 entry; its child
			// checks are then not read.
			if (headerCheckStates.get(entryIndex).booleanValue()) {
				PlaylistEntry entry = new PlaylistEntry();
				entry.type = 0;
				entry.name = selectedTracks.get(entryIndex).getName();
				entry.chapter = selectedTracks.get(entryIndex).getNumber();
				selectedEntries.add(entry);
			} else {
				// Otherwise each run of consecutive checked children becomes one type 1 range
				// entry, where child index i is verse i+1.
				for (int innerIndex = 0; innerIndex < itemCheckStates.get(entryIndex).size(); ++innerIndex) {
					if (!itemCheckStates.get(entryIndex).get(innerIndex).booleanValue()) continue;
					PlaylistEntry entry = new PlaylistEntry();
					entry.type = 1;
					entry.name = selectedTracks.get(entryIndex).getName() + " " + (innerIndex + 1) + "-";
					entry.chapter = selectedTracks.get(entryIndex).getNumber();
					// Verse ids pack chapter*1000 + verse: chapter 2 with children 2..4 checked
					// and child 5 unchecked gives first = 2003.
					entry.first = selectedTracks.get(entryIndex).getNumber() * 1000 + (innerIndex + 1);
					// Advance over the run of consecutive checked verses
					for (; innerIndex < itemCheckStates.get(entryIndex).size(); ++innerIndex) {
						if (!itemCheckStates.get(entryIndex).get(innerIndex).booleanValue()) break;
					}
					// innerIndex now sits on the first unchecked child or the list end, which
					// equals the last checked verse number: 5 in the example, giving last = 2005
					// and a name ending "3-5". The outer loop's ++ then steps past that unchecked
					// child.
					entry.last = selectedTracks.get(entryIndex).getNumber() * 1000 + innerIndex;
					entry.name = entry.name + innerIndex;
					selectedEntries.add(entry);
				}
			}
			++entryIndex;
		}
		SQLiteDatabase db = playlistDatabase.quranDb.getWritableDatabase();
		// With no loaded playlist a new row is inserted; "name" is the null-column hack that lets
		// SQLite insert a row with no values, and the returned row id (-1 on failure) becomes the
		// id for the items.
		if (playlistStore == null) {
			playlistStore = new PageSelector();
			playlistStore.total = (int) db.insert("playlist", "name", new ContentValues());
		}
		playlistStore.ranges.addAll(selectedEntries);
		// Each entry is a playlistitems row under the playlist's id, as getPlaylistItems reads it.
		for (PlaylistEntry entry : selectedEntries) {
			ContentValues values = new ContentValues();
			values.put("id", playlistStore.total);
			values.put("name", entry.name);
			values.put("type", entry.type);
			values.put("p1", entry.chapter);
			values.put("p2", entry.first);
			values.put("p3", entry.last);
			db.insert("playlistitems", null, values);
		}
		db.close();
		dialog.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		this.setContentView(R.layout.listselectedplaylist_main);
		QuranDatabase database = new QuranDatabase(this, 5);
		allTracks = database.getSurahs();
		// The ChapterInfo objects are edited in place, so the suggestions and the checklist both
		// show the changed names.
		if (language == 1) {
			// Replace circumflex letters in the surah names with plain ones
			for (int i = 0; i < allTracks.size(); ++i) {
				allTracks.get(i).setName(allTracks.get(i).getName().replace("Â", "A"));
				allTracks.get(i).setName(allTracks.get(i).getName().replace("â", "a"));
				allTracks.get(i).setName(allTracks.get(i).getName().replace("û", "u"));
				allTracks.get(i).setName(allTracks.get(i).getName().replace("î", "i"));
			}
		}
		// Both fields point to the same list, not a copy; setupDialog must run after this so its
		// adapter gets the full list.
		selectedTracks = allTracks;
		playlistDatabase = new QuranDatabase(this, 5);
		if (getIntent().hasExtra("playlistid")) {
			playlistStore = playlistDatabase.getPlaylist(getIntent().getIntExtra("playlistid", 0));
		}
		setupDialog();
	}
}
