package app.home2;

import app.callback.CalendarPageCallback;

import app.anim.EaseInterpolator;
import app.arabic.QuranDatabase;
import app.font.FontLoader;
import app.prayer.DateHelper;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;
import app.quran.ChapterInfo;
import app.quran.Verse;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import ui.esma.DrawableIds;

public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {

	public final DateHelper dataStore;
	public boolean needsRefresh=true;
	public Date currentDate;
	public final View.OnClickListener clickListener;

	public View rootView;
	public int clockPendingValue;
	public ViewPager pager;

	public TextView dateTextView;
	public TextView hijriView;

	/**
	 * Holds the arrow's rotation angle on page 0 and its x offset on page 2, and each animation
	 * starts from it.
	 */
	public float startAngle;
	public int screenWidth,screenHeight;
	public float density;
	public PrayerTimesManager cityData;
	public boolean destroyed =false;

	public boolean canShowBanner =false;

	public boolean introShown;
	public boolean darkTheme =false;
	public boolean autoScroll=true;
	public boolean pendingReload;

	public SharedPreferences prefs9;
	public int loadCount;

	// view ids of the pager pages
	public static final int[] pageIds = {0, 1, 2, 3};

	@Override
	public void release() {
		rootView.findViewById(R.id.release).setVisibility(View.VISIBLE);
	}


	/**
	 * position holds a drawable resource id used for the icon. type tells the cells apart.
	 */
	public static class ItemTag {
		public int position;
		public String title;
		public int type;
	}

	/**
	 * Scales the card width by the system font scale, e.g. 1080 / (200 * 1.3 = 260) gives 4. Falls
	 * back to 5 when not even one scaled card fits.
	 */
	public final int computeColumns(int contentWidth, int requestedCardWidth) {
		float fontScale = getResources().getConfiguration().fontScale;
		int scaledCardWidth = (int) (requestedCardWidth * fontScale);
		int columns = contentWidth / scaledCardWidth;
		return columns == 0 ? 5 : columns;
	}

	public final void buildKurbanList(LinearLayout container, HijriCalculator hijri) {
		container.setOrientation(LinearLayout.VERTICAL);

		List<ItemTag> items = new ArrayList<ItemTag>();

		ItemTag meaning = new ItemTag();
		meaning.title = "Kurban\u0131n Anlam\u0131";
		meaning.type = 0;
		meaning.position = R.drawable.hayvan;
		items.add(meaning);

		ItemTag ibadet = new ItemTag();
		ibadet.title = "Kurban \u0130badeti";
		ibadet.type = 1;
		ibadet.position = R.drawable.kurban_kes;
		items.add(ibadet);

		ItemTag tekbir = new ItemTag();
		tekbir.title = "Te\u015frik Tekbirleri";
		tekbir.type = 3;
		tekbir.position = R.drawable.tekbirs;
		items.add(tekbir);

		ItemTag bayram = new ItemTag();
		bayram.title = "Bayram Namaz\u0131";
		bayram.type = 4;
		bayram.position = R.drawable.sunnet_bayram11;
		items.add(bayram);

		ItemTag ayet = new ItemTag();
		ayet.title = "Ayetler";
		ayet.type = 5;
		ayet.position = R.drawable.buton9;
		items.add(ayet);

		ItemTag hadis = new ItemTag();
		hadis.title = "Hadisler";
		hadis.type = 6;
		hadis.position = R.drawable.buton10;
		items.add(hadis);

		// Each cell is a third of screenHeight wide, e.g. 1920 gives 640px.
		int columns = screenHeight / 3;
		int rowHeight = 0;
		int headerTextSize = 0;

		// Widths 320, 360, 361-609 and 610 or more get fixed row heights and text sizes. Any other
		// width leaves row height, text size and cell width at 0.
		if (this.screenWidth == 320) {
			rowHeight = (int) (65 * density);
			headerTextSize = 10;
		} else if (this.screenWidth == 360) {
			rowHeight = (int) (70 * density);
			headerTextSize = 13;
		} else if (this.screenWidth > 360 && this.screenWidth < 610) {
			rowHeight = (int) (95 * density);
			headerTextSize = 13;
		} else if (this.screenWidth > 609) {
			rowHeight = (int) (95 * density);
			headerTextSize = 16;
		} else {
			columns = 0;
		}

		ScrollView scroll = new ScrollView(this.getHostActivity());
		scroll.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		LinearLayout inner = new LinearLayout(this.getHostActivity());
		inner.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		inner.setOrientation(LinearLayout.VERTICAL);
		inner.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

		TextView title = new TextView(this.getHostActivity());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
		titleParams.setMargins(0, (int) (15 * density), 0, (int) (-15 * density));
		title.setLayoutParams(titleParams);
		title.setTextColor(Color.parseColor("#abd727"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setText("Kurban Özel");
		title.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		Typeface tf = FontLoader.loadTypeface(this.getHostActivity(), 2131296276);
		if (tf != null) {
			title.setTypeface(tf);
		}
		inner.addView(title);

		LinearLayout headerRow = new LinearLayout(this
				.getHostActivity());
		titleParams.setMargins(0, (int) (-1 * density), 0, 0);
		headerRow.setLayoutParams(titleParams);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerRow.setGravity(Gravity.CENTER);
		headerRow.setPadding((int) (8 * density), 0, (int) (8 * density), 0);

		TextView hijDayMonth = new TextView(this
				.getHostActivity());
		hijDayMonth.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.5f));
		hijDayMonth.setTextColor(Color.WHITE);
		hijDayMonth.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		hijDayMonth.setGravity(Gravity.LEFT);
		String[] months = this.getResources().getStringArray(
				2130903059);
		hijDayMonth.setText(hijri.getDay() + " "
				+ months[hijri.getMonth() - 1]);

		hijriView = new TextView(this
				.getHostActivity());
		hijriView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2, 0.5f));
		hijriView.setTextColor(Color.WHITE);
		hijriView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// The id lets this view be found with findViewById after the list is built.
		hijriView.setId(R.id.prayerTimeDatehijri);
		hijriView.setGravity(Gravity.RIGHT);

		headerRow.addView(hijDayMonth);
		headerRow.addView(hijriView);
		inner.addView(headerRow);

		ImageView banner = new ImageView(this
				.getHostActivity());
		LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams((int) (200 * density), -2);
		// The negative margin pulls the banner 5dp up under the header row.
		bannerParams.setMargins(0, (int) (-5 * density), 0, 0);
		banner.setLayoutParams(bannerParams);
		banner.setImageResource(R.drawable.arefe_banner1);
		inner.addView(banner);

		for (int row = 0; row < 2; row++) {
			LinearLayout rowLayout = new LinearLayout(this
					.getHostActivity());
			rowLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, rowHeight));
			rowLayout.setGravity(Gravity.LEFT | Gravity.TOP);
      rowLayout.setOrientation(LinearLayout.HORIZONTAL);

			for (int col = 0; col < 3; col++) {
				// Items fill two rows of three. Cell (1, 2) is index 5. The catch ends a row early
				// if the list holds fewer than six items.
				int itemIndex = row * 3 + col;
				ItemTag item;
				try {
					item = items.get(itemIndex);
				} catch (Exception e) {
					break;
				}

				LinearLayout cell = new LinearLayout(this
						.getHostActivity());
				cell.setLayoutParams(new LinearLayout.LayoutParams(columns, rowHeight));
        cell.setOrientation(LinearLayout.VERTICAL);
				cell.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

				ImageView icon = new ImageView(this
						.getHostActivity());
				// The icon is 65% wide and 60% tall of the row height. A 190px row gives 123 x
				// 114.
				int iconWidth = (int) (rowHeight * 65 / 100);
				int iconHeight = (int) (rowHeight * 60 / 100);
				LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
				icon.setLayoutParams(iconParams);
				Glide.with(icon)
						.load(item.position)
					.into(icon);
				cell.addView(icon);

				// Type 4 gets a time overlay only when the dstEndDate preference is set and falls
				// in the current year. getYear is year minus 1900 on both sides, so the comparison
				// holds.
				if (item.type == 4
						&& cityData.getLongPref(PrayerTimesManager.dstEndDate) > 0) {
					Date endDate = new Date(cityData
							.getLongPref(PrayerTimesManager.dstEndDate));
					if (endDate.getYear() == (new Date()).getYear()) {
						LinearLayout dateBox = new LinearLayout(
								this.getHostActivity());
						LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
						// The negative top margin equals the icon height, so the box sits on top
						// of the icon instead of below it.
						dateParams.setMargins(0, -(int) (rowHeight * 60 / 100), 0, 0);
						dateBox.setLayoutParams(dateParams);
						dateBox.setOrientation(LinearLayout.VERTICAL);
						dateBox.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

						TextView cityName = new TextView(
								this.getHostActivity());
						LinearLayout.LayoutParams cityParams = new LinearLayout.LayoutParams(-1, -2);
						cityName.setLayoutParams(cityParams);
						cityName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
						int activeCity = cityData.getActiveCityIndex();
						// Index 0 uses the location name, and any higher index uses the active
						// city's name.
						String cityLabel = activeCity > 0 ? cityData
								.getActiveCity().name : cityData
								.getLocationName();
						cityName.setText(cityLabel + "");
						cityName.setTextColor(Color.parseColor("#a9c949"));
						cityName.setGravity(Gravity.CENTER);
						dateBox.addView(cityName);

						TextView timeText = new TextView(
								this.getHostActivity());
						LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(-1, -2);
						timeParams.setMargins(0, -(rowHeight / 20), 0, 0);
						timeText.setLayoutParams(timeParams);
						timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						StringBuilder timeLabel = new StringBuilder();
						// Zero-padded 24-hour time, e.g. 7:05 becomes "07:05".
						timeLabel.append(String.format("%02d",
								endDate.getHours()));
						timeLabel.append(":");
						timeLabel.append(String.format("%02d",
								endDate.getMinutes()));
						timeText.setText(timeLabel.toString());
						timeText.setTextColor(Color.parseColor("#a9c949"));
						timeText.setGravity(Gravity.CENTER);
						dateBox.addView(timeText);

						cell.addView(dateBox);
					}
				}

				TextView cellText = new TextView(this
						.getHostActivity());
				LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
				// The margin is in pixels taken from the sp text size, e.g. 13 gives -4px.
				textParams.setMargins(0, -(headerTextSize / 3), 0, 0);
				cellText.setLayoutParams(textParams);
				cellText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				cellText.setTextColor(Color.WHITE);
				cellText.setTextSize(TypedValue.COMPLEX_UNIT_SP, headerTextSize);
				cellText.setText(item.title);
				cell.addView(cellText);

				cell.setOnClickListener(clickListener);
				// The shared clickListener tells cells apart only by this ItemTag.
				cell.setTag(item);
				rowLayout.addView(cell);
			}

			inner.addView(rowLayout);
		}

		scroll.addView(inner);
		container.addView(scroll);
	}

	public final void showBanner() {
		// Does nothing before the date view exists, or while canShowBanner is false.
		if (dateTextView == null) {
			return;
		}
		if (canShowBanner) {
			needsRefresh = true;
			dateTextView.setVisibility(View.VISIBLE);
		}
	}


	public final void showFirstDialog() {
		Dialog dialog = new Dialog(this.getHostActivity(),
				android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.star_rating);
		Button starButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		starButton.setOnClickListener(v -> rateApp(dialog, v));
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		cancelButton.setOnClickListener(v -> dismissDialog4(dialog, v));
		// show() is skipped once destroyed. Exceptions it throws while the host window is going
		// away are swallowed.
		try {
			if (!destroyed) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	public final void showDayDialog() {
		Dialog dialog = new Dialog(this.getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dlg);
		Button okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
		okButton.setOnClickListener(v -> openKhatmPage(dialog, v));
		QuranDatabase quranDb = new QuranDatabase(
				this.getHostActivity(), 5);
		int pageNum = clockPendingValue;
		// clockPendingValue is the page number, clamped to at least 0. The header comes from the
		// first verse on that page.
		Verse firstVerse = (Verse) quranDb.loadPage(Math.max(pageNum, 0), false, false).getVerses().get(0);
		TextView surahHeader = (TextView) dialog.findViewById(R.id.textSureAdi);
		String surahInfo = firstVerse.getNumber()
				+ ". "
				+ this.getString(R.string.sure)
				+ " "
				+ ((ChapterInfo) quranDb.getSurahs().get(firstVerse.getSurahNumber() - 1))
						.getName() + " "
				+ this.getString(R.string.dNo);
		surahHeader.setText(surahInfo);
		TextView pageLabel = (TextView) dialog.findViewById(R.id.textSayfa);
		pageLabel.setText(Math.max(clockPendingValue, 0) + ".");
		TextView verseText = (TextView) dialog.findViewById(R.id.dayVerse);
		String firstVerseText = firstVerse.getText();
		Typeface quranFont = FontLoader.loadTypeface(this
				.getHostActivity(), 2131296271);
		// Shows the first two words plus "...". With fewer than two spaces, secondSpaceIndex is
		// -1, substring throws, and the whole text is shown.
		int spaceIndex = firstVerseText.indexOf(' ');
		int secondSpaceIndex = firstVerseText.indexOf(' ', spaceIndex + 1);
		verseText.setTypeface(quranFont);
		try {
			verseText.setText(firstVerseText.substring(0, secondSpaceIndex)
					+ "...");
		} catch (Exception e) {
			verseText.setText(firstVerseText);
		}
		try {
			if (!destroyed) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}

	public final void showKurbanMenu() {
		Dialog dialog = new Dialog(this.getHostActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.kurban_menu);
		TextView title = (TextView) dialog.findViewById(R.id.kurban_menu_title);
		title.setText("Oru\u00e7, Namaz");
		LinearLayout fasting = (LinearLayout) dialog
				.findViewById(R.id.kurban_menu_oruc_namaz_kaza_layout);
		// Relies on the layout: each row's first child is a LinearLayout whose first child is the
		// name TextView.
		TextView fastingName = (TextView) ((LinearLayout) fasting.getChildAt(0))
				.getChildAt(0);
		fastingName.setText("Oru\u00e7");
		fasting.setOnClickListener(v -> openFastingBook(dialog, v));
		LinearLayout salat = (LinearLayout) dialog
				.findViewById(R.id.kurban_menu_salat_qaza_layout);
		TextView salatName = (TextView) ((LinearLayout) salat.getChildAt(0))
				.getChildAt(0);
		salatName.setText("Namaz");
		salat.setOnClickListener(v -> openSalatBook(dialog, v));
		try {
			if (!destroyed) {
				dialog.show();
			}
		} catch (Exception e) {
		}
	}


	public void reloadSettings() {
		darkTheme =prefs9.getBoolean("v2isgray",false);
		// The theme flag is read first so the onResume call rebuilds with it.
		onResume();
	}


	public final void animateSlide(){
		// Only on page 2, whose view id comes from pageIds.
		if(pager.getCurrentItem()!=2)return;

		View pageView = pager.findViewById(pageIds[2]);
		if(pageView==null)return;



		float xpos = pixelsForMinutes(minutesUntilHour());
		LinearLayout arrow =  ((LinearLayout)pageView.findViewById(R.id.arrowLayout));
		if(arrow==null)return;

		TextView t =  (TextView) pageView.findViewById(R.id.sunTime);
		t.setText("");

		ImageView ic1 =  ( (ImageView)arrow.findViewById(R.id.arrowLeft) );
		ImageView ic2 =   ( (ImageView)arrow.findViewById(R.id.arrowRight) );

		float targetX=0;
		// Past the midpoint the right arrow is used. It is shifted back by the layout width less
		// 3dp so its tip lands on xpos. The left arrow is shifted only 1.5dp.
		if (xpos>screenHeight / 2) {
			ic1.setVisibility(View.GONE);
			ic2.setVisibility(View.VISIBLE);
			int w =  arrow.getLayoutParams().width-(int) (3 * density);
			targetX = xpos - w ;
		}else{
			ic1.setVisibility(View.VISIBLE);
			ic2.setVisibility(View.GONE);
			int w =  (int) (1.5f * density);
			targetX = xpos -w ;
		}



		if (autoScroll) {
			Animation animation = new TranslateAnimation(
					startAngle, targetX,
					0, 0);

			animation.setDuration(600);
			animation.setInterpolator(new EaseInterpolator());
			animation.setFillAfter(true);
			float  endX = targetX;
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {
				}

				// The long slide plays once. Afterwards autoScroll is off and the end position is
				// passed on.
				@Override
				public void onAnimationEnd(Animation arg0) {
					setAutoScroll(PrayerTimesFragment.this, false);
					setTimeZoneOffset(PrayerTimesFragment.this, endX);
				}
			});
			arrow.startAnimation(animation);
		}else {
			Animation animation = new TranslateAnimation(
					startAngle, targetX,
					0, 0);
			animation.setDuration(100);
			animation.setInterpolator(new EaseInterpolator());
			animation.setFillAfter(true);


			arrow.startAnimation(animation);
		}

		// Only the short path records the target here. After the long path, startAngle is left
		// unchanged.
		if(autoScroll == false)startAngle = targetX;

	}



	/**
	 * scroll/ place display arrow for current day according to current time
	 */
	public final void animateArrow() {
		if (pager.getCurrentItem()>0)return;

		Date now = new Date();
		long diff = now.getTime() - currentDate.getTime();
		// Runs at most once a second. currentDate is refreshed before the view lookups, so the
		// limit applies even when the page is missing.
		if(diff<1000) return;

		currentDate = new Date();

		if(pager.findViewById(0)==null) return;

		View pageView = pager.findViewById(0);
		ImageView arrow = (ImageView) pageView
				.findViewById(R.id.arrowRight);
		if(arrow==null)return;

		// Pivot at (0.5, 1) relative to the arrow swings it around the middle of its bottom edge.
		float toAngle = dayProgressAngle() - 90;
		float ang = startAngle;
		if (autoScroll) {
			Animation animation = new RotateAnimation(
					ang, toAngle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 1);

			// Longer sweeps from further left get less time: below -50 degrees it takes 800 ms,
			// below 10 it takes 1000 ms, otherwise 1400 ms.
			if (toAngle < -50)
				animation.setDuration(800);
			else if (toAngle < 10)
				animation.setDuration(1000);
			else
				animation.setDuration(1400);
			animation.setInterpolator(new OvershootInterpolator());
			animation.setFillAfter(true);
			arrow.startAnimation(animation);
			// The long overshoot sweep plays only once. Later calls use the 100 ms step from
			// startAngle.
			autoScroll=  false;
		}else {
			Animation animation = new RotateAnimation(
					ang, toAngle, Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, 1);
			animation.setDuration(100);
			animation.setInterpolator(new EaseInterpolator());
			animation.setFillAfter(true);
			arrow.startAnimation(animation);
			startAngle = toAngle;
		}

		// autoScroll is false after either branch, so this always runs, and the next rotation
		// starts from this angle.
		if(autoScroll == false)startAngle = toAngle;

	}


	/**
	 * Adds the card of the current esma and moves on to the next one once the stored date has passed.
	 */
	public final void addSonesmaCard(LinearLayout container) {
		// Any failure leaves the container partly built and skips the preference update.
		try {
			container.setOrientation(LinearLayout.HORIZONTAL);

			String lastEsmaDate = prefs9.getString("sonesmatarihi",
					"01.01.2012");
			int lastEsmaId = prefs9.getInt("sonesmaid", 0);

			Date esmaDate = dataStore.parseDotDate(lastEsmaDate);
			// The stored date is moved to 23:59:59, so introShown becomes true only once that
			// whole day is over. The default "01.01.2012" makes a first run count as passed.
			esmaDate.setHours(23);
			esmaDate.setMinutes(59);
			esmaDate.setSeconds(59);

			Date today = new Date();
			introShown = esmaDate.getTime() <= today.getTime();

			String[] esmaNames = getResources().getStringArray(
					R.array.esma_names);
			String[] esmaDescriptions = getResources().getStringArray(
					R.array.esma_description);
			// When the stored day has passed, lastEsmaId is the id saved for today and is shown.
			// Otherwise it is the next id, so the card shown earlier today is lastEsmaId - 1.
			int idx = introShown ? lastEsmaId : lastEsmaId - 1;
			if (idx == 99)
				idx = 0;

			// The drawable, name and description arrays share the same index, so they must stay
			// the same length and order.
			int imageRes = DrawableIds.drawableIds[idx];

			ImageView image = new ImageView(this.getHostActivity());
			LinearLayout.LayoutParams imageParams;
			// Widths 320 and 360 use the small image, and all others use 250 x 140 dp.
			if (screenWidth == 320) {
				imageParams = new LinearLayout.LayoutParams(
						(int) (170 * density), (int) (107 * density));
			} else if (screenWidth == 360) {
				imageParams = new LinearLayout.LayoutParams(
						(int) (170 * density), (int) (107 * density));
			} else {
				imageParams = new LinearLayout.LayoutParams(
						(int) (250 * density), (int) (140 * density));
			}
			imageParams.setMargins(0, (int) (10 * density), 0, 0);
			image.setLayoutParams(imageParams);
			image.setImageResource(imageRes);
			image.setPadding((int) (10 * density), 0, 0, 0);
			image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			TextView nameView = new TextView(this.getHostActivity());
			nameView.setTextColor(getResources().getColor(
					R.color.premium_dark_green));
			if (screenWidth == 320) {
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
			} else {
				nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			}

			ScrollView scroll = new ScrollView(this.getHostActivity());
			LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(
					-2, -1, 0.5f);
			scroll.setLayoutParams(scrollParams);

			LinearLayout content = new LinearLayout(this.getHostActivity());
			content.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);

			content.addView(image);
			content.addView(nameView);
			nameView.setText(esmaNames[idx]);
			nameView.setGravity(Gravity.CENTER);
			nameView.setPadding((int) (10 * density), 0,
					(int) (10 * density), (int) (10 * density));

			TextView desc = new TextView(this.getHostActivity());
			desc.setTextColor(Color.WHITE);
			desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			desc.setText(esmaDescriptions[idx]);
			desc.setPadding((int) (10 * density), 0,
					(int) (10 * density), (int) (10 * density));
			desc.setGravity(Gravity.CENTER);
			content.addView(desc);

			container.addView(scroll);
			ImageView arrow = new ImageView(this.getHostActivity());
			LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
					(int) (15 * density), (int) (15 * density));
			arrow.setLayoutParams(arrowParams);
			Glide.with(arrow)
					.load(R.drawable.sagok)
			.into(arrow);
			// The click listener gets the stored id, not the index shown.
			int clickId = lastEsmaId;
			content.setOnClickListener(v -> openEsmaCard(clickId, v));

			container.addView(arrow);
			container.setGravity(Gravity.CENTER);
			scroll.addView(content);

			if (introShown) {
				SharedPreferences.Editor editor = prefs9.edit();
				editor.putString("sonesmatarihi",
						dataStore.formatDotDate(new Date()));
				int nextId = lastEsmaId + 1;
				// Ids run from 0 to 98 and then wrap. Only a passed day saves today's date and the
				// next id, so the card changes at most once a day.
				if (nextId > 98)
					nextId = 0;
				editor.putInt("sonesmaid", nextId);
				editor.apply();
			}

		} catch (Exception e) {
		}
	}


	public class PermissionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			try {
				String action = intent.getAction();

      // A switch on a null String throws, hence the early return.
      if (action == null) return;
      switch (action) {
        case "com.draverio.ezanvakti.permission_granted":
          // A missing code reads as -1 and matches neither branch. Code 2 is the ezan permission
          // and code 1 is notifications.
          if (intent.getIntExtra("code", -1) == 2)
            onEzanPermissionGranted(PrayerTimesFragment.this);
          if (intent.getIntExtra("code", -1) == 1)
            onNotificationPermissionGranted(PrayerTimesFragment.this);
          break;
        case "com.draverio.ezanvakti.permission_not_granted":
          // On a refused code 2 the city pager moves to page 1, but only when it has more than one
          // page.
          if (intent.getIntExtra("code", -1) == 2
              && getPagerItems(PrayerTimesFragment.this).getCount() > 1)
            cityPager.setCurrentItem(1);
          break;
      }
			} catch (Exception e) {
			}

		}
	}


}
