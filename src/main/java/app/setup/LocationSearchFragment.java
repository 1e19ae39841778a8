/*
 * Lets the user type a place name, waits for a pause, searches cities on a worker thread and lists
 * the matches; tapping a match packs its data into a Bundle and opens LocationSetupFragment. Each
 * text change bumps the generation counter pid and schedules message 0 after 600 ms. The Handler
 * callback then starts the worker and arms a 5 s timeout (message 3). On message 1 it shows the
 * results only if their pid still matches. LocationAdapter bolds each query term, split by
 * parseQuery, in both lines of a row. The query listener, the Handler and the worker share the
 * fields sorgu and pid, and the listener also reads ignoreQuery.
 */
package app.setup;

import app.prayer.CityInfo2;
import app.prayer.CityService;
import app.prayer.NetworkUtil;
import app.prayer.PlaceholderAdapter;
import app.prayer.SettingsFragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.wizard.WizardActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationSearchFragment extends SettingsFragment {

    public ListView rec;
    /**
     * Results of the last delivered search whose generation matched pid.
     */
    public ArrayList<CityInfo2> sonuc;
    /**
     * Latest query with at least 3 characters; the worker thread searches it and LocationAdapter
     * splits it into highlight terms.
     */
    public String sorgu;
    /**
     * Generation counter, incremented on every text change; a result tagged with an older value is
     * dropped.
     */
    public int pid = 0;
    public SearchView searchView;
    public View rootView;
    /**
     * When set, the next text change only bumps pid, starts no search and clears this flag.
     */
    public boolean ignoreQuery = false;
    public AdapterView.OnItemClickListener listener = (adapterView, view, i, j) -> openSelectedLocation(adapterView, view, i, j);


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.location_search_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Views are looked up and the listener is registered again on every resume, so each resume
        // installs a fresh listener.
        rec = (ListView) rootView.findViewById(R.id.list_view);

        searchView = (SearchView) rootView.findViewById(R.id.search_view);
        searchView.setFocusable(true);
        // Expands the SearchView so its text field shows at once instead of a collapsed icon.
        searchView.onActionViewExpanded();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            // Time of the last offline toast; it belongs to this listener instance, so it starts
            // at 0 after each resume.
            long oldTime = 0;

            @Override
            public boolean onQueryTextSubmit(String query) {

                // Returning false keeps SearchView's default submit handling; searches are driven
                // only by text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Bumped before the ignoreQuery check, so even a skipped change invalidates any
                // search still in flight.
                pid++;

                if (ignoreQuery) {
                    ignoreQuery = false;
                    return false;
                }

                // Dropping the pending message 0 restarts the 600 ms wait, so a search runs only
                // once typing pauses: typing "ist" then "ista" within 600 ms searches only "ista".
                handler.removeMessages(0);
                // Below 3 characters, queued results and the timeout are also cancelled and the
                // list is cleared; a worker still running posts later with an outdated pid and is
                // dropped.
                if (newText.length() < 3) {
                    handler.removeMessages(1);
                    handler.removeMessages(3);
                    rec.setAdapter(null);
                    return false;
                }

                sorgu = newText;

                // When offline, no search is scheduled and the list keeps its current content.
                if (NetworkUtil.hasConnectionOrTv(getHostActivity())) {
                    handler.sendEmptyMessageDelayed(0, 600);
                } else {

                        // show the offline toast at most every 5 seconds
                        if ((new Date().getTime() - oldTime) > 5000) {
                            oldTime = new Date().getTime();
                            Toast.makeText(getHostActivity(), getString(R.string.no_inet), Toast.LENGTH_SHORT).show();
                        }

                }
                return false;
            }
        });

    }

    /**
     * Copies the tapped CityInfo2 into the argument Bundle of LocationSetupFragment and asks
     * WizardActivity to show it. Offsets are flattened into a count plus indexed keys: two entries
     * give acount=2, atype0, aid0, atype1, aid1.
     */
    private void openSelectedLocation(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        CityInfo2 info = (CityInfo2) parent.getItemAtPosition(position);

        String secileneIl = info.districtName;
        String secileneSehir = info.cityName;
        bundle.putString("countryCode", info.getCityKey());
        bundle.putDouble("lat", info.latitude);
        bundle.putInt("did", info.findOffset(info.times.getMethodDisplayId()));
        bundle.putInt("cid", info.methodId);
        bundle.putDouble("lon", info.longitude);
        bundle.putString("sehir", secileneSehir);
        bundle.putString("admin", info.districtName);
        bundle.putString("subadmin", info.countryName);
        bundle.putString("ulke", info.timezoneId);
        // With null offsets, acount is still written as 0, so a reader can always loop over acount
        // entries.
        if (info.offsets != null) {
            bundle.putInt("acount", info.offsets.size());
            for (int i = 0; i < info.offsets.size(); i++) {
                CityInfo2.OffsetEntry tArray = info.offsets.get(i);
                bundle.putInt("atype" + i, tArray.key);
                bundle.putInt("aid" + i, tArray.value);
            }
        } else {
            bundle.putInt("acount", 0);
        }

        // "admin" always gets the district, but "eyalet" is added only when the district is
        // non-empty.
        if (!TextUtils.isEmpty(secileneIl)) {
            bundle.putString("eyalet", secileneIl);
        }
        LocationSetupFragment fragment = new LocationSetupFragment();
        fragment.setArguments(bundle);
        ((WizardActivity) getHostActivity()).showFragment(fragment);
    }

    /**
     * Messages run on the Looper of the thread that created the fragment: 0 starts a search, 1
     * delivers results, 3 is the timeout.
     */
    private Handler.Callback handlerCB = new Handler.Callback() {

        public boolean handleMessage(Message message) {

            // Stops if the host activity is gone, destroyed or finishing, so no view work happens
            // after it goes away.
            if (getHostActivity() == null) {
                return false;
            }
            if (getHostActivity().isDestroyed()) {
                return false;
            }

            if (getHostActivity().isFinishing()) {
                return false;
            }

            if (message.what == 0) {

                final ArrayList sorgu = new ArrayList();
                sorgu.add("");
                // A placeholder list shows while the search runs, and clicks are turned off so
                // placeholder rows can't be picked.
                rec.setAdapter(new PlaceholderAdapter(getHostActivity()));
                rec.setOnItemClickListener(null);

                // If no matching result cancels it within 5 s, message 3 clears the list.
                handler.sendEmptyMessageDelayed(3, 5000);
                // The result is tagged with the generation current when the search starts, and
                // checked against pid on delivery.
                final int searchPid = pid;
                new Thread(() -> {
                    // localeId is inherited from SettingsFragment.
                    CityService service = new CityService(getHostActivity(), localeId);
                    // The result travels in the message; sonuc is set on the main thread only when
                    // the matching message 1 is handled.
                    ArrayList<CityInfo2> result = service.searchCities(LocationSearchFragment.this.sorgu);
                    // The pid travels in the data Bundle and the list in obj, so the main thread
                    // can match the result to its search.
                    Message resultMessage = new Message();
                    resultMessage.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("pid", searchPid);
                    resultMessage.setData(bundle);
                    resultMessage.obj = result;
                    handler.sendMessage(resultMessage);

                }).start();
            } else if (message.what == 1) {
                // Any arriving result cancels the pending timeout, including one that is then
                // dropped as outdated.
                handler.removeMessages(3);

                Bundle bundle = message.getData();
                // A message without a "pid" entry reads as 0.
                int sid = bundle.getInt("pid", 0);
                // results of an outdated query are dropped
                if (sid != pid) {
                    return false;
                }
                sonuc = (ArrayList<CityInfo2>) message.obj;

                // The adapter reads sorgu at construction to build its highlight terms.
                rec.setAdapter(new LocationAdapter(getHostActivity(), android.R.layout.two_line_list_item, sonuc));
                rec.setOnItemClickListener(listener);

            } else if (message.what == 3) { // search timed out
                // On timeout the list is emptied and clicks are turned off.
                rec.setOnItemClickListener(null);
                rec.setAdapter(null);
            }
            return false;
        }
    };

    public final Handler handler = new Handler(handlerCB);


    /**
     * Two-line rows: the city name on top and "timezoneId, district, country" below, with each
     * query term shown in bold.
     */
    public class LocationAdapter extends ArrayAdapter<CityInfo2> {

        public Context context;
        public int layoutResourceId;
        public List<CityInfo2> data = null;
        public ArrayList<String> terms;


        public LocationAdapter(@NonNull Context context, int resource, @NonNull List<CityInfo2> objects) {
            super(context, resource, objects);

            this.context = context;
            this.layoutResourceId = resource;
            this.data = objects;

            // Terms are parsed once here, so later typing doesn't change the highlights of this
            // adapter.
            terms = parseQuery(sorgu);
        }

        @Override
        public CityInfo2 getItem(int position) {
            return data.get(position);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            CityInfo2 item = null;
            View row = view;

            // Styling runs only for a newly inflated row; a recycled row keeps its bold text,
            // sizes and margins. The 8 dp margins become pixels through metrics.density, for
            // example 16 px at density 2.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(android.R.layout.two_line_list_item, parent, false);

                TextView text1 = (TextView) row.findViewById(android.R.id.text1);
                text1.setTypeface(null, Typeface.BOLD);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text1.getLayoutParams();
                params.topMargin = (int) (metrics.density * 8);
                text1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                text1.setTextColor(context.getResources().getColor(R.color.wizard_text));

                TextView text2 = (TextView) row.findViewById(android.R.id.text2);
                text2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                text2.setTextColor(context.getResources().getColor(R.color.wizard_text));
                params = (LinearLayout.LayoutParams) text2.getLayoutParams();
                params.bottomMargin = (int) (metrics.density * 8);

            }

            TextView text1 = (TextView) row.findViewById(android.R.id.text1);
            TextView text2 = (TextView) row.findViewById(android.R.id.text2);
            item = data.get(position);

            String address = item.cityName;
            SpannableStringBuilder bldr = new SpannableStringBuilder();
            bldr.append(address);

            SpannableStringBuilder bldr3 = new SpannableStringBuilder();
            bldr3.append(item.timezoneId);
            // Skips the district or country when it is null or the literal text "null" in any
            // letter case.
            if (item.districtName != null && !item.districtName.equalsIgnoreCase("null")) {
                bldr3.append(", " + item.districtName);
            }
            if ( item.countryName != null && !item.countryName.equalsIgnoreCase("null")) {
                bldr3.append(", " + item.countryName);
            }

            try {

                // For each term, only its first case-insensitive match in each line is bolded, and
                // the span end is clamped to the text length. The term "ist" in "Istanbul" bolds
                // characters 0 to 3.
                for (String term : terms) {
                    int start2 = bldr3.toString().toLowerCase().indexOf(term.toLowerCase());
                    if (start2 > -1) {
                        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
                        bldr3.setSpan(bss, start2, Math.min(term.length() + start2, bldr3.length()),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                    // first text
                    int start = bldr.toString().toLowerCase().indexOf(term.toLowerCase());
                    if (start > -1) {
                        StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
                        bldr.setSpan(bss, start, Math.min(term.length() + start, bldr.length()),
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }

                }

            } catch (Exception ex) {

            }


            text2.setText(bldr3);
            text1.setText(bldr);


            return row;
        }

    }

    /**
     * Splits the query on one kind of separator only, checked in order: comma, then semicolon,
     * then space. Each piece is trimmed. "Ankara, Turkey" gives ["Ankara", "Turkey"], and "a,b c"
     * gives ["a", "b c"]. The query must not be null, since trim is called on it.
     */
    public final ArrayList<String> parseQuery(String query) {

        query = query.trim();

        String[] values = null;
        String[] values2 = null;
        String[] values3 = null;
        if (query.contains(",")) {
            values = query.split(",");
        } else if (query.contains(";")) {
            values2 = query.split(";");
        } else if (query.contains(" ")) {
            values3 = query.split(" ");
        }

        ArrayList<String> terms = new ArrayList<>();

        if (values != null) {
            for (String value : values) {
                value = value.trim();
                terms.add(value);
            }
        }

        if (values2 != null) {
            for (String value : values2) {
                value = value.trim();
                terms.add(value);
            }
        }

        if (values3 != null) {
            for (String value : values3) {
                value = value.trim();
                terms.add(value);
            }
        }

        // With no separator the whole trimmed query becomes the single term.
        if (terms.size() == 0) {
            terms.add(query);
        }

        return terms;
    }
}
