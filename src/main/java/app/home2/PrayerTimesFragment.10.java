package app.home2;

import calendar.CalendarPageCallback;
import app.prayer.ConfigItem;
import app.prayer.DateHelper;
import app.prayer.SettingsFragment;
import consent.AdConsent;

import adnansm.timelytextview.TimelyView;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.util.RadioChart;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

// Part of PrayerTimesFragment: the fields of the fragment's layout, the receiver for permission
// results, the pager adapter that builds the item grid, and the page change listener.
public class PrayerTimesFragment extends SettingsFragment implements CalendarPageCallback {
    /**
     * Defaults of 2 strips of 4 items are used unless the adapter's sizing replaces them.
     */
    public int columnCount = 2;
    public int rowCount = 4;
    public ViewPager altPager;
    public int itemHeight;
    public int itemWidth;
    public int pageCount;
    public int screenWidth;
    public boolean initialized = false;
    public SharedPreferences prefs;
    public boolean tabletMode = false;
    public boolean needsRefresh = true;
    public boolean dimmed;
    public TimelyView clockDigit4;
    public TimelyView hoursView;
    public RadioChart radioChart;
    public TimelyView minutesView;

    public final DateHelper dataStore;
    public boolean darkMode;

    public class PageChangeListener extends ViewPager.l_2 {
        public PageChangeListener() {
        }

        @Override
        public void a(int i, float v, int i1) {
        }

        @Override
        public void b(int i) {
        }

        @Override
        public void c(int i) {
            // Saves the selected page under "altpageindex".
            PrayerTimesFragment.this.prefs.edit().putInt("altpageindex", i).apply();
            // Page 0 on phones is the dot layout. Its view is found by id 0, which was set when
            // the page was built.
            if (i == 0 && !PrayerTimesFragment.this.tabletMode) {
                PrayerTimesFragment.updateDotLayout(PrayerTimesFragment.this, (LinearLayout) PrayerTimesFragment.this.altPager.findViewById(0));
            }
            // Marks the pages for refresh before refreshPagesState and updateDots run.
            PrayerTimesFragment.this.needsRefresh = true;
            PrayerTimesFragment.refreshPagesState(PrayerTimesFragment.this);
            PrayerTimesFragment.updateDots(PrayerTimesFragment.this);
        }
    }

    public class PermissionReceiver extends BroadcastReceiver {
        public PermissionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // A missing action throws here and is swallowed, so the broadcast is ignored.
                Objects.requireNonNull(action);
                if (action.equals("com.draverio.ezanvakti.permission_granted")) {
                    // A missing code reads as -1 and matches neither branch.
                    if (intent.getIntExtra("code", -1) == 2) {
                        PrayerTimesFragment.handleFirstPermission(PrayerTimesFragment.this);
                    }
                    if (intent.getIntExtra("code", -1) == 1) {
                        PrayerTimesFragment.handleSecondPermission(PrayerTimesFragment.this);
                    }
                } else if (intent.getAction().equals("com.draverio.ezanvakti.permission_not_granted") && intent.getIntExtra("code", -1) == 2 && PrayerTimesFragment.getItemsSource(PrayerTimesFragment.this).f() > 1) {
                    PrayerTimesFragment.this.cityPager.setCurrentItem(1);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public class PrayerPagerAdapter extends g1.a_2 {
        public boolean measured = false;
        public int count = 0;
        public int themeResId;
        public int textSize;
        public ArrayList<ConfigItem> List;
        /**
         * With a zero multiplier, every icon pixel's colour becomes the added colour: black in
         * dark mode, white otherwise, matching the label colour. The filter is fixed when the
         * adapter is built.
         */
        public LightingColorFilter filterColor = PrayerTimesFragment.isDarkMode(PrayerTimesFragment.this) ? new LightingColorFilter(0x000000, 0xff000000) :
                new LightingColorFilter(0x000000, 0xffffffff);

        public PrayerPagerAdapter() {
            int[] mydrawable;
            if (PrayerTimesFragment.this.tabletMode) {
                mydrawable = new int[]{2130969768};
            } else {
                mydrawable = new int[]{2130969769};
            }
            TypedArray typedArray = PrayerTimesFragment.this.getHostActivity().getTheme().obtainStyledAttributes(mydrawable);
            // Reads a different theme attribute for tablets. If the theme does not set it, the id
            // is 0. recycle must come after the read.
            int i = typedArray.getResourceId(0, 0);


            this.themeResId = i;
            typedArray.recycle();
            if (!measured) {
                UiModeManager uiModeManager = (UiModeManager) PrayerTimesFragment.this.getHostActivity().getSystemService(Context.UI_MODE_SERVICE);
                // requestLayout only schedules a pass, so getHeight still returns the last
                // laid-out height, which is 0 before the first layout.
                PrayerTimesFragment.this.altPager.requestLayout();
                int measuredHeight = PrayerTimesFragment.this.altPager.getHeight();
                // The pager has no height yet, so fall back to a fixed one.
                if (measuredHeight < 1) {
                    // Fallback heights are scaled by getDensityScale: 80 in car mode, 180 at
                    // widths of 320 and 360, and 240 above 360. Other widths keep the unmeasured
                    // height.
                    if (uiModeManager.getCurrentModeType() == 3) {
                        measuredHeight = (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 80.0f);
                    } else {
                        if (uiModeManager.getCurrentModeType() != 3) {
                            int minDpi = PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this);
                            if (minDpi == 320) {
                                measuredHeight = (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 180.0f);
                            } else {
                                minDpi = PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this);
                                if (minDpi == 360) {
                                    measuredHeight = (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 180.0f);
                                } else {
                                    minDpi = PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this);
                                    if (minDpi > 360) {
                                        measuredHeight = (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 240.0f);
                                    }
                                }
                            }
                        } else {
                            measuredHeight = (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 120.0f);
                        }
                    }
                }
                // Mode type 3 is car mode: one strip of 7 items using the whole height. Mode type
                // 4 is television, with 8 items per strip.
                if (uiModeManager.getCurrentModeType() == 3) {
                    PrayerTimesFragment.this.columnCount = 1;
                    PrayerTimesFragment.this.rowCount = 7;
                    PrayerTimesFragment.this.itemHeight = measuredHeight;
                } else {
                    // columnCount is the number of horizontal strips per page, dividing the
                    // height. rowCount is the number of items per strip, dividing the content
                    // width.
                    if (uiModeManager.getCurrentModeType() != 4) {
                        if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) == 320) {
                            PrayerTimesFragment.this.columnCount = PrayerTimesFragment.computeIndex(PrayerTimesFragment.this, measuredHeight, (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 60.0f));
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        } else if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) == 360) {
                            PrayerTimesFragment.this.columnCount = PrayerTimesFragment.computeIndex(PrayerTimesFragment.this, measuredHeight, (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 60.0f));
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        } else if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) > 360 && PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) < 610) {
                            PrayerTimesFragment.this.columnCount = PrayerTimesFragment.computeIndex(PrayerTimesFragment.this, measuredHeight, (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 80.0f));
                            PrayerTimesFragment.this.rowCount = 5;
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        } else if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) > 609) {
                            PrayerTimesFragment.this.columnCount = PrayerTimesFragment.computeIndex(PrayerTimesFragment.this, measuredHeight, (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 80.0f));
                            PrayerTimesFragment.this.rowCount = PrayerTimesFragment.computeIndex(PrayerTimesFragment.this, PrayerTimesFragment.getContentWidth(PrayerTimesFragment.this), (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 90.0f));
                            PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                        }
                    } else {
                        PrayerTimesFragment.this.columnCount = PrayerTimesFragment.computeIndex(PrayerTimesFragment.this, measuredHeight, (int) (PrayerTimesFragment.getDensityScale(PrayerTimesFragment.this) * 80.0f));
                        PrayerTimesFragment.this.rowCount = 8;
                        PrayerTimesFragment.this.itemHeight = measuredHeight / PrayerTimesFragment.this.columnCount;
                    }
                }
                // initialized is set only after itemHeight and itemWidth are known.
                PrayerTimesFragment.this.itemWidth = PrayerTimesFragment.getContentWidth(PrayerTimesFragment.this) / PrayerTimesFragment.this.rowCount;
                PrayerTimesFragment.this.initialized = true;
                // Only widths of 320, 360 and above set a size: 10sp at 320 and 13sp otherwise.
                // Other widths keep 0.
                if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) == 320) {
                    this.textSize = 10;
                } else if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) == 360) {
                    this.textSize = 13;
                } else if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) > 360 && PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) < 610) {
                    this.textSize = 13;
                } else if (PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) > 609) {
                    this.textSize = 13;
                }
                this.List = ((EzanVaktiApplication) PrayerTimesFragment.this.getHostActivity().getApplication()).notificationList;
                AdConsent.initialize(PrayerTimesFragment.this.getHostActivity());
                ConfigItem item = new ConfigItem();
                item.setOrder(998);
                item.setIconRes(998);
                item.setTitleRes(2131232126);
                item.setLevel(Color.parseColor("#A7A7A7"));
                item.setTag(PrayerTimesFragment.this.getString(2132018764));
                // Append the 998 entry unless it is already the last one.
                try {
                    // List is the application's notificationList object, so the add changes that
                    // shared list. Checking the last entry keeps a rebuilt adapter from appending
                    // the 998 item twice. An empty or null list throws here, the exception is
                    // swallowed, and nothing is appended.
                    if (this.List.get(this.List.size() - 1).getOrder() != 998) {
                        this.List.add(item);
                    }
                } catch (Exception ex) {
                }
                try {
                    // If columnCount * rowCount is 0, the division throws and count keeps its
                    // value of 0.
                    this.count = this.List.size() / (PrayerTimesFragment.this.columnCount * PrayerTimesFragment.this.rowCount);
                } catch (Exception ex) {
                }
                // Round the page count up for a partial last page, then add one page on phones for
                // the dot layout at position 0. Example: 17 items in 2 strips of 4 hold 8 per
                // page, so 17 / 8 = 2, 16 < 17 gives 3, and a phone gets 4.
                if (this.count * PrayerTimesFragment.this.columnCount * PrayerTimesFragment.this.rowCount < this.List.size()) {
                    this.count++;
                }
                if (!PrayerTimesFragment.this.tabletMode) {
                    this.count++;
                }
            }
        }

        @Override
        public void c(ViewGroup viewGroup, int i, Object object) {
            // Pages are not reused. A removed page is rebuilt when it is needed again.
            viewGroup.removeView((View) object);
        }

        @Override
        public void e(ViewGroup viewGroup) {
        }

        @Override
        public int f() {
            return this.count;
        }

        @Override
        public Object k(ViewGroup viewGroup, int i) {
            LinearLayout linearLayout = new LinearLayout(PrayerTimesFragment.this.getHostActivity());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            linearLayout.setId(i);
            // Page ids keep the pager position. On tablets the position is then shifted by one, so
            // position 0 shows the first grid page. On phones, position 0 is the dot layout and
            // grid page n sits at position n.
            if (PrayerTimesFragment.this.tabletMode) {
                i++;
            }
            if (i <= 0 && !PrayerTimesFragment.this.tabletMode) {
                PrayerTimesFragment.updateDotLayout(PrayerTimesFragment.this, linearLayout);
            } else {
                try {
                    // An exception while building leaves the page partly filled. It is still added
                    // to the pager.
                    for (int i2 = 0; i2 < PrayerTimesFragment.this.columnCount; i2++) {
                        LinearLayout linearLayout2 = new LinearLayout(PrayerTimesFragment.this.getHostActivity());
                        linearLayout2.setLayoutParams(new LinearLayout.LayoutParams(-1, PrayerTimesFragment.this.itemHeight));
                        linearLayout2.setGravity(Gravity.START | Gravity.TOP);
                        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
                        // Counts the items left from this strip's first slot, capped at rowCount.
                        // Example: 17 items, 8 per page, i = 3: strip 0 starts at 16 and gets 1
                        // item, and strip 1 gets 17 - 20 = -3, so its loop never runs and the
                        // strip stays empty.
                        int size = this.List.size() - ((i - 1) * PrayerTimesFragment.this.rowCount * PrayerTimesFragment.this.columnCount + i2 * PrayerTimesFragment.this.rowCount);
                        if (size > PrayerTimesFragment.this.rowCount) {
                            size = PrayerTimesFragment.this.rowCount;
                        }
                        int i3 = (i - 1) * PrayerTimesFragment.this.rowCount * PrayerTimesFragment.this.columnCount + PrayerTimesFragment.this.rowCount * i2;
                        for (int i4 = 0; i4 < size; i4++) {
                            ConfigItem item = this.List.get(i3 + i4);
                            LinearLayout linearLayout3 = new LinearLayout(PrayerTimesFragment.this.getHostActivity(), null, 2132083580);
                            linearLayout3.setLayoutParams(new LinearLayout.LayoutParams(PrayerTimesFragment.this.itemWidth, PrayerTimesFragment.this.itemHeight));
                            linearLayout3.setOrientation(LinearLayout.VERTICAL);
                            linearLayout3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            linearLayout3.setFocusable(true);
                            ImageView imageView = new ImageView(PrayerTimesFragment.this.getHostActivity());
                            // Example: itemHeight 140 gives a 100 x 100 icon for square layouts
                            // and 84 x 70 otherwise.
                            LinearLayout.LayoutParams layoutParams = PrayerTimesFragment.isSquareLayout(PrayerTimesFragment.this) ? new LinearLayout.LayoutParams((PrayerTimesFragment.this.itemHeight * 5) / 7, (PrayerTimesFragment.this.itemHeight * 5) / 7) : PrayerTimesFragment.getScreenWidthDp(PrayerTimesFragment.this) == 360 && !PrayerTimesFragment.isCompact(PrayerTimesFragment.this) ? new LinearLayout.LayoutParams((PrayerTimesFragment.this.itemHeight * 60) / 100, (PrayerTimesFragment.this.itemHeight * 50) / 100) : new LinearLayout.LayoutParams((PrayerTimesFragment.this.itemHeight * 60) / 100, (PrayerTimesFragment.this.itemHeight * 50) / 100);
                            imageView.setPadding((int) (5.0f * PrayerTimesFragment.this.metrics.density), (int) (5.0f * PrayerTimesFragment.this.metrics.density), (int) (5.0f * PrayerTimesFragment.this.metrics.density), (int) (5.0f * PrayerTimesFragment.this.metrics.density));
                            imageView.setLayoutParams(layoutParams);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setImageResource(item.getTitleRes());
                            // Every order except 9996 is tinted first. The special-state icons
                            // below clear this filter, so they must come after it.
                            if (item.getOrder() != 9996) {
                                imageView.setColorFilter(filterColor);
                            }
                            // Orders 0, 45 and 30 can swap to an untinted state image. Each also
                            // gets a fixed id regardless of state.
                            if (item.getOrder() == 0 && isLoading) {
                                imageView.setColorFilter(null);
                                imageView.setImageResource(2131232114);
                            }

                            if (item.getOrder() == 0) {
                                imageView.setId(R.id.locationImage);
                            }

                            if (item.getOrder() == 45 && Calendar.getInstance().getTimeInMillis() < ozelGunTargetMillis) {
                                imageView.setColorFilter(null);
                                imageView.setImageResource(2131230969);
                            }
                            if (item.getOrder() == 45) {
                                imageView.setId(R.id.ramazanImg);
                            }

                            if (item.getOrder() == 30) {
                                if (pendingFlag && PrayerTimesFragment.getCurrentPage(PrayerTimesFragment.this) != PrayerTimesFragment.isUpdating(PrayerTimesFragment.this)) {
                                    imageView.setColorFilter(null);
                                    imageView.setImageResource(2131232130);
                                }
                            }
                            if (item.getOrder() == 30) {
                                imageView.setId(R.id.updateImg);
                            }
                            linearLayout3.addView(imageView);
                            if (!PrayerTimesFragment.isSquareLayout(PrayerTimesFragment.this)) {
                                EzanTextView textView = new EzanTextView(PrayerTimesFragment.this.getHostActivity());
                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -2);
                                // A negative top margin of a third of the text height pulls the
                                // label up toward the icon. Example: 13sp at a scale of 3 is 39px,
                                // so the margin is -13px.
                                layoutParams2.setMargins(0, -(int) (TypedValue.applyDimension(2, this.textSize, PrayerTimesFragment.this.metrics) / 3.0f), 0, 0);
                                textView.setLayoutParams(layoutParams2);
                                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                                textView.setLines(2);
                                textView.setSingleLine(false);
                                textView.setEllipsize(TextUtils.TruncateAt.END);
                                textView.setLineSpacing(TypedValue.applyDimension(1, -2.0f, PrayerTimesFragment.this.metrics), 1.0f);
                                if (PrayerTimesFragment.isDarkMode(PrayerTimesFragment.this)) {
                                    textView.setTextColor(0xff000000);
                                } else {
                                    textView.setTextColor(0xffffffff);
                                }
                                // Tags of 12 or more characters are drawn one sp smaller to fit
                                // the two ellipsized lines.
                                if (item.getTag().length() < 12) {
                                    textView.setTextSize(2, this.textSize);
                                } else {
                                    textView.setTextSize(2, this.textSize - 1);
                                }
                                textView.setText(item.getTag());
                                linearLayout3.setContentDescription(item.getTag());
                                linearLayout3.addView(textView);
                            }
                            // Every cell shares one listener, and the tag carries the cell's item.
                            linearLayout3.setOnClickListener(PrayerTimesFragment.getItemClickListener(PrayerTimesFragment.this));
                            linearLayout3.setTag(item);
                            linearLayout3.setClickable(true);
                            // Tablet cells and phone cells use different backgrounds.
                            if (PrayerTimesFragment.this.tabletMode) {
                                linearLayout3.setBackgroundResource(2131232068);
                            } else {
                                linearLayout3.setBackgroundResource(2131230970);
                            }
                            linearLayout2.addView(linearLayout3);
                        }
                        linearLayout.addView(linearLayout2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            viewGroup.addView(linearLayout);
            return linearLayout;
        }

        @Override
        public boolean l(View view, Object object) {
            // Each page's object is its own view, so identity pairs them.
            return view == object;
        }

        @Override
        public void o(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Parcelable p() {
            // Returns no saved state.
            return null;
        }

        @Override
        public void u(ViewGroup viewGroup) {
        }
    }
}
