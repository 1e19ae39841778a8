package app.reader;

import app.prayer.ConfigItem;
import app.prayer.NetworkUtils;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import app.dialog.DialogManager;
import app.quran.TimingsDownloadTask;
import adapters.TranslationListAdapter;
import database.DatabaseFactory;

import html.HtmlText;

import model.Verse;
import model.AyahTranslations;
import model.Ayah;

public class ReaderFragment extends PagerItemsSource
        implements TimingsDownloadTask.ResultCallback2 {

    public ArrayList<ConfigItem> getInfoClickListener;


    public class TranslationDownloadTask extends AsyncTask<String, Integer, String> {
        public Context context;

        @Override
        public String doInBackground(String... aurl) {
            String methodString = NetworkUtils.getBaseUrl() + "/kuran/translations/";

            {
                File f = new File(context.getCacheDir() + "/" + aurl[0] + ".sql");
                if (f.exists())
                    f.delete();
            }

            {
                File f = new File(context.getCacheDir() + "/" + aurl[0] + ".zip");
                if (f.exists())
                    f.delete();
            }

            try
            {
                long lenghtOfFile;
                InputStream input;
                {
                    URL url = new URL(methodString + aurl[0] + ".zip");
                    URLConnection conexion = url.openConnection();
                    conexion.connect();

                    lenghtOfFile = conexion.getContentLength();

                    input = new BufferedInputStream(url.openStream());
                }

                OutputStream output = new FileOutputStream(context.getCacheDir() + "/" + aurl[0] + ".zip");

                byte data[] = new byte[4096];

                long total = 0;
                int count;
                while ((count = input.read(data)) != -1)
                {
                    total += count;
                    int progress = (int) (100 * total / lenghtOfFile);
                    output.write(data, 0, count);
                    publishProgress(progress);
                }

                output.flush();
                output.close();
                input.close();
            }
            catch (Exception e2)
            {
                e2.printStackTrace();
            }

            publishProgress(-1);

            int count = 0;
            SQLiteDatabase db = null;
            try
            {
                TranslationListAdapter.extractZip(
                        context.getCacheDir() + "/" + aurl[0] + ".zip",
                        context.getCacheDir().getAbsolutePath(),
                        (new String(Base64.encode(aurl[0].getBytes(), Base64.URL_SAFE))).trim());

                db = DatabaseFactory.getInstance(context).getWritableDatabase();
                db.beginTransaction();

                FileInputStream fReader = new FileInputStream(new File(context.getCacheDir() + "/" + aurl[0] + ".sql"));
                BufferedReader reader = new BufferedReader(new InputStreamReader(fReader));

                String line = reader.readLine();

                while (!TextUtils.isEmpty(line))
                {
                    count++;
                    db.execSQL(line);
                    publishProgress(count);
                    line = reader.readLine();
                }
                db.setTransactionSuccessful();
            }
            catch (Exception e)
            {
                // a failed import is ignored; the transaction is not committed
            }
            finally
            {
                if (db != null)
                    db.endTransaction();
            }
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            try {
                DialogManager.dismissDialog();
                getHostActivity().rootView.findViewById(R.id.menuShop).performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            try {
                DialogManager.updateProgress(progress[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            context = getHostActivity();
            try {
                DialogManager.showWithTotal(getHostActivity(), false, R.string.titleDownloadProgress, "Downloading", 6236);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unused")
    public class PassageAdapter extends BaseAdapter {

        public final ArrayList<AyahTranslations> passages;
        public final int textSize;
        public LayoutInflater inflater;

        public PassageAdapter(ArrayList<AyahTranslations> passages, int textSize) {
            this.passages = passages;
            this.textSize = textSize;
            inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return passages.size();
        }

        @Override
        public Object getItem(int position) {
            return passages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            if (rowView == null) {
                rowView = inflater.inflate(R.layout.list_item, null);
            }
            RelativeLayout parentLayout = rowView.findViewById(R.id.listParentLayout);
            LinearLayout linearLayout = parentLayout.findViewById(R.id.listLinearLayout);
            linearLayout.removeAllViews();

            TextView headerText = parentLayout.findViewById(R.id.txtListHeader);
            headerText.setGravity(Gravity.CENTER);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            headerText.setTypeface(null, Typeface.BOLD);
            String str = suraNames.get(passages.get(position).getSuraNumber() - 1).getName() + " " + passages.get(position).getAyahNumber() + ". Ayet";
            headerText.setText(str);

            for (int i = 0; i < passages.get(position).getAyahs().size(); i++) {

                TextView suraText = new TextView(linearLayout.getContext());
                suraText.setGravity(Gravity.CENTER);
                suraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 2f / 3f);
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                suraText.setLayoutParams(llParam);
                try {
                    suraText.setText(suraNameArray[passages.get(position).getAyahs().get(i).getSuraIndex()]);
                } catch (Exception ignored) {
                }
                linearLayout.addView(suraText);

                TextView txtView = new TextView(linearLayout.getContext());
                txtView.setGravity(Gravity.LEFT);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtView.setLayoutParams(llParam);
                txtView.setText(HtmlText.fromHtml(passages.get(position).getAyahs().get(i).getText(), 0));
                txtView.setPadding((int) density * 5, (int) density * 10, (int) density * 5, (int) density * 10);
                linearLayout.addView(txtView);
            }
            rowView.setTag(passages.get(position));
            return rowView;
        }
    }

    @SuppressWarnings("unused")
    public class SearchResultAdapter extends ArrayAdapter<Verse> {

        public ArrayList<Verse> verses = null;
        public String query;

        public SearchResultAdapter(Context context, int layoutResourceId, ArrayList<Verse> data, String query) {
            super(context, layoutResourceId, data);
            this.verses = data;
            this.query = query;
        }


        public final Spanned highlightQuery(String s) {
            Spannable sb = new SpannableStringBuilder(s);
            try {
                //check if the actual string contains query string
                if (!s.contains(query)) {
                    //if not, just return the original string as it is
                    return sb;
                }
                //otherwise lets trim the string to last space before query string
                try {
                    //get the index of query (limit string only to this)
                    String subString = s.substring(0, s.indexOf(query)).trim();
                    //get last space of this
                    int lastSpace = subString.lastIndexOf(" ");
                    //lets get only the last part of this string
                    s = s.substring(lastSpace).trim();
                } catch (Exception ignored) {
                }
                //if starting index of the query string is not the 0
                if (s.indexOf(query) > 0) {
                    //lets append some '..' to the beginning
                    s = ".." + s;
                }
                //now update the spannableString
                sb = new SpannableStringBuilder(s);
            } catch (Exception ignored) {
                return sb;
            }
            //now make the query string bold
            try {
                int start = sb.toString().indexOf(query);
                int end = start + query.length();
                sb.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception ignored) {
            }
            return sb;
        }

        @Override
        public int getCount() {
            return verses.size();
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.list_item, null);
            }

            RelativeLayout parentLayout = rowView.findViewById(R.id.listParentLayout);
            LinearLayout linearLayout = parentLayout.findViewById(R.id.listLinearLayout);
            linearLayout.removeAllViews();

            TextView headerText = parentLayout.findViewById(R.id.txtListHeader);
            headerText.setGravity(Gravity.START);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            headerText.setTypeface(null, Typeface.BOLD);
            headerText.setTextDirection(View.TEXT_DIRECTION_LTR);
            headerText.setTextColor(getResources().getColor(R.color.darkTextColor));
            String str = suraNames.get(verses.get(position).getSuraNumber() - 1).getName() + " " + String.format("%d", Integer.valueOf(verses.get(position).getAyahNumber()));
            headerText.setText(str);

            for (int i = 0; i < verses.get(position).getAyahs().size(); i++) {

                if (verses.get(position).getAyahs().get(i).getSuraIndex() == 10)
                    continue;

                Spanned str2 = highlightQuery(HtmlText.fromHtml(verses.get(position).getAyahs().get(i).getText(), 0).toString());

                TextView suraText = new TextView(linearLayout.getContext());
                suraText.setGravity(Gravity.START);
                suraText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize * 2f / 3f);
                suraText.setPadding((int) density * 5, 0, (int) density * 5, 0);
                LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                suraText.setLayoutParams(llParam);
                suraText.setText(suraNameArray[verses.get(position).getAyahs().get(i).getSuraIndex()]);
                linearLayout.addView(suraText);

                TextView txtView = new TextView(linearLayout.getContext());
                txtView.setGravity(Gravity.START);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                txtView.setLayoutParams(llParam);
                txtView.setLines(1);
                txtView.setEllipsize(TextUtils.TruncateAt.END);
                txtView.setText(str2);
                txtView.setPadding((int) density * 5, (int) density * 10, (int) density * 5, (int) density * 10);
                linearLayout.addView(txtView);
            }
            return rowView;
        }
    }
}
