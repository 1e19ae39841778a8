package app.reader;

import app.arabic.ArabicTajweedColorizer;
import app.arabic.CharMapper;
import app.prayer.ConfigItem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.kuran.CustomTypefaceSpan;
import com.draverio.ezanvakti.kuran.ui.AutoResizeTextView;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Random;

import app.quran.TimingsDownloadTask;

import html.HtmlText;
import model.ChapterInfo;
import model.TranslationItem;
import model.Verse;

public class ReaderFragment extends PagerItemsSource  implements TimingsDownloadTask.ResultCallback2 {

    public class ChapterAdapter extends ArrayAdapter<ConfigItem> {
    public ChapterAdapter(Context context, int resource, ArrayList<ConfigItem> addresses) {
        super(context, resource, addresses);

    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view=null;
        // Get the data item for this position
        ConfigItem item = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            LayoutInflater localLayoutInflater =
                    (LayoutInflater)getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             view = localLayoutInflater.inflate(R.layout.viewitem2, null);
        } else {
            view = convertView;
        }
        TextView text= view.findViewById(R.id.ArabicText);
        text.setTextColor(getResources().getColor(2131099806));
        ImageView imageView= view.findViewById(R.id.itemImage);
        ((ViewGroup) text.getParent()).setMinimumHeight(20* (int)(displayMetrics.density));
        ((ViewGroup) text.getParent()).setPadding( 5* (int)(displayMetrics.density), 5* (int)(displayMetrics.density), 5* (int)(displayMetrics.density), 5* (int)(displayMetrics.density));
        text.setText(item.getTag());
        // Only orders 0 to 11 set an icon. Any other order keeps whatever image the recycled view
        // last showed.
        if(item.getOrder()==0){
            imageView.setImageResource(R.drawable.quran_mushaf);
        }else if(item.getOrder()==1){
            imageView.setImageResource(R.drawable.baqarah_icon);
        }else if(item.getOrder()==2){
            imageView.setImageResource(R.drawable.aliimran_icon);
        }else if(item.getOrder()==3){
            imageView.setImageResource(R.drawable.anisa_icon);
        }else if(item.getOrder()==4){
            imageView.setImageResource(R.drawable.maidah_icon);
        }else if(item.getOrder()==5){
            imageView.setImageResource(R.drawable.anam_icon);
        }else if(item.getOrder()==6){
            imageView.setImageResource(R.drawable.araf_icon);
        }else if(item.getOrder()==7){
            imageView.setImageResource(R.drawable.ukduket_icon);
        }else if(item.getOrder()==8){
            imageView.setImageResource(R.drawable.enfal_icon);
        }else if(item.getOrder()==9){
            imageView.setImageResource(R.drawable.ippet_icon);
        }else if(item.getOrder()==10){
            imageView.setImageResource(R.drawable.yunus_icon);
        }else if(item.getOrder()==11){
            imageView.setImageResource(R.drawable.hud_icon);
        }
        return view;
    }
}

    public static class ByCountComparator implements Comparator<ChapterInfo> {
       @Override
       public int compare(ChapterInfo obj1, ChapterInfo obj2) {
           // Sorts by count in ascending order.
           return Integer.compare(obj1.getCount(), obj2.getCount());
        }
    }

    public static class ByIndexComparator implements Comparator<ChapterInfo> {
        @Override
        public int compare(ChapterInfo obj1, ChapterInfo obj2) {
            // Sorts by index in ascending order.
            return Integer.compare(obj1.getIndex(), obj2.getIndex());
        }
    }

    public class NameComparator implements Comparator<ChapterInfo> {
        @Override
        public int compare(ChapterInfo obj1, ChapterInfo obj2) {
            // Apostrophes are dropped before comparing, so names sort by their letters. The
            // Collator follows the current configuration locale.
            return Collator.getInstance(getResources().getConfiguration().locale).compare(obj1.getName().replace("'",""), obj2.getName().replace("'",""));
        }
    }

    public class ListPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // The page count depends only on compactMode, so the adapter must be notified after
            // compactMode changes.
            return (compactMode?114:605);
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself, so identity comparison is enough.
            return view == obj;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so pages are rebuilt from scratch after recreation.
            return null;
        }

        @Override
        public void startUpdate(ViewGroup viewGroup) {

        }

        @Override
        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ListView listView = new ListView(getHostActivity());
            // Each page's ListView id equals its pager position.
            listView.setId(position);
            listView.setCacheColorHint(0);
            listView.setDivider(null);
            listView.setDividerHeight((int) (displayMetrics.density));
            listView.setVerticalScrollBarEnabled(false);
            listView.setId(position);

            container.addView(listView);

            return listView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem added for this position.
            container.removeView((View) object);
            
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }
    }

    public class VerseAdapter extends ArrayAdapter<Verse> {
        public final Typeface typeface;

        public final ArrayList<Verse> items;
        public int[] renkDizi;

        public int lastColor = 0;

        public LayoutInflater inflater;
        public VerseAdapter(Context context, int textViewResourceId, ArrayList<Verse> items) {
            super(context, textViewResourceId, items);
            this.items = items;
            renkDizi=new int[]{getResources().getColor(R.color.egzersizWelmenix),getResources().getColor(R.color.tanesaniye),getResources().getColor(R.color.sayicolor),getResources().getColor(R.color.tespihcolor),getResources().getColor(R.color.zikirmatik),getResources().getColor(R.color.namazvakitleri),getResources().getColor(R.color.rainbow),getResources().getColor(R.color.redandorange),getResources().getColor(R.color.andredlinear),getResources().getColor(R.color.predestinationmenu)};

            this.inflater = (LayoutInflater) getHostActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.typeface = Typeface.DEFAULT;
        }

        // picks a random color from the palette, never the same one twice in a row
        public final int pickRandomColor() {
            Random rnd = new Random();
            int yeniRenk = renkDizi[rnd.nextInt(renkDizi.length)];
            if (yeniRenk == lastColor)
                return pickRandomColor();
            lastColor = yeniRenk;
            return yeniRenk;
        }

        @Override
        public int getCount() {
            // In singlePage mode only the first verse is ever shown, whatever the list holds.
            return singlePage?1:items.size();
        }

        /**
         * Loads translations into the stored Verse first, so the following row drawing sees a
         * translation count that matches the selection.
         */
        public final void oncekidenSec(int posit, View prarView){
            dataSource.loadTranslations(items.get(posit));
            rowCizdirme(posit,prarView);
        }

        /**
         * Builds the Arabic line as the tajweed-coloured text, then a space, then the mapped verse
         * number.
         */
        public final void baslikCiveleme(final int position, TextView vi){
            vi.setBackgroundColor(Color.TRANSPARENT);
            vi.setTextColor(textColor);
            vi.setTypeface(arabicTypeface);
            vi.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            // This writes the stripped text back into the Verse itself, so every later call and
            // every other reader sees it without the mark.
            items.get(position).setArabicText(items.get(position).getArabicText().replace("۞", ""));
            SpannableStringBuilder mb = new SpannableStringBuilder(CharMapper.toCharString(items
                    .get(position).getVerseNumber()));
            CustomTypefaceSpan typefaceSpan3 = new CustomTypefaceSpan("", translationTypeface);
            // The spans cover only index 0 to 1, so if the mapped verse number is longer than one
            // character, only its first character gets the typeface and the colour.
            mb.setSpan(typefaceSpan3, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mb.setSpan(new ForegroundColorSpan(Color.parseColor("#aaff0000")), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            vi.setText(ArabicTajweedColorizer.buildTajweed(items.get(position)
                    .getArabicText(), colorMode, textColor).append(" ").append(mb));
            // The tag holds a separately built copy of the same text, so later changes to the
            // displayed text do not touch it.
            vi.setTag(R.id.horizontalScrollView2, ArabicTajweedColorizer.buildTajweed(items.get(position)
                    .getArabicText(), colorMode, textColor).append(" ").append(mb));
        }
        public final void rowCizdirme(final int position, View convertView) {
            View v;
            LinearLayout layout;
            TextView vi;
            TextView verseNumber;
            boolean onSecondBoundary = false;
            try {
                v = ((RelativeLayout) convertView.findViewById(R.id.relativeRow));
                layout = v.findViewById(R.id.rowParent);
                layout.setBackgroundColor(Color.TRANSPARENT);
                vi = v.findViewById(R.id.ArabicText);
                baslikCiveleme(position,vi);

                // Rows are recycled, so translation, header and word views from the previous
                // position must be removed before new ones are added.
                layout.removeAllViews();
                RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) layout.getLayoutParams();
                if (!items.get(position)
                        .getTranslations().isEmpty()) {
                    // The margin is only changed when translations exist; otherwise a recycled row
                    // keeps whatever margin it last had. With fontScale 18 and density 2, the top
                    // margin is -36 px.
                    pm.setMargins(0, (int) ((-fontScale) * density), 0, 0);
                }
                layout.setLayoutParams(pm);
                convertView.findViewById(R.id.lottiePlayer).setVisibility(View.GONE);

                // header line with the sura name and verse number above the translations
                if (!items.get(position).getTranslations().isEmpty()) {
                    TextView header = new TextView(layout.getContext());
                    // The header uses two thirds of the translation font size, and its top margin
                    // is half the Arabic text size in dp.
                    header.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontScale * 2f / 3f);
                    LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(-1, -2);
                    headerParams.topMargin = (int) (density * textSize / 2f);
                    header.setLayoutParams(headerParams);
                    header.setTextColor(textColor);
                    header.setPadding((int) (5 * density), 0, 0, 0);
                    if (suraList != null) {
                        // Sura numbers are 1-based, while suraList is 0-based.
                        header.setText(suraList.get(items.get(position).getSuraNumber() - 1).getName() + " "
                                + String.format("%d", items.get(position).getVerseNumber()));
                    }
                    if (items.get(position).isSajdah()) {
                        header.setText(header.getText().toString() + " " + getString(2132018829));
                        header.setTextColor(Color.RED);
                    }
                    header.setGravity(Gravity.CENTER);
                    header.setTypeface(typeface);
                    layout.addView(header);
                }

                int i = 0;
                while (i < items.get(position)
                        .getTranslations().size()) {
                    TextView tv5 = new TextView(layout.getContext());
                    tv5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 3*fontScale/4f);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
                    tv5.setLayoutParams(lp);
                    try {
                        String surahNameData = suraNameArray[((TranslationItem) items.get(position)
                                .getTranslations().get(i)).getTranslatorId()];


                        // Cuts the name at its first "(", so "Name (x)" becomes "Name ". A "(" at
                        // index 0 leaves the name whole, and an unknown translator id leaves tv5
                        // empty because the exception is swallowed.
                        int last1 = surahNameData.indexOf("(");
                        if (last1 > 0) {
                            surahNameData = surahNameData.substring(0, last1);
                        }
                        tv5.setText(surahNameData);
                    } catch (Exception localException1) {}
                    tv5.setTextColor(textColor);

                    tv5.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
                    layout.addView(tv5);


                    TextView tv6 = new TextView(layout.getContext());
                    tv6.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontScale);

                    lp = new LinearLayout.LayoutParams(-1, -2);
                    tv6.setLayoutParams(lp);
                    tv6.setText(HtmlText.fromHtml(((TranslationItem) items.get(position)
                            .getTranslations().get(i)).getText(),0));
                    // Any other case resets the typeface to null, so a recycled or reused setting
                    // does not carry over.
                    if(((TranslationItem) items.get(position).getTranslations().get(i)).getTranslatorId()==10 &&(localeMode==4||localeMode==6)){
                        tv6.setTypeface(turkishTypeface);
                    }else {
                        tv6.setTypeface(null);
                    }
                    tv6.setTextColor(textColor);

                    tv6.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
                    layout.addView(tv6);

                    i++;
                }
                if(!items.get(position).words.isEmpty()){
                    FlexboxLayout flex01 = new FlexboxLayout(layout.getContext());
                    flex01.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    flex01.setPadding((int) (5 * density), 0, (int) (5 * density), 0);
                    flex01.setFlexDirection(FlexDirection.ROW);
                    flex01.setFlexWrap(FlexWrap.WRAP);
                    flex01.setJustifyContent(JustifyContent.FLEX_START);
                    for(int j=0;j<items.get(position).words.size();j++){
                        TextView tvi = new TextView(layout.getContext());
                        tvi.setGravity(Gravity.CENTER);
                        tvi.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontScale);

                        tvi.setPadding((int) (5 * density), (int) (5 * density), (int) (5 * density), 0);
                        SpannableStringBuilder dynamicMean2=new SpannableStringBuilder(items.get(position).words.get(j).arabic);
                        CustomTypefaceSpan typefaceSpan5=new CustomTypefaceSpan("", arabicTypeface);
                        // end2 splits the two parts. The Arabic word in [0, end2) is drawn at
                        // 1.75x, and the newline plus meaning in [end2, length) at 0.5x. A 4-char
                        // word gives end2 = 4.
                        int end2=dynamicMean2.length();
                        dynamicMean2.setSpan(typefaceSpan5,0,end2,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        dynamicMean2.setSpan(new RelativeSizeSpan(1.75f), 0,end2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        dynamicMean2.append("\n").append(items.get(position).words.get(j).getMeaning());
                        dynamicMean2.setSpan(new CustomTypefaceSpan("", Typeface.DEFAULT), end2,dynamicMean2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        dynamicMean2.setSpan(new RelativeSizeSpan(0.5f), end2,dynamicMean2.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        // Each word gets a colour different from the one picked just before it.
                        tvi.setTextColor(pickRandomColor());
                        tvi.setText(dynamicMean2);
                        flex01.addView(tvi);
                    }

                    layout.addView(flex01);
                }

                verseNumber = v.findViewById(R.id.ArabicVerseNumber);
                // The first matching branch wins. A note outranks a bookmark, and a bookmark
                // outranks a sajdah mark.
                if(!TextUtils.isEmpty(items.get(position).getNote())){
                    verseNumber.setBackgroundColor(Color.parseColor("#2097FF0A"));
                }else if(items.get(position).isBookmarked()&&showVerseMarks){
                    verseNumber.setBackgroundColor(Color.parseColor("#190029fa"));
                    verseNumber.setTextColor(Color.parseColor("#261e00f8"));
                }else if(items.get(position).isBookmarked()&&(markNotes||markBookmarks)){
                    verseNumber.setBackgroundColor(Color.parseColor("#190029fa"));
                    verseNumber.setText("");
                    verseNumber.setTextColor(Color.parseColor("#261e00f8"));
                }else if(items.get(position).isSajdah()){
                    verseNumber.setBackgroundColor(Color.parseColor("#19fa0000"));
                    verseNumber.setTextColor(Color.parseColor("#26f70202"));
                }else{
                    verseNumber.setBackgroundColor(Color.TRANSPARENT);
                    verseNumber.setText("");
                }
            }catch (Exception ex){
                // Any failure while building the row skips all highlighting and sura heading
                // handling below.
                return;
            }

            boolean highlight;
            try {
                if(currentVerse.getVerseNumber()==1) {
                    int time = (playerService.getCurrentPosition());
                    // This is the remainder of the player position below a full second, not a
                    // count of seconds; 12345 gives 345, and 5000 gives 0, which marks a second
                    // boundary.
                    int seconds = time - (time / 1000) * 1000;

                    // On an exact boundary during verse 1 the word highlight is turned off, and
                    // the besmele text is highlighted further down instead.
                    if (seconds == 0) {
                        highlight = false;
                        onSecondBoundary = true;
                    }else{
                        highlight=items.get(position)
                                .isActive() && highlightEnabled &&
                                playbackMode != 1 && !currentVerse.getTimings().isEmpty();
                    }
                }else{
                    highlight=items.get(position)
                            .isActive() && highlightEnabled &&
                            playbackMode != 1 && !currentVerse.getTimings().isEmpty();
                }
            } catch (Exception ex) {
                highlight = false;
            }

            try {
                if (highlight && highlightEnabled && viewMode == 0) {
                    // viewMode 0 shows the moving marker view, while viewMode 4 animates a
                    // highlight on the text itself.
                    markerView =  convertView.findViewById(R.id.lottiePlayer);

                    markerView.setVisibility(View.VISIBLE);
                    markerOffsetX=0;
                    markerOffsetY=0;
                    // The old animator's listeners are removed before cancelling, so its end
                    // callbacks cannot run against the new verse.
                    if(translationAnimator!=null){
                        translationAnimator.removeAllListeners();
                        translationAnimator.cancel();
                    }
                    translationAnimator=null;
                    // currentPage is set to currentVerse here, and the view is tagged with that
                    // verse's id before the marker animation starts.
                    vi.setTag((currentPage=currentVerse).getId());
                    animateWordMarker(vi);
                } else if (highlight && highlightEnabled && viewMode == 4) {
                    markerOffsetX=0;
                    markerOffsetY=0;
                    if(highlightAnimator!=null){
                        highlightAnimator.removeAllListeners();
                        highlightAnimator.cancel();
                    }
                    highlightAnimator=null;
                    vi.setTag((currentPage=currentVerse).getId());
                    animateHighlight(vi);
                } else if (items.get(position)
                        .isActive() && !onSecondBoundary && viewMode < 2) {
                    if (!highlightEnabled && !secondaryHighlight) {
                        if (isDarkTheme) {
                            verseNumber.setBackgroundColor(Color.parseColor("#33FFFFFF"));
                        } else {
                            verseNumber.setBackgroundColor(getResources().getColor(R.color.sariqhighligh));
                        }
                    } else if (highlightEnabled && !secondaryHighlight) {
                        if (isDarkTheme) {
                            vi.setBackgroundColor(Color.parseColor("#33FFFFFF"));
                        } else {
                            vi.setBackgroundColor(getResources().getColor(R.color.sariqhighligh));
                        }
                    } else if (!highlightEnabled) {
                        if (isDarkTheme) {
                            layout.setBackgroundColor(Color.parseColor("#33FFFFFF"));
                        } else {
                            layout.setBackgroundColor(getResources().getColor(R.color.sariqhighligh));
                        }
                    }
                } else if (viewMode == 2) {
                    // While a verse is active, every other row is dimmed to a quarter opacity.
                    if (currentVerse != null && currentVerse.isActive()) {
                        if (items.get(position)
                                .isActive()) {
                            convertView.setAlpha(1);
                        } else {
                            convertView.setAlpha(0.25F);
                        }
                    } else {
                        convertView.setAlpha(1);
                    }
                }

                if (items.get(position).getVerseNumber() == 1) {
                    AutoResizeTextView tv = v.findViewById(R.id.ArabicSuraName);
                    tv.setTypeface(translationTypeface);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize / 2f);
                    tv.setText(juzLabel + "        " + getResources()
                            .getStringArray(R.array.suras)[items.get(position)
                            .getSuraNumber()- 1] + "        " + pageLabel);
                    tv.setVisibility(View.VISIBLE);
                    tv.setTextColor(textColor);

                    // The besmele line is shown for every sura except 1 and 9.
                    if (items.get(position).getSuraNumber() != 1 && items.get(position).getSuraNumber() != 9) {
                        TextView tv2 = v.findViewById(R.id.ArabicBesmellah);
                        tv2.setTypeface(arabicTypeface);
                        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                        tv2.setVisibility(View.VISIBLE);
                        tv2.setTextColor(textColor);
                        if (onSecondBoundary && items
                                .get(position).isActive()) {
                            SpannableStringBuilder fs2 = new SpannableStringBuilder(nextPageText);
                            fs2.setSpan(new BackgroundColorSpan(isDarkTheme ? Color.parseColor("#33FFFFFF") : getResources().getColor(R.color.sariqhighligh)), 0, fs2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tv2.setText(fs2);
                        } else {
                            tv2.setText(nextPageText);
                        }
                    }


                } else {
                    TextView tv = v.findViewById(R.id.ArabicSuraName);
                    // These are hidden explicitly because a recycled row may still show them from
                    // an earlier verse 1.
                    tv.setVisibility(View.GONE);
                    TextView tv2 = v.findViewById(R.id.ArabicBesmellah);
                    tv2.setVisibility(View.GONE);
                }
            }catch (Exception ex){

            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View v = convertView;
            if (v == null) {
                LayoutInflater vi = inflater;
                v = vi.inflate(R.layout.quranrow3, null);
            }
            // A mismatch means this verse's translations are not loaded for the current selection,
            // so loading is deferred rather than done inside getView.
            if (items.get(position).getTranslations().size()!=dataSource.getSelectedTranslations().size()) {
                TextView vi = v.findViewById(R.id.relativeRow).findViewById(R.id.ArabicText);
                baslikCiveleme(position,vi);
                final View finalV = v;
                // the translations are loaded and the full row drawn on the next loop pass
                new Handler().post(() -> oncekidenSec(position, finalV));
            } else {
                rowCizdirme(position, v);
            }
            return v;
        }
    }

    public final AdapterView.OnItemClickListener itemClickListener3;

}
