package app.home2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import calendar.CalendarPageCallback;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;
import com.draverio.ezanvakti.util.RadioChart;
import com.draverio.ezanvakti.util.VerticalTextView;
import fonts.FontLoader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import app.prayer.PrayerTimes;
import app.prayer.PrayerTimesManager;
import app.prayer.SettingsFragment;

/*
 * Builds the menu of special-day tiles, updates the tab labels,
 * the countdown and the current prayer label, and draws the day timeline.
 */
public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
	/**
	 * Holds the active city and its timed events; the feast-prayer tile and all kerahat widths
	 * below read from it.
	 */
	public PrayerTimesManager cityData;
	public boolean tabletMode = false;
	public boolean darkTheme = false;
	public boolean showMarkers;
	public PrayerTimes prayerTimes;
	public RadioChart radioChart;
	public ViewPager pager;
	public TextView countdownView;
	/**
	 * A negative value means reading has not started: the Fenmevio tile then shows "Başlat" instead
	 * of a page number.
	 */
	public int clockPendingValue;
	public TextView hijriView;	
	public float density;
	public int screenWidth;
	public int screenHeight;

	public static final int[] pageIds = new int[]{0,1,2,3};
	
	/**
	 * Reacts to permission results. A null action makes requireNonNull throw, and the empty catch
	 * drops the broadcast.
	 */
	public class PermissionReceiver extends BroadcastReceiver {
		
		public PermissionReceiver() {}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				Objects.requireNonNull(action);
				if (action.equals("com.draverio.ezanvakti.permission_granted")) {
					if (intent.getIntExtra("code", -1) == 2) {
						PrayerTimesFragment.onPermissionCode2Granted(PrayerTimesFragment.this);
					}
					if (intent.getIntExtra("code", -1) == 1) {
						PrayerTimesFragment.onPermissionCode1Granted(PrayerTimesFragment.this);
					}
				}else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted")
						&& intent.getIntExtra("code", -1) == 2 && PrayerTimesFragment.getPagerItems(PrayerTimesFragment.this).getItemCount() > 1) {
					PrayerTimesFragment.this.cityPager.setCurrentItem(1);
				}
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Builds the special-day menu inside the given cell: a title, a date band, a pattern bar, then
	 * two rows of up to four tiles each.
	 */
	public final void buildMenu(LinearLayout cell, HijriCalculator today) {
		int buttonWidth = 0;
		int buttonHeight = 0;
		int labelSize = 0;
		
		cell.setOrientation(LinearLayout.VERTICAL);
		
		List<ItemTag> allItems = new ArrayList<ItemTag>();
		
		ItemTag item5 = new ItemTag();
		item5.title = "Oruç, Namaz";
		item5.type = 0; 
		// The position field holds a drawable id, not an index; it is passed straight to
		// setImageResource.
		item5.position = R.drawable.ramazan_1;
		allItems.add(item5);
		ItemTag item6 = new ItemTag();
		item6.title = "Zekatmatik";
		item6.type = 1;
		item6.position = R.drawable.zekatmatik;
		allItems.add(item6);
		ItemTag item1 = new ItemTag();
		item1.title = "İmsakiye";
		item1.type = 3;
		item1.position = R.drawable.ramazan_2; 
		allItems.add(item1);
		ItemTag item9 = new ItemTag();
		item9.title = "Bayram Namazi";
		item9.type = 4;
		item9.position = R.drawable.bayram;
		allItems.add(item9);
		ItemTag item10 = new ItemTag();
		item10.title = "Ramazan Davulu";
		item10.type = 5;
		item10.position = R.drawable.ramazan_c;
		allItems.add(item10);
		ItemTag item3 = new ItemTag();
		item3.title = getString(R.string.hayatistatistikleri);
		item3.type = 6;
		item3.position = R.drawable.istatistik;
		allItems.add(item3);
		ItemTag item12 = new ItemTag();
		item12.title = "Hatimim";
		item12.type = 7;
		item12.position = R.drawable.bayram;
		allItems.add(item12);
		ItemTag itemAdsFree = new ItemTag();
		itemAdsFree.title = "Reklamsız Versiyon";
		itemAdsFree.type = 2;
		itemAdsFree.position = R.drawable.adsfree;
		
		// Widths below 320 or from 321 to 359 match no branch, so the tile sizes and the label
		// size stay 0.
		if (screenWidth == 320) {
			buttonWidth = screenHeight /4;
			buttonHeight = (int)(density * (float)65);
			labelSize = 10;
		}else if (screenWidth == 360) {
			buttonWidth = screenHeight /4;
			buttonHeight = (int)(density * (float)70);
			labelSize = 13;
		}else if (screenWidth > 360 && screenWidth < 610) {
			buttonWidth = screenHeight / 4;
			buttonHeight = (int)(density * (float)95);
			labelSize = 13;
		}else if (screenWidth > 609) {
			buttonWidth = screenHeight /4;
			buttonHeight = (int)(density * (float)95);
			labelSize = 16;
		}
		
		ScrollView scrollWrap = new ScrollView(getHostActivity());
		LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollWrap.setLayoutParams(scrollParams);
		
		LinearLayout gridColumn = new LinearLayout(getHostActivity());
		LayoutParams gridParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		gridColumn.setLayoutParams(gridParams);
		gridColumn.setOrientation(LinearLayout.VERTICAL);
		gridColumn.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		
		// Ramazan Özel başlığı
		TextView ramazanOzelBaslik = new TextView(getHostActivity());
		LinearLayout.LayoutParams baslikParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		baslikParams.setMargins(0, (int)(density*15), 0, (int)(density*-10));
		ramazanOzelBaslik.setLayoutParams(baslikParams);
		ramazanOzelBaslik.setTextColor(Color.parseColor("#abd727"));
		ramazanOzelBaslik.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		ramazanOzelBaslik.setText("Ramazan Özel");
		ramazanOzelBaslik.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		try {
			Typeface arkabulutlarFont = FontLoader.getFont(getHostActivity(), R.raw.arkabulutlar);
			if (arkabulutlarFont != null) {
				ramazanOzelBaslik.setTypeface(arkabulutlarFont);
			}
		} catch (Exception e) {}
		gridColumn.addView(ramazanOzelBaslik);
		
		// Tarih satırı
		LinearLayout bantSatir = new LinearLayout(getHostActivity());
		baslikParams.setMargins(0, (int)(density*-10), 0, 0);
		bantSatir.setLayoutParams(baslikParams);
		bantSatir.setOrientation(LinearLayout.HORIZONTAL);
		bantSatir.setGravity(Gravity.CENTER);
		bantSatir.setPadding((int)(density * 8), 0, (int)(density * 8), 0);
		
		// Sol taraf: gün ve ay adı
		TextView sagTarihLabel = new TextView(getHostActivity());
		LinearLayout.LayoutParams label1Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.50f);
		sagTarihLabel.setLayoutParams(label1Params);
		sagTarihLabel.setTextColor(Color.WHITE);
		sagTarihLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		sagTarihLabel.setGravity(Gravity.LEFT);
		// Month is taken as 1-based: month 1 picks the first entry of the months array.
		sagTarihLabel.setText(today.getDay()+" "+getResources().getStringArray(R.array.months)[today.getMonth()-1]);
		
		// Sağ taraf: metni başka yerde doldurulur
		TextView solTarihLabel = new TextView(getHostActivity());
		LinearLayout.LayoutParams label2Params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0.50f);
		solTarihLabel.setLayoutParams(label2Params);
		solTarihLabel.setTextColor(Color.WHITE);
		solTarihLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		solTarihLabel.setId(R.id.todayslabel);
		solTarihLabel.setGravity(Gravity.RIGHT);
		// Kept so the right-hand date label can be filled after the menu is built.
		hijriView = solTarihLabel;
		
		bantSatir.addView(sagTarihLabel);
		bantSatir.addView(solTarihLabel);
		gridColumn.addView(bantSatir);
		
		ImageView iLayout = new ImageView(getHostActivity());
		LinearLayout.LayoutParams iLayoutParams = new LinearLayout.LayoutParams((int)(density * 200), LayoutParams.WRAP_CONTENT);
		iLayoutParams.setMargins(0, (int)(density*-5), 0, 0);
		iLayout.setLayoutParams(iLayoutParams);
		iLayout.setImageResource(R.drawable.iconpatterndatabar);
		gridColumn.addView(iLayout);
		
		// Always build 2 rows
		for (int r = 0; r < 2; r++) {		
			LinearLayout singleRow = new LinearLayout(getHostActivity());
			LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,buttonHeight);
			singleRow.setLayoutParams(rowParams);
			singleRow.setGravity(Gravity.LEFT|Gravity.TOP);
			singleRow.setOrientation(LinearLayout.HORIZONTAL);
			
			for (int c = 0; c < 4; c++) {
				ItemTag tile = null;
				try {
					// Seven tiles are in the list, so the second row gets three. Reading past the
					// end throws, and the break ends that row.
					tile = allItems.get(r * 4 + c);
				} catch (Exception ignored) {
					break;
				}
				
				LinearLayout tileCell = new LinearLayout(getHostActivity());
				LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(buttonWidth,buttonHeight);
				tileCell.setLayoutParams(cellParams);
				tileCell.setOrientation(LinearLayout.VERTICAL);
				tileCell.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				
				ImageView tileImage = new ImageView(getHostActivity());
				// The icon takes 65% of the row height in width and 60% in height. For example, a
				// 190 px row gives a 123 x 114 px icon.
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((buttonHeight*65)/100, (buttonHeight*60)/100);
				tileImage.setLayoutParams(imgParams);
				tileImage.setImageResource(tile.position);
				tileCell.addView(tileImage);
				
				// Bayram namazı: bu yıl için kayıtlı vakit varsa konum adını ve saati göster
				if (tile.type == 4 && cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate) > 0 && new Date(cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate)).getYear() == new Date().getYear()) {
					LinearLayout dayTimeHost = new LinearLayout(getHostActivity());
					LinearLayout.LayoutParams timeHostParams = new LinearLayout.LayoutParams((buttonHeight*65)/100, (buttonHeight*60)/100);
					// A negative top margin equal to the icon height lays this box over the icon
					// instead of below it.
					timeHostParams.setMargins(0,-(buttonHeight * 60)/100, 0, 0);
					dayTimeHost.setLayoutParams(timeHostParams);
					dayTimeHost.setOrientation(LinearLayout.VERTICAL);
					dayTimeHost.setGravity(Gravity.CENTER);
					
					TextView dayNumberText = new TextView(getHostActivity());
					dayNumberText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					dayNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
					// Uses the active city's name when its index is above 0, otherwise the located
					// place name.
					dayNumberText.setText(""+(cityData.getActiveCityIndex() > 0 ? cityData.getActiveCity().name : cityData.getLocationName()));
					dayNumberText.setTextColor(Color.parseColor("#a9c949"));
					dayNumberText.setGravity(Gravity.CENTER);
					dayTimeHost.addView(dayNumberText);
					
					Date sahurTime = new Date(cityData.getTimeWithDelay(PrayerTimesManager.dstStartDate));
					// Zero-padded 24-hour time. For example, 5 h 7 min shows as "05:07".
					String sahurDate1 = String.format("%02d", sahurTime.getHours())+":"+String.format("%02d", sahurTime.getMinutes());
					TextView shortDayText = new TextView(getHostActivity());
					LinearLayout.LayoutParams shortParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					shortParams.setMargins(0,-(buttonHeight/20), 0, 0);
					shortDayText.setLayoutParams(shortParams);
					shortDayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					shortDayText.setText(sahurDate1);
					shortDayText.setTextColor(Color.parseColor("#a9c949"));
					shortDayText.setGravity(Gravity.CENTER);
					dayTimeHost.addView(shortDayText);
					
					tileCell.addView(dayTimeHost);
				// Fenmevio: sayfa numarasını ya da başlat yazısını göster
				} else if (tile.type == 7) {
					LinearLayout fenmevioContainer = new LinearLayout(getHostActivity());
					LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams((buttonHeight*65)/100, (buttonHeight*60)/100);
					containerParams.setMargins(0,-(buttonHeight * 60)/100, 0, 0);
					fenmevioContainer.setLayoutParams(containerParams);
					fenmevioContainer.setOrientation(LinearLayout.VERTICAL);
					fenmevioContainer.setGravity(Gravity.CENTER);
					
					TextView fenmevioPageText = new TextView(getHostActivity());
					fenmevioPageText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					fenmevioPageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
					fenmevioPageText.setTextColor(Color.parseColor("#a9c949"));
					fenmevioPageText.setGravity(Gravity.CENTER);
					fenmevioContainer.addView(fenmevioPageText);
					
					TextView fenmevioPlaceholder = new TextView(getHostActivity());
					LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					placeholderParams.setMargins(0,-(buttonHeight/15), 0, 0);
					fenmevioPlaceholder.setLayoutParams(placeholderParams);
					fenmevioPlaceholder.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					fenmevioPlaceholder.setTextColor(Color.parseColor("#a9c949"));
					fenmevioPlaceholder.setGravity(Gravity.CENTER);
					fenmevioContainer.addView(fenmevioPlaceholder);
					
					// With no page stored, the number is hidden and only the start text remains.
					if (clockPendingValue < 0) {
						fenmevioPageText.setVisibility(View.GONE);
						fenmevioPlaceholder.setText("Başlat");
					}else {
						try {
							fenmevioPageText.setText(clockPendingValue+".");
							fenmevioPlaceholder.setText(getString(R.string.sayfa));
						} catch (Exception e) {}
					}
					
					tileCell.addView(fenmevioContainer);
				}
				
				TextView cellLabel = new TextView(getHostActivity());
				LinearLayout.LayoutParams labelParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				// Pulls the label up by a third of labelSize in pixels. For example, 13 gives a 4
				// px overlap and 10 gives 3 px.
				labelParams2.setMargins(0,-(labelSize / 3), 0, 0);
				cellLabel.setLayoutParams(labelParams2);
				cellLabel.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
				cellLabel.setTextColor(Color.WHITE);
				cellLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelSize);
				cellLabel.setText(tile.title);
				tileCell.addView(cellLabel);
				
				tileCell.setOnClickListener(gridClickListener);
				// The tag carries the ItemTag, so the shared listener can tell tiles apart by
				// type.
				tileCell.setTag(tile);
				singleRow.addView(tileCell);
			}
			
			gridColumn.addView(singleRow);
		}
		
		scrollWrap.addView(gridColumn);
		
		cell.addView(scrollWrap);
	}
	
	/**
	 * Describes one menu tile. type is the key the click listener can read back, and position is a
	 * drawable resource id.
	 */
	public static class ItemTag {
		public String title;
		public int type;
		public int position;
		
		public ItemTag() {}
	}
	
	/**
	 * Any lookup failure is swallowed, for example when the page view is not yet attached.
	 */
	public final void updateTabLabels() {
		try {
			if (pager.getCurrentItem() == 0) {
				((TextView)pager.findViewById(pageIds[0]).findViewById(R.id.mesai)).setText(R.string.kabe);
				((ImageView)pager.findViewById(pageIds[0]).findViewById(R.id.moonsun)).setImageResource(R.drawable.posdark);
			}else if (pager.getCurrentItem() == 1) {
				TextView todayMarkerText = (TextView)pager.findViewById(pageIds[1]).findViewById(R.id.sunrise);
				todayMarkerText.setText(R.string.kabe);
				todayMarkerText.setTextColor(getResources().getColor(R.color.white));
			}
		}catch (Exception e) {}
	}
	
	
	
	/**
	 * Shows hours:minutes when an hour or more is left, otherwise minutes:seconds. A diff of zero
	 * or less leaves the view unchanged. For example, 3,725,000 ms is 3725 s, which gives 1 h 2
	 * min and shows as "01:02".
	 */
	public final void showCountdown(String label, long diffMs) {
		int totalSecs = (int)(diffMs / 1000);
		int mins = (totalSecs / 60) % 60;
		int hours = totalSecs / 3600;
		int secs = totalSecs % 60;
		if (diffMs > 0) {
			countdownView.setVisibility(View.VISIBLE);
			countdownView.setAlpha(0.5f);
			if (hours > 0) {
				countdownView.setText(label+String.format(" %02d:", hours)+String.format("%02d", mins));
			}else {
				countdownView.setText(label+String.format(" %02d:", mins)+String.format("%02d", secs));
			}
		}
	}
	
	
	
	/**
	 * Does nothing in tablet mode. It reaches the private mMarquee field by reflection. When that
	 * object is null or the field is absent, nothing changes.
	 */
	public final void enableMarquee(TextView textView) {
		if (tabletMode) {
			return;
		}
		try {
			@SuppressWarnings("rawtypes")
			Class ourBagClass = textView.getClass();
			Field mMarquee = ourBagClass.getDeclaredField("mMarquee");
			mMarquee.setAccessible(true);
			Object marqueeBag = mMarquee.get(textView);
			if (marqueeBag != null) {
				Class marqueeBagClass = marqueeBag.getClass();
				Field mScrollUnit = marqueeBagClass.getDeclaredField("mScrollUnit");
				mScrollUnit.setAccessible(true);
				mScrollUnit.setFloat(marqueeBag, 5f);
			}
		} catch (Exception e) {}
	}
	
	public final View.OnClickListener gridClickListener;
	
	/**
	 * Runs only while page 2 is shown. Each branch tests only its upper bound, so the order of
	 * tests relies on imsak < sunrise < dhuhr < asr < maghrib < isha.
	 */
	public final void updateCurrentPrayerLabel() {
		if (pager.getCurrentItem() != 2) {
			return;
		}
		Date cal = new Date();
		String label = "";
		try {
			if (cal.getTime() < prayerTimes.imsak.getTime()) {
				label = getString(R.string.imsak).toUpperCase();
			}else if (cal.getTime() < prayerTimes.sunrise.getTime()) {
				label = getString(R.string.sabah).toUpperCase();
			}else if (cal.getTime() < prayerTimes.sunrise.getTime()+(cityData.getKerahatMinutes() * 60000L)) {
				label = getString(R.string.kabe).toUpperCase();
			}else if (cal.getTime() < prayerTimes.sunrise.getTime()+(60000 * 65)) {
				label = "ISRAK";
			}else if (cal.getTime() < prayerTimes.dhuhr.getTime()-(cityData.getKerahatMinutes() * 60000L)) {
				label = "DUHA";
			}else if (cal.getTime() < prayerTimes.dhuhr.getTime()) {
				label = getString(R.string.kabe).toUpperCase();
			}else if (cal.getTime() < prayerTimes.asr.getTime()) {
				label = getString(R.string.aksam).toUpperCase();
			}else if (cal.getTime() < prayerTimes.maghrib.getTime()-(cityData.getKerahatMinutes() * 60000L)) {
				label = getString(R.string.mesai).toUpperCase();
			}else if (cal.getTime() < prayerTimes.maghrib.getTime()) {
				label = getString(R.string.kabe).toUpperCase();
			}else if (cal.getTime() < prayerTimes.isha.getTime()) {
				label = getString(R.string.gece).toUpperCase();
			}else {
				label = getString(R.string.imsak).toUpperCase();
			}
			((TextView)pager.findViewById(pageIds[2]).findViewById(R.id.findme)).setText(label+" ");
		} catch (Exception e) {}
	}
	
	/**
	 * A null view falls back to the page 2 view; when that is missing too, nothing is drawn.
	 */
	public final void buildTimeline(View convertView) {
		if (convertView == null) {
			convertView = pager.findViewById(pageIds[2]);
			if (convertView == null) {
				return;
			}
		}
		LinearLayout container = (LinearLayout)convertView;
		// Clearing first keeps repeated calls from stacking timelines.
		container.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater)getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's XML layout params are dropped and addView gives
		// it the container's defaults.
		View timelineView = inflater.inflate(R.layout.activity_rctlg, null);
		radioChart = (RadioChart)timelineView.findViewById(R.id.tuna);
		
		radioChart.setGun(prayerTimes, cityData.getKerahatMinutes(), showMarkers);
		
		container.addView(timelineView);
		
		int totalMin;
		
		// Ertesi günün imsak vakti için takvim
		Calendar leCal = Calendar.getInstance();
		leCal.set(Calendar.MILLISECOND, 0);
		leCal.set(Calendar.SECOND, 0);
		leCal.set(Calendar.MINUTE, 0);
		leCal.set(Calendar.HOUR_OF_DAY, prayerTimes.imsak.getHours());
		
		// Sunrise segment
		VerticalTextView vSunrise = (VerticalTextView)timelineView.findViewById(R.id.sunrise);
		vSunrise.getLayoutParams().width = ((int)pixelsForMinutes(minutesBetween(prayerTimes.imsak, prayerTimes.sunrise)));
		((RelativeLayout.LayoutParams)vSunrise.getLayoutParams()).setMargins((int)(pixelsForMinutes(prayerTimes.imsak.getMinutes())), ((RelativeLayout.LayoutParams)vSunrise.getLayoutParams()).topMargin, 0, 0);
		if (darkTheme) {
			vSunrise.setTextColor(Color.BLACK);
		}
		
		// Kerahat - Sunrise
		VerticalTextView vKerahat1 = (VerticalTextView)timelineView.findViewById(R.id.kerahat1);
		vKerahat1.getLayoutParams().width = ((int)pixelsForMinutes(cityData.getKerahatMinutes()));
		if (darkTheme) {
			vKerahat1.setTextColor(Color.BLACK);
		}
		
		// Righat segment (20 dk)
		VerticalTextView vRighat = (VerticalTextView)timelineView.findViewById(R.id.righat);
		vRighat.getLayoutParams().width = ((int)pixelsForMinutes(20));
		if (darkTheme) {
			vRighat.setTextColor(Color.BLACK);
		}
		
		// Dhuhr segment
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.dhuhr, prayerTimes.asr));
		VerticalTextView vDhuhr = (VerticalTextView)timelineView.findViewById(R.id.dhuhr);
		vDhuhr.getLayoutParams().width = (int)totalMin;
		((RelativeLayout.LayoutParams)vDhuhr.getLayoutParams()).setMargins(((int)pixelsForMinutes(minutesBetween(prayerTimes.sunrise, prayerTimes.dhuhr))), ((RelativeLayout.LayoutParams)vDhuhr.getLayoutParams()).topMargin, 0, 0);
		if (darkTheme) {
			vDhuhr.setTextColor(Color.BLACK);
		}
		
		// Kerahat - Dhuhr
		VerticalTextView vKerahat2 = (VerticalTextView)timelineView.findViewById(R.id.kerahat2);
		vKerahat2.getLayoutParams().width = ((int)pixelsForMinutes(cityData.getKerahatMinutes()));
		((RelativeLayout.LayoutParams)vKerahat2.getLayoutParams()).setMargins(-(totalMin+(int)pixelsForMinutes(cityData.getKerahatMinutes())), ((RelativeLayout.LayoutParams)vKerahat2.getLayoutParams()).topMargin, 0, 0);
		if (darkTheme) {
			vKerahat2.setTextColor(Color.BLACK);
		}
		
		// Mesai
		VerticalTextView vMesai = (VerticalTextView)timelineView.findViewById(R.id.mesai);
		// The work span is sunrise to dhuhr minus kerahat and the 20-minute righat. For example,
		// 06:00 to 12:30 with 45 kerahat minutes gives 390 - 65 = 325 minutes.
		vMesai.getLayoutParams().width = (int)pixelsForMinutes(minutesBetween(prayerTimes.sunrise, prayerTimes.dhuhr))-(int)pixelsForMinutes(cityData.getKerahatMinutes()+20);
		if (darkTheme) {
			vMesai.setTextColor(Color.BLACK);
		}
		
		// Asr
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.asr, prayerTimes.maghrib));
		VerticalTextView vAsr = (VerticalTextView)timelineView.findViewById(R.id.asr);
		vAsr.getLayoutParams().width = (int)totalMin;
		if (darkTheme) {
			vAsr.setTextColor(Color.BLACK);
		}
		
		// Kerahat - Asr
		VerticalTextView vKerahat3 = (VerticalTextView)timelineView.findViewById(R.id.kerahat3);
		vKerahat3.getLayoutParams().width = ((int)pixelsForMinutes(cityData.getKerahatMinutes()));
		((RelativeLayout.LayoutParams)vKerahat3.getLayoutParams()).setMargins(-((int)pixelsForMinutes(cityData.getKerahatMinutes())), ((RelativeLayout.LayoutParams)vKerahat3.getLayoutParams()).topMargin, 0, 0);
		if (darkTheme) {
			vKerahat3.setTextColor(Color.BLACK);
		}
		
		// Aksam
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.maghrib, prayerTimes.isha));
		VerticalTextView vAksam = (VerticalTextView)timelineView.findViewById(R.id.aksam);
		vAksam.getLayoutParams().width = (int)totalMin;
		if (darkTheme) {
			vAksam.setTextColor(Color.BLACK);
		}
		
		// Last third
		TextView secondLastThird = (TextView)timelineView.findViewById(R.id.secondLastThird);
		// Adding one day before setting the minute gives the next day's imsak, so the night spans
		// maghrib to that time.
		leCal.add(Calendar.DAY_OF_MONTH, 1);
		leCal.set(Calendar.MINUTE, prayerTimes.getImsak().getMinutes());
		// totalMin now holds pixels, not minutes. For example, maghrib 19:30 to imsak 04:30 is 540
		// minutes, so thirds cover 180 minutes and halves 270.
		totalMin = (int)pixelsForMinutes(minutesBetween(prayerTimes.maghrib, leCal.getTime()));
		secondLastThird.getLayoutParams().width = ((int)(totalMin) / 3);
		if (darkTheme) {
			secondLastThird.setTextColor(Color.BLACK);
		}
		
		TextView vSonOnBirinciCizgi = (TextView)timelineView.findViewById(R.id.sonOnBirinciCizgi);
		vSonOnBirinciCizgi.getLayoutParams().width = ((int)(totalMin) / 3);
		if (darkTheme) {
			vSonOnBirinciCizgi.setTextColor(Color.BLACK);
		}
		
		TextView sonVedaSonu = (TextView)timelineView.findViewById(R.id.sonVedaSonu);
		sonVedaSonu.getLayoutParams().width = ((int)(totalMin) / 3);
		if (darkTheme) {
			sonVedaSonu.setTextColor(Color.BLACK);
		}
		
		TextView lastMiddle = (TextView)timelineView.findViewById(R.id.lastMiddle);
		lastMiddle.getLayoutParams().width = ((int)(totalMin) / 2);
		if (darkTheme) {
			lastMiddle.setTextColor(Color.BLACK);
		}
		
		TextView sonOnCizgi = (TextView)timelineView.findViewById(R.id.sonOnCizgi);
		sonOnCizgi.getLayoutParams().width = ((int)(totalMin) / 2);
		if (darkTheme) {
			sonOnCizgi.setTextColor(Color.BLACK);
		}
		
		// remaining labels: black text
		if (darkTheme) {
			TextView secondFirstThird = (TextView)timelineView.findViewById(R.id.secondFirstThird);
			secondFirstThird.setTextColor(Color.BLACK);
			
			TextView secondMiddleThird = (TextView)timelineView.findViewById(R.id.secondMiddleThird);
			secondMiddleThird.setTextColor(Color.BLACK);
			
			TextView sonVedaBasi = (TextView)timelineView.findViewById(R.id.sonVedaBasi);
			sonVedaBasi.setTextColor(Color.BLACK);
			
			TextView sonOn = (TextView)timelineView.findViewById(R.id.sonOn);
			sonOn.setTextColor(Color.BLACK);
		}
		
		// Saat başından imsak dakikasına kadar olan boşluk
		((TextView)timelineView.findViewById(R.id.imsakOffset)).getLayoutParams().width = (int)pixelsForMinutes(prayerTimes.imsak.getMinutes());
	}
}
