package app.reader;

import app.prayer.ConfigItem;
import app.prayer.DownloadTask2;
import app.prayer.NetworkUtils;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.KuranDownloadService;
import com.draverio.ezanvakti.kuran.ui.AutoResizeTextView;
import java.io.File;
import java.util.ArrayList;

import archive.SvgArchive;

import app.quran.TimingsDownloadTask;

import model.AyahTranslations;
import model.LetterEntry;
import model.TranslationItem;
import model.Verse;

public class ReaderFragment extends QuranFragment implements TimingsDownloadTask.ResultCallback2 {
	// Verse key past the last verse, used as the end of playback
	private static final int FULL_TIMING = 114007;

	public ProgressBar progressBar;
	public ArrayList<ConfigItem> configItems;
	public final View.OnTouchListener touchListener;
	public final View.OnClickListener infoClickListener;
	public final AdapterView.OnItemClickListener pageItemClickListener;
	public final AdapterView.OnItemClickListener hizbItemClickListener;
	public final AdapterView.OnItemClickListener ayahItemClickListener;
	public final AdapterView.OnItemClickListener defaultItemClickListener;
	public final View.OnClickListener playClickListener2;
	public final View.OnClickListener pauseClickListener;
	public final Handler uiHandler;
	public final ViewPager.i_2 pageChangeListener;
	public final BroadcastReceiver downloadReceiver;
	public AdapterView.OnItemClickListener listItemClickListener;
	public AdapterView.OnItemLongClickListener itemLongClickListener;
	public final ViewPager.i_2 secondPageChangeListener;
	public final AdapterView.OnItemClickListener settingsItemClickListener;
	public final View.OnLongClickListener longClickListener;
	public AdapterView.OnItemClickListener resultItemClickListener;
	public boolean fullscreen;
	public final AdapterView.OnItemClickListener juzItemClickListener;
	public final AdapterView.OnItemClickListener surahItemClickListener;
	public int listPosition;
	public final BroadcastReceiver statusReceiver;
	public boolean launchingTts;
	public final View.OnClickListener bookmarkClickListener2;
	public final CompoundButton.OnCheckedChangeListener pickerChangeListener;
	public final AdapterView.OnItemClickListener translationItemListener;
	public final CompoundButton.OnCheckedChangeListener checkChangeListener;

	public static void callSetupVersePicker(ReaderFragment fragment, NumberPicker picker, Verse verse) {
		fragment.setupVersePicker(picker, verse);
	}

	public static void callOpenVerseMenu(ReaderFragment fragment, Verse verse) {
		fragment.openVerseMenu(verse);
	}

	public static void callShowDownloadDialog(ReaderFragment fragment) {
		fragment.showDownloadDialog();
	}

	public static void dismissDialog(DialogInterface d, int which) {
		d.dismiss();
	}

	public static void callShowSettingsDialog(ReaderFragment fragment) {
		fragment.showSettingsDialog();
	}

	public static void callShowRepeatDialog(ReaderFragment fragment) {
		fragment.showRepeatDialog();
	}

	public static void callShowReciterDialog(ReaderFragment fragment) {
		fragment.showReciterDialog();
	}

	public static void callShowGotoDialog(ReaderFragment fragment) {
		fragment.showGotoDialog();
	}

	public static boolean callApplyArchive(ReaderFragment fragment, SvgArchive archive, String name) {
		return fragment.applyArchive(archive, name);
	}

	private void onBottomBarClick(View v) {
		// Clicks during a drag or while busy are ignored.
		if (!isDragging) {
			if (isBusy) {
				return;
			}

			// An expanded sheet is only collapsed. The early return keeps the header and the
			// current verse as they are.
			if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
				return;
			} else if (sheetExpanded) {
				slideDown();
			} else {
				slideUp();

				if (animating) {
					if (!isPageView) {
						scrollHandler.removeMessages(50);
					}
				}
			}

			// When not playing, the verse highlight is cleared so the header shows the page again.
			if (!playing) {
				updateHeader();
				currentVerse = null;

				if (isBusy) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	public static AdapterView.OnItemClickListener getSurahItemClickListener(ReaderFragment fragment) {
		return fragment.surahItemClickListener;
	}

	public static AdapterView.OnItemClickListener getJuzItemClickListener(ReaderFragment fragment) {
		return fragment.juzItemClickListener;
	}

	public static AdapterView.OnItemClickListener getHizbItemClickListener(ReaderFragment fragment) {
		return fragment.hizbItemClickListener;
	}

	public static AdapterView.OnItemClickListener getPageItemClickListener(ReaderFragment fragment) {
		return fragment.pageItemClickListener;
	}

	public static AdapterView.OnItemClickListener getAyahItemClickListener(ReaderFragment fragment) {
		return fragment.ayahItemClickListener;
	}

	public static boolean isFullscreen(ReaderFragment fragment) {
		return fragment.fullscreen;
	}

	public static ArrayList<ConfigItem> getConfigItems(ReaderFragment fragment) {
		return fragment.configItems;
	}

	public static View.OnLongClickListener getLongClickListener(ReaderFragment fragment) {
		return fragment.longClickListener;
	}

	public static View.OnTouchListener getTouchListener(ReaderFragment fragment) {
		return fragment.touchListener;
	}

	public static Handler getUiHandler(ReaderFragment fragment) {
		return fragment.uiHandler;
	}

	public static ProgressBar getProgressBar(ReaderFragment fragment) {
		return fragment.progressBar;
	}

	public static AdapterView.OnItemClickListener getDefaultItemClickListener(ReaderFragment fragment) {
		return fragment.defaultItemClickListener;
	}

	public static View.OnClickListener getPlayClickListener(ReaderFragment fragment) {
		return fragment.playClickListener2;
	}

	public static int getListPosition(ReaderFragment fragment) {
		return fragment.listPosition;
	}

	public static View.OnClickListener getInfoClickListener(ReaderFragment fragment) {
		return fragment.infoClickListener;
	}

	public static void setFullscreen(ReaderFragment fragment, boolean value) {
		fragment.fullscreen = value;
	}

	public static void setListPosition(ReaderFragment fragment, int listPosition) {
		fragment.listPosition = listPosition;
	}

	public static void callUpdateVerseInfo(ReaderFragment fragment, int position, boolean focusPage) {
		fragment.updateVerseInfo(position, focusPage);
	}

	/**
	 * Integer.compare sorts by index ascending and cannot overflow the way subtracting the two
	 * indexes could.
	 */
	public static int compareByIndex(TranslationItem a, TranslationItem b) {
		return Integer.compare(a.getIndex(), b.getIndex());
	}

	public static void callRefreshPages(ReaderFragment fragment) {
		fragment.refreshPages();
	}

	public static void callRefreshList(ReaderFragment fragment) {
		fragment.refreshList();
	}

	public static void callRefreshToolbar(ReaderFragment fragment) {
		fragment.refreshToolbar();
	}

	public static void callHidePanels(ReaderFragment fragment) {
		fragment.hidePanels();
	}

	public static void callShowPanels(ReaderFragment fragment) {
		fragment.showPanels();
	}

	/**
	 * Like dismissDialogDirect, but exceptions thrown by dismiss are swallowed.
	 */
	public static void dismissQuietly(DialogInterface dialogInterface, int number) {
		try {
			dialogInterface.dismiss();
		}
		catch (Exception ex) {

		}
	}

	public static void callReloadContent(ReaderFragment fragment) {
		fragment.reloadContent();
	}

	public static void callUpdateLayout(ReaderFragment fragment) {
		fragment.updateLayout();
	}

	public static void callSelectVerse(ReaderFragment fragment, Verse verse) {
		fragment.selectVerse(verse);
	}

	private void cycleRepeatCount(View v) {
		try {
			final TextView txt = cardView.findViewById(2131428985);

			final TextView txt1 = requireHost().menuDialog.findViewById(2131429004);
			// The count goes 1..5, then 9999 (shown as infinity), then back to 0 with the labels
			// cleared. Any exception, such as a missing view, skips setMode, so the service keeps
			// the previous count.
			if (repeatCount < 5) {
				repeatCount++;
				txt.setText(repeatCount + "");
				txt1.setText(repeatCount + "");
				txt.setVisibility(View.VISIBLE);
			} else if (repeatCount == 5) {
				repeatCount = 9999;
				txt.setText("\u221E");
				txt1.setText("\u221E");
				txt.setVisibility(View.VISIBLE);
			} else {
				repeatCount = 0;
				txt.setText("");
				txt1.setText("");
			}
			playerService.setMode(repeatCount);
		} catch (Exception ex) {

		}
	}

	public static void dismissSafely(DialogInterface dialogInterface, int number) {
		try {
			dialogInterface.dismiss();
		}
		catch (Exception ex) {

		}
	}

	public static void callUpdateBookmarks(ReaderFragment fragment) {
		fragment.updateBookmarks();
	}

	public static void callUpdateProgress(ReaderFragment fragment) {
		fragment.updateProgress();
	}

	public static void callPlayAudio(ReaderFragment fragment) {
		fragment.playAudio();
	}

	public static void callFillListView(ReaderFragment fragment, ListView view) {
		fragment.fillListView(view);
	}

	public static void callStopAudio(ReaderFragment fragment) {
		fragment.stopAudio();
	}

	public static String callGetShareText(ReaderFragment fragment) {
		return fragment.getShareText();
	}

	public static boolean callIsAudioReady(ReaderFragment fragment) {
		return fragment.isAudioReady();
	}

	public static void callTogglePlaybackState(ReaderFragment fragment) {
		fragment.togglePlaybackState();
	}

	public static void callRefreshPlayer(ReaderFragment fragment) {
		fragment.refreshPlayer();
	}

	public static void dismissDialogDirect(DialogInterface dialogInterface, int number) {
		dialogInterface.dismiss();
	}

	public static void callRestoreState(ReaderFragment fragment) {
		fragment.restoreState();
	}

	private void onDownloadButtonClick(View v) {
		if (v == null) return;

		currentPage = (Verse) v.getTag();
		// The download type sent as "tip" is 1, 2 or 3 by button id, and 0 for any other view.
		int ayet = 0;

		if (v.getId() == R.id.actionCopyPage) {
			ayet = 1;
		} else if (v.getId() == R.id.item_copy) {
			ayet = 2;
		} else if (v.getId() == R.id.actionCopyTranslation) {
			ayet = 3;
		}

		if (NetworkUtils.hasConnectionOrTv(requireHost())) {
			final Intent intent = new Intent(requireHost(), KuranDownloadService.class);
			intent.putExtra("reciter", reciter);
			intent.putExtra("tip", ayet);
			intent.putExtra("sayfa", currentPage.getPageNumber());
			intent.putExtra("ayet", currentPage.getAyahNumber());
			requireHost().startService(intent);
		} else {
			showMessageDialog(getString(R.string.needinternet));
		}

		// The menu is dismissed whether or not the download started. Failures here are ignored.
		try {
			requireHost().menuDialog.dismiss();
			if (sheetExpanded) {
				slideDown();
			}
		} catch (Exception ex) {

		}
	}

	public final void onSurahSelected(AdapterView menu, View item, int gramIndex, long indx) {
		try {
			if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		}
		catch (Exception ex0) {

		}

		if (item == null) return;
		// The tag must be a numeric string. A null or non-numeric tag throws here, after the sheet
		// has already been collapsed.
		int index = Integer.parseInt(item.getTag().toString());

		// In legacy index mode the tag is a page position, and the jump uses that page's surah
		// number.
		if (legacyIndex) {
			Verse line = dataSource.getVerseAtPage(index);
			jumpToPage(line.getSurahNumber());
		} else {
			jumpToPage(index);
		}

		updateHeader();
	}

	public final void stopPlayback() {
		requireHost().closeDrawer();
	}

	public final void onPageItemSelected(AdapterView menu, View item, int number, long pos) {
		bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
		int pageNum = number;
		// The clicked position indexes verseList, and that verse's ayah number is then used as a
		// global index.
		Verse ayahPos = verseList.get(pageNum);
		int ayahIndex = ayahPos.getAyahNumber();
		showPage(dataSource.getVerseAtGlobal(ayahIndex));
		fullscreen = false;
	}

	public final void downloadSvgArchive(DialogInterface dialog, int which) {
		svgDownloading = true;
		// storageDir is concatenated without a separator, so it must end with one. Any earlier
		// svg.zip is removed before downloading again.
		File svgFile = new File(storageDir + "svg.zip");

		if (svgFile.exists()) {
			svgFile.delete();
		}

		ReaderFragment fragment = this;
		// stopPlayback runs as the download callback and only closes the drawer.
		new DownloadTask2(this.requireHost(), fragment::stopPlayback)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						"/kuran/v4/", "svg.zip", storageDir, "svg.zip");

		dialog.dismiss();
	}

	public final void onJuzSelected(AdapterView menu, View item, int number, long key) {
		try {
			if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		} catch (Exception ex) {
		}

		// List positions start at 0, so position 0 looks up number 1.
		int juzLabel = number + 1;
		Verse listItem = dataSource.getVerseByNumber(juzLabel);
		showPage(listItem);
		fullscreen = false;
	}

	public final void onPlayButtonClicked(View v) {
		if (pageList != null && !pageList.getItems().isEmpty()) {
			ImageButton btn = rootView.findViewById(R.id.settingsButtonImageButton);

			try {
				if (playing) {
					playerService.pause();
					btn.setImageResource(R.drawable.ic_play);
					playing = false;
					paused = true;
					if (scrollView != null) {
						scrollView.setDpadDisabled(false);
					}
					if (autoScrollRunning) {
						scrollTask.cancel();
						autoScrollRunning = false;
					}
				}

				// While repeating, this steps back and returns without starting a new range, so
				// everything below is skipped.
				if (playerService.isRepeating()) {
					playerService.previous();
					btn = rootView.findViewById(R.id.infoButtonImageButton);
					btn.setImageResource(R.drawable.ic_bookmark);

					return;
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}

			paused = false;

			if (currentVerse == null)
				currentPage = (Verse) pageList.getItems().get(0);
			else
				currentPage = currentVerse;

			// The saved verse becomes the stop point only when it is at or before the start verse.
			// Otherwise playback runs to FULL_TIMING, the end of the whole text.
			if ((restoreEnabled || hasSavedPosition) && savedVerse <= currentPage.getAyahNumber())
				targetVerse = savedVerse;
			else
				targetVerse = FULL_TIMING;
			verseKey = dataSource.buildVerseKey(currentPage);

			try {
				// A range is set only when the service reports muted. Otherwise the system TTS
				// settings open instead and launchingTts records the launch.
				if (playerService.isMuted()) {
					playerService.setRepeatRange(currentPage.getAyahNumber(), targetVerse, ttsWithRecitation);
					btn = rootView.findViewById(R.id.infoButtonImageButton);
					btn.setImageResource(R.drawable.ic_bookmark_selected);
				} else {
					Intent inx = new Intent();
					inx.setAction(Settings.ACTION_TTS_SETTINGS);
					inx.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					launchingTts = true;
					requireHost().startActivity(inx);
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}

			if (sheetExpanded) {
				slideDown();
			}
		}
	}

	public final void onTajweedColorToggled(View view, CompoundButton btnView, boolean isChecked) {
		prefs10.edit().putBoolean("istecvidcolor", isChecked).apply();

		settingsFlags.tajweedColor = isChecked;

		refreshAdapter();

		// The settings list is refreshed as well so its rows reflect the new color flag.
		QuranFragment.SettingsAdapter adapter = (QuranFragment.SettingsAdapter) ((ListView) view.findViewById(R.id.content)).getAdapter();

		adapter.notifyDataSetChanged();
	}

	public final void onTtsSwitchChanged(CompoundButton btnView, boolean isChecked) {
		if (isChecked) {
			// Only the button being checked updates the value: id 2131428639 means no recitation
			// with TTS, and any other button means with. The preference is written on uncheck too,
			// with the value unchanged.
			ttsWithRecitation = btnView.getId() != 2131428639;
		}

		prefs10.edit().putBoolean("ttswithrecitation", ttsWithRecitation).apply();

		try {
			// Passes launchingTts, not the switch state, to the service.
			playerService.setMuted(launchingTts);
		} catch (Exception ex) {

		}
	}

	public final void openTtsSettings(View view) {
		try {
			Intent ttsSettings = new Intent();
			ttsSettings.setAction(Settings.ACTION_TTS_SETTINGS);
			ttsSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Set before starting the activity, so the flag stays true even if no TTS settings
			// activity exists.
			launchingTts = true;
			requireHost().startActivity(ttsSettings);
		} catch (ActivityNotFoundException noActivity) {
			Toast toast = Toast.makeText(requireHost(), "Your device not has TTS settings activity", Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	public final void onBookmarkSelected(AdapterView adapter, View view, int pos, long id) {
		if (view == null) return;

		try {
			if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		} catch (Exception ex) {
		}

		AyahTranslations b = (AyahTranslations) view.getTag();
		// Verse keys are surah * 1000 + ayah, so surah 2, ayah 255 gives 2255; the same scheme
		// puts FULL_TIMING past every real verse.
		int ayeKey = b.getSurah() * 1000 + b.getAyah();
		Verse listItem = dataSource.getVerseByKey(ayeKey);
		showPage(listItem);
	}

	public boolean onKeyNavigation(int keyCode) {
		// Checks run in order and the first that handles the key returns true. While playing, DPAD
		// up always moves focus to the host content.
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && playing) {
			if (!sheetExpanded) {
				slideUp();
			}

			if (!cardView.hasFocus()) {
				cardView.requestFocus();
				return true;
			}
		}

		if (keyCode == KeyEvent.KEYCODE_DPAD_UP && playing) {
			if (!sheetExpanded) {
				slideUp();
			}

			requireHost().contentView.requestFocus();
			return true;
		}

		if ((keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && isPageView && !suppressFocus && headerView.hasFocus()) {
			if (!sheetExpanded) {
				slideUp();
			}

			if (!cardView.hasFocus()) {
				cardView.requestFocus();
				return true;
			}
		}

		// In night mode with a scroll view, focus moves into the scroll view from outside the card
		// on down, or from the card on up.
		if ((scrollView != null) && nightMode) {
			if (!scrollView.hasFocus() && (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) && !cardView.hasFocus()) {
				scrollView.requestFocus();
				return true;
			}
			else if (!scrollView.hasFocus() && (keyCode == KeyEvent.KEYCODE_DPAD_UP) && cardView.hasFocus()) {
				scrollView.requestFocus();
				return true;
			}
		}

		return false;
	}

	public final void onVerseItemClicked(AdapterView adapter, View view, int pos, long id) {
		if (view == null) return;

		try {
			if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
				bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		} catch (Exception ex) {
		}

		Verse b = (Verse) view.getTag();
		showPage(b);
	}

	/**
	 * Three cases: playing pauses, paused resumes, and anything else starts fresh from the chosen
	 * verse. The first two return early and leave currentPage and targetVerse unchanged.
	 */
	public final void togglePlaybackState() {
		// With no loaded items there is nothing to play, so the call does nothing.
		if (pageList != null && !pageList.getItems().isEmpty()) {
			ImageButton btn = rootView.findViewById(R.id.settingsButtonImageButton);

			try {
				if (playerService.isPlaying()) {
					playerService.pause();

					if (translationAnimator != null) {
						translationAnimator.pause();
					}

					btn.setImageResource(R.drawable.ic_play);
					playing = false;
					panelVisible = false;
					panelPinned = false;
					paused = true;
					if (scrollView != null) {
						scrollView.setDpadDisabled(false);
					}
					if (autoScrollRunning) {
						scrollTask.cancel();
						autoScrollRunning = false;
					}
					return;
				} else if (paused) {
					playerService.pause();

					if (translationAnimator != null) {
						translationAnimator.resume();
					}

					paused = false;
					btn.setImageResource(R.drawable.ic_pause);
					playing = true;
					panelVisible = true;
					if (scrollView != null) {
						scrollView.setDpadDisabled(true);
					}
					if (autoScroll && !autoScrollRunning) {
						startAutoScroll();
					}
					return;
				} else if (playerService.isRepeating()) {
					playerService.previous();
					btn = rootView.findViewById(R.id.infoButtonImageButton);
					btn.setImageResource(R.drawable.ic_bookmark);
				}
			} catch (Exception ex2) {
				ex2.printStackTrace();
			}

			paused = false;

			// With no current verse, start at the range start in range mode, otherwise at the
			// first item of the page list.
			if (currentVerse == null) {
				if (rangeMode) {
					currentPage = dataSource.getVerseByKey(rangeStart);
				} else {
					currentPage = (Verse) pageList.getItems().get(0);
				}
			} else {
				currentPage = currentVerse;
			}

			// Stop point priority: the saved verse (same condition as in onPlayButtonClicked),
			// then the range end in range mode, then FULL_TIMING.
			if ((restoreEnabled || hasSavedPosition) && savedVerse <= currentPage.getAyahNumber()) {
				targetVerse = savedVerse;
			} else if (rangeMode) {
				targetVerse = rangeEnd;
			} else {
				targetVerse = FULL_TIMING;
			}
			verseKey = dataSource.buildVerseKey(currentPage);
			playAudio();
			if (sheetExpanded) {
				slideDown();
			}
		}
	}

	public final void onSelectionModeChanged(CompoundButton btnView, boolean isChecked) {
		// Only the newly checked button acts, so the unchecked sibling does not trigger a second
		// reload. Ids map to modes 0..3, which are persisted as "secimayar".
		if (isChecked) {
			if (btnView.getId() == 2131428639) {
				selectionMode = 0;
				prefs10.edit().putInt("secimayar", 0).apply();
			} else if (btnView.getId() == 2131428643) {
				selectionMode = 1;
				prefs10.edit().putInt("secimayar", 1).apply();
			} else if (btnView.getId() == 2131428644) {
				selectionMode = 2;
				prefs10.edit().putInt("secimayar", 2).apply();
			} else if (btnView.getId() == 2131428645) {
				selectionMode = 3;
				prefs10.edit().putInt("secimayar", 3).apply();
			}

			// This still runs for an unrecognised id, with selectionMode unchanged.
			loadSettingsAndSetup();
		}
	}

	public final void onSeekToPosition(int position) {
		// Position-based stops are relative to the current verse, so there is nothing to seek from
		// without one.
		if (currentVerse == null) return;

		// 0 stops at the last verse in the page list, 1 at the first verse of the current surah,
		// and 2 at the first verse of the current juz. Any other value keeps the previous
		// targetVerse.
		if (position == 0) {
			targetVerse = ((Verse) pageList.getItems().get(pageList.getItems().size() - 1)).getAyahNumber();
		} else if (position == 1) {
			Verse o = dataSource.getFirstVerseOfSurah(currentVerse.getSurahNumber());
			targetVerse = o.getAyahNumber();
		} else if (position == 2) {
			Verse o = dataSource.getFirstVerseOfJuz(currentVerse.getJuzNumber());
			targetVerse = o.getAyahNumber();
		}

		currentPage = currentVerse;
		verseKey = dataSource.buildVerseKey(currentPage);

		try {
			final PlaybackService2 service = playerService;
			if ((service != null) && service.isRepeating()) {
				final ImageButton bookmark = rootView.findViewById(R.id.infoButtonImageButton);
				bookmark.setImageResource(R.drawable.ic_bookmark);
				service.previous();
			}
		} catch (Exception ignored) {
		}

		playAudio();
	}

	/**
	 * Returns the verse under a touch at vertical ratio touchY (0 at top, 1 at bottom) on
	 * pageNumber, or null if none matches. startRatio is measured from the top of the first page
	 * and endRatio from the bottom of the last page. A match outside the active range is still
	 * returned but is not selected or shown.
	 */
	public final Verse findVerseAtPosition(int pageNumber, float touchY) {
		for (int vIndex = 0; vIndex < pageList.getItems().size(); vIndex++) {
			Verse verse = (Verse) pageList.getItems().get(vIndex);

			if (verse.getSpanCount() == 1) {
				if ((verse.getStartPage() == pageNumber) && (touchY >= verse.getStartRatio()) && ((1 - touchY) > verse.getEndRatio())) {
					if (!rangeMode || ((verse.getAyahNumber() >= rangeStart) && (verse.getAyahNumber() <= rangeEnd))) {
						selectedIndex = vIndex;
						showPage(verse);
					}
					return verse;
				}
			} else if (verse.getSpanCount() == 2) {
				// A two-page verse matches below its start on the first page or above its end on
				// the following page.
				if (((verse.getStartPage() == pageNumber) && (touchY >= verse.getStartRatio())) ||
						(((verse.getStartPage() + 1) == pageNumber) && ((1 - touchY) > verse.getEndRatio()))) {
					if (!rangeMode || ((verse.getAyahNumber() >= rangeStart) && (verse.getAyahNumber() <= rangeEnd))) {
						selectedIndex = vIndex;
						showPage(verse);
					}
					return verse;
				}
			} else {
				// A verse spanning three or more pages matches in three ways: below its start on
				// the first page, anywhere on a page strictly between, or above its end on page
				// startPage + spanCount - 1. With spanCount 3 and startPage 10, any touch on page
				// 11 matches.
				if (((verse.getStartPage() == pageNumber) && (touchY >= verse.getStartRatio())) ||
						((pageNumber > verse.getStartPage()) && (pageNumber < (verse.getStartPage() + (verse.getSpanCount() - 1)))) ||
						(((verse.getStartPage() - 1) + verse.getSpanCount() == pageNumber) && ((1 - touchY) > verse.getEndRatio()))) {
					if (!rangeMode || ((verse.getAyahNumber() >= rangeStart) && (verse.getAyahNumber() <= rangeEnd))) {
						selectedIndex = vIndex;
						showPage(verse);
					}
					return verse;
				}
			}

			if (rangeMode) {
				Toast toast = Toast.makeText(requireHost(), getString(R.string.invalidverse), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		return null;
	}

	public final void onSearchItemClicked(AdapterView adapter, View view, int pos, long id) {
		InputMethodManager imm = (InputMethodManager) requireHost().getSystemService(Context.INPUT_METHOD_SERVICE);

		final EditText mSearchView = bottomContainer.findViewById(R.id.editsearch);

		// toggleSoftInput flips the keyboard state, so it is called only while the search field
		// has focus. The keyboard is handled even when the tag is null.
		if (mSearchView.hasFocus()) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
		}

		final LetterEntry table = (LetterEntry) view.getTag();

		if (table == null)
			return;

		showSearchResult(table);
	}

	public final void bindControlButtons() {
		rootView.findViewById(R.id.replayButtonImageButton).setOnClickListener(v -> onReloadClick(v));
		rootView.findViewById(R.id.listButtonImageButton).setOnClickListener(playClickListener2);
		// This button's icon switches between ic_play and ic_pause during playback.
		rootView.findViewById(R.id.settingsButtonImageButton).setOnClickListener(pauseClickListener);
		rootView.findViewById(R.id.infoButtonImageButton).setOnClickListener(bookmarkClickListener2);
	}


	/**
	 * In legacy index mode, position is zero-based against the global index, so position + 1 is
	 * looked up. Otherwise it is a page position.
	 */
	public final void updateVerseInfo(int position, boolean focusPage) {
		try {
			Verse page;

			if (legacyIndex) {
				page = dataSource.getVerseAtGlobal(position + 1);
			} else {
				page = dataSource.getVerseAtPage(position);
			}

			final AutoResizeTextView soraNameTxt = requireHost().menuDialog.findViewById(2131428254);
			soraNameTxt.setText(suraNames.get(page.getSurahNumber() - 1).getName());
			soraNameTxt.invalidate();

			final TextView soraTxt = requireHost().menuDialog.findViewById(2131428252);
			soraTxt.setText(getString(R.string.page) + ": " + String.format("%d", page.getPageNumber()));
			soraTxt.invalidate();
			final TextView juzTxt = requireHost().menuDialog.findViewById(2131428253);
			juzTxt.setText(getString(R.string.juz2) + ": " + String.format("%d", page.getJuzNumber()));
			juzTxt.invalidate();
			// pageIndex holds the surah number in legacy mode and the position otherwise. It is
			// set after the views, so a failure in updating them leaves it unchanged.
			if (legacyIndex) {
				pageIndex = page.getSurahNumber();
			} else {
				pageIndex = position;
			}

			if (focusPage)
				scrollHandler.sendEmptyMessageDelayed(5, 500);
		} catch (Exception ex) {
		}
	}

}
