/*
 * Tracks seven saved counters (sabah, ogle, ikindi, aksam, yatsi, vitr, oruc). Each is kept as a
 * decimal string in the "KAZALAR" preferences, with a "<key>_time" millisecond timestamp of its
 * last change. onCreateView keeps the inflated root, and onActivityCreated opens the preferences
 * and wires the toolbar menu and every counter layout. onResume then calls refreshCounters, which
 * copies each stored count into its layout's tag and redraws it through updateCounterViews. A tap
 * opens a plus/minus dialog that writes each step straight to the preferences, and a long press
 * opens a text dialog for an exact value. The toolbar offers a bulk add based on a number of years
 * and a confirmed reset to zero, so preference keys, layout ids and text views must stay paired
 * the same way in every method that maps between them.
 */
package com.draverio.ezanvakti;

import android.view.Window;
import android.content.Context;
import app.prayer.DateHelper;
import app.prayer.SettingsFragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import java.sql.Date;
import java.text.DateFormat;
import java.util.Calendar;

public class CounterFragment extends SettingsFragment {
    /**
     * One shared listener for all seven counter layouts; onCounterClick tells them apart by view
     * id.
     */
    public View.OnClickListener itemClickListener;
    public DateHelper pt;
    /**
     * Counter store ("KAZALAR"); stays null until onActivityCreated, so refreshCounters and the
     * dialogs depend on that having run first.
     */
    public SharedPreferences prefs = null;
    /**
     * Application-wide settings; only the "local" integer is read here, to decide the fasting
     * label.
     */
    public SharedPreferences settingsPrefs = null;
    /**
     * Layout inflated in onCreateView; every later lookup of the screen's counter views goes
     * through it.
     */
    public View rootView;

    /**
     * Builds the shared click listener at construction, so it already exists when
     * onActivityCreated attaches it to the layouts.
     */
    public CounterFragment() {
        this.itemClickListener = new View.OnClickListener() {
            public void onClick(View view) {
                CounterFragment.this.onCounterClick(view);
            }
        };
    }

    /**
     * Static forwarder to calculateCounts with the same arguments, usable without a fragment
     * instance.
     */
    public static void onCalculateClick(EditText editText, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, View it) {
        calculateCounts(editText, textView, textView2, textView3, textView4, textView5, textView6, it);
    }

    /**
     * Static forwarder that runs applyCounts on the given fragment.
     */
    public static void onApplyClick(CounterFragment fragment, TextView el6, TextView el7, TextView el8, TextView el9, TextView el10, TextView el11, Dialog myDialog, View it) {
        fragment.applyCounts(el6, el7, el8, el9, el10, el11, myDialog, it);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayMetrics metrics = new DisplayMetrics();
        getHostActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Prefers the preferences object held by the application; if the cast or field access
        // throws, it opens "AYARLAR" directly instead.
        try {
            settingsPrefs = ((EzanVaktiApplication) getHostActivity().getApplication()).preferences;
        } catch (Exception e) {
            settingsPrefs = getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        }
        // Defaults to 1 when the key is absent, which selects the "Oruç" label below.
        int methods = settingsPrefs.getInt("local", 1);
        pt = new DateHelper();
        // Opened here, before any counter is read; the refreshCounters call in onResume needs this
        // field set.
        prefs = getHostActivity().getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
        Toolbar fragToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (fragToolbar != null) {
            fragToolbar.setTitle(getString(R.string.kaza_title));
            // Item ids 0 and 1 are the ones onToolbarMenuItemClick dispatches on: 0 opens the bulk
            // add, 1 the reset.
            fragToolbar.getMenu().add(0, 0, 0, getString(R.string.kaza_bulk_add));
            fragToolbar.getMenu().add(0, 1, 0, getString(R.string.reset_counters));
            fragToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    return CounterFragment.this.onToolbarMenuItemClick(item);
                }
            });
        }
        // All wiring runs inside one try block, so if a layout is missing from the inflated view,
        // the layouts after it get no listeners and the error is swallowed.
        try {
            LinearLayout sabahLayout = (LinearLayout) rootView.findViewById(R.id.sabahlayout);
            sabahLayout.setOnClickListener(itemClickListener);
            sabahLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onSabahLongClick(view);
                }
            });
            LinearLayout ogleLayout = (LinearLayout) rootView.findViewById(R.id.ogle_layout);
            ogleLayout.setOnClickListener(itemClickListener);
            ogleLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onOgleLongClick(view);
                }
            });
            LinearLayout ikindiLayout = (LinearLayout) rootView.findViewById(R.id.ikindi_layout);
            ikindiLayout.setOnClickListener(itemClickListener);
            ikindiLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onIkindiLongClick(view);
                }
            });
            LinearLayout aksamLayout = (LinearLayout) rootView.findViewById(R.id.akam_layout);
            aksamLayout.setOnClickListener(itemClickListener);
            aksamLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onAksamLongClick(view);
                }
            });
            LinearLayout yatsiLayout = (LinearLayout) rootView.findViewById(R.id.yatsi_layout);
            yatsiLayout.setOnClickListener(itemClickListener);
            yatsiLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onYatsiLongClick(view);
                }
            });
            LinearLayout vitirLayout = (LinearLayout) rootView.findViewById(R.id.vitirlayout);
            vitirLayout.setOnClickListener(itemClickListener);
            vitirLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onVitrLongClick(view);
                }
            });
            TextView t9 = (TextView) rootView.findViewById(R.id.oruc_sayi);
            if (methods == 1) {
                t9.setText("Oruç");
            }
            LinearLayout orucLayout = (LinearLayout) rootView.findViewById(R.id.oruclayout);
            orucLayout.setOnClickListener(itemClickListener);
            orucLayout.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View view) {
                    return CounterFragment.this.onOrucLongClick(view);
                }
            });
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, which only supplies layout parameters; the
        // fragment returns the view itself.
        rootView = inflater.inflate(R.layout.kaza_counter, container, false);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every counter each time the fragment comes back to the foreground, picking up
        // values written while dialogs were open.
        refreshCounters();
    }

    /**
     * Maps the tapped layout's id to its preference key; the akam_layout id maps to the "aksam"
     * key. An id matching none of the seven does nothing.
     */
    public final void onCounterClick(View v) {
        if (v.getId() == R.id.sabahlayout) {
            showCountDialog("sabah");
        }
        if (v.getId() == R.id.ogle_layout) {
            showCountDialog("ogle");
        }
        if (v.getId() == R.id.ikindi_layout) {
            showCountDialog("ikindi");
        }
        if (v.getId() == R.id.akam_layout) {
            showCountDialog("aksam");
        }
        if (v.getId() == R.id.yatsi_layout) {
            showCountDialog("yatsi");
        }
        if (v.getId() == R.id.vitirlayout) {
            showCountDialog("vitr");
        }
        if (v.getId() == R.id.oruclayout) {
            showCountDialog("oruc");
        }
    }

    /**
     * Copies each stored count string into its layout's tag as an Integer and redraws it, with a
     * missing key read as "0". The first exception, such as a non-numeric stored value or a null
     * prefs field, is printed and ends the pass, leaving the later layouts as they were.
     */
    public final void refreshCounters() {
        try {
            LinearLayout sabahLayout = (LinearLayout) rootView.findViewById(R.id.sabahlayout);
            sabahLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("sabah", "0"))));
            updateCounterViews(sabahLayout);
            LinearLayout ogleLayout = (LinearLayout) rootView.findViewById(R.id.ogle_layout);
            ogleLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("ogle", "0"))));
            updateCounterViews(ogleLayout);
            LinearLayout ikindiLayout = (LinearLayout) rootView.findViewById(R.id.ikindi_layout);
            ikindiLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("ikindi", "0"))));
            updateCounterViews(ikindiLayout);
            LinearLayout aksamLayout = (LinearLayout) rootView.findViewById(R.id.akam_layout);
            aksamLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("aksam", "0"))));
            updateCounterViews(aksamLayout);
            LinearLayout yatsiLayout = (LinearLayout) rootView.findViewById(R.id.yatsi_layout);
            yatsiLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("yatsi", "0"))));
            updateCounterViews(yatsiLayout);
            LinearLayout vitirLayout = (LinearLayout) rootView.findViewById(R.id.vitirlayout);
            vitirLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("vitr", "0"))));
            updateCounterViews(vitirLayout);
            LinearLayout orucLayout = (LinearLayout) rootView.findViewById(R.id.oruclayout);
            orucLayout.setTag(Integer.valueOf(Integer.parseInt(prefs.getString("oruc", "0"))));
            updateCounterViews(orucLayout);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The dialog's own sabahsaati view shows the raw stored string for the given key, and the
     * minus and plus buttons rewrite the preference on every press. The main screen is only
     * redrawn when this dialog is cancelled.
     */
    public final void showCountDialog(final String prayer) {
        final Dialog myDialog = new Dialog(getHostActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.lay_0126);
        TextView t4 = (TextView) myDialog.findViewById(R.id.sabahsaati);
        t4.setText("" + prefs.getString(prayer, "0"));
        try {
            // A failure to show is swallowed; the button and cancel listeners are still attached
            // afterwards.
            myDialog.show();
        } catch (Exception e) {
        }
        myDialog.findViewById(R.id.imageButton12).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CounterFragment.this.decrementCount(myDialog, prayer, v);
            }
        });
        myDialog.findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CounterFragment.this.incrementCount(myDialog, prayer, v);
            }
        });
        // Cancelling, by back press or outside touch, is the step that brings the main screen in
        // line with the edits made here.
        myDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface arg0) {
                CounterFragment.this.onCountDialogCancel(arg0);
            }
        });
    }

    /**
     * Reads the current value back from the dialog text rather than from the preferences, so the
     * text view is the working copy. Floors at zero: 1 becomes 0, and 0 stays 0 while its
     * timestamp is still refreshed.
     */
    public final void decrementCount(Dialog myDialog, String prayer, View v) {
        TextView t3 = (TextView) myDialog.findViewById(R.id.sabahsaati);
        int num = Integer.parseInt(t3.getText().toString());
        if (num > 0) {
            num--;
        }
        t3.setText("" + num);
        // Count and timestamp are written with two separate apply() calls on fresh editors.
        prefs.edit().putString(prayer, "" + num).apply();
        prefs.edit().putLong(prayer + "_time", Calendar.getInstance().getTime().getTime()).apply();
    }

    /**
     * Same flow as decrementCount but with no upper bound: a shown "7" becomes 8, which is saved
     * at once together with the current time.
     */
    public final void incrementCount(Dialog myDialog, String prayer, View v) {
        TextView t2 = (TextView) myDialog.findViewById(R.id.sabahsaati);
        int num = Integer.parseInt(t2.getText().toString()) + 1;
        t2.setText("" + num);
        prefs.edit().putString(prayer, "" + num).apply();
        prefs.edit().putLong(prayer + "_time", Calendar.getInstance().getTime().getTime()).apply();
    }

    public final void onCountDialogCancel(DialogInterface arg0) {
        refreshCounters();
    }

    /**
     * Full-screen dialog where a number of years is turned into six per-prayer amounts by the
     * calculate button, then added to the stored counts by the apply button. The fasting counter
     * is not part of it.
     */
    public final void showBulkAddDialog() {
        final Dialog myDialog = new Dialog(getHostActivity(), R.style.sty_000e);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.kaza_bulk_dialog);
        try {
            // The window fills the screen both ways.
            myDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
        }
        EditText editText = (EditText) myDialog.findViewById(R.id.editText1);
        String title = getString(R.string.kaza_bulk_add);
        ((Toolbar) myDialog.findViewById(R.id.toolbar)).setTitle(title);
        final TextView el6 = (TextView) myDialog.findViewById(R.id.sabahsayi);
        final TextView el7 = (TextView) myDialog.findViewById(R.id.ogle_sayi);
        final TextView el8 = (TextView) myDialog.findViewById(R.id.ikindi_sayi);
        final TextView el9 = (TextView) myDialog.findViewById(R.id.akam_sayi);
        final TextView el10 = (TextView) myDialog.findViewById(R.id.yatsi_sayi);
        final TextView el11 = (TextView) myDialog.findViewById(R.id.vitir_sayi);
        // Both listeners get the same six text views, so apply adds whatever calculate last placed
        // in them.
        CountsCalculateListener calculateListener = new CountsCalculateListener(editText, el6, el7, el8, el9, el10, el11);
        ((Button) myDialog.findViewById(R.id.imageButton2)).setOnClickListener(calculateListener);
        CountsApplyListener applyListener = new CountsApplyListener(this, el6, el7, el8, el9, el10, el11, myDialog);
        ((Button) myDialog.findViewById(R.id.reader_tts_button)).setOnClickListener(applyListener);
        try {
            myDialog.show();
        } catch (Exception e2) {
        }
        // Focus moves to the first amount field once the dialog is shown.
        el6.requestFocus();
    }

    /**
     * Returns true, so the long press is reported as consumed. All seven long-click handlers
     * behave the same way.
     */
    public final boolean onIkindiLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    public final boolean onOgleLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    public final boolean onSabahLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    public final boolean onAksamLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    public final boolean onYatsiLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    public final boolean onVitrLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    public final boolean onOrucLongClick(View v) {
        showCountInputDialog(v);
        return true;
    }

    /**
     * Opens an edit dialog for one counter layout; a null view returns at once. The layout's tag
     * must already hold its count, as set by refreshCounters or saveCount.
     */
    public final void showCountInputDialog(View v) {
        if (v == null) {
            return;
        }
        final LinearLayout myview = (LinearLayout) v;
        final Dialog myDialog = new Dialog(getHostActivity());
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.kaza_edit_dialog);
        final EditText editText = (EditText) myDialog.findViewById(R.id.editText1);
        // A zero count opens with an empty field so the user types a fresh number; any other count
        // is prefilled.
        if (myview.getTag().toString().equals("0")) {
            editText.setText("");
        } else {
            editText.setText(myview.getTag().toString());
        }
        ((Button) myDialog.findViewById(R.id.kaza_save_button)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CounterFragment.this.saveCount(editText, myDialog, myview, view);
            }
        });
        try {
            myDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Parses the typed text; empty or non-numeric input, or a number beyond int range, closes the
     * dialog and saves nothing. Valid numbers are clamped to 0..99999, so "150000" saves 99999 and
     * "-3" saves 0. The tag and on-screen text are updated first, then the matching preference key
     * and its timestamp.
     */
    public final void saveCount(EditText edit, Dialog myDialog, LinearLayout myview, View v1) {
        int aa;
        try {
            aa = Integer.parseInt(edit.getText().toString());
        } catch (Exception e) {
            try {
                myDialog.dismiss();
            } catch (Exception e2) {
            }
            return;
        }
        if (aa > 99999) {
            aa = 99999;
        }
        if (aa < 0) {
            aa = 0;
        }
        myview.setTag(Integer.valueOf(aa));
        updateCounterViews(myview);
        // The layout id decides the preference key, using the same pairs as onCounterClick and
        // refreshCounters.
        String name = "";
        if (myview.getId() == R.id.sabahlayout) {
            name = "sabah";
        }
        if (myview.getId() == R.id.ogle_layout) {
            name = "ogle";
        }
        if (myview.getId() == R.id.ikindi_layout) {
            name = "ikindi";
        }
        if (myview.getId() == R.id.akam_layout) {
            name = "aksam";
        }
        if (myview.getId() == R.id.yatsi_layout) {
            name = "yatsi";
        }
        if (myview.getId() == R.id.vitirlayout) {
            name = "vitr";
        }
        if (myview.getId() == R.id.oruclayout) {
            name = "oruc";
        }
        prefs.edit().putString(name, "" + aa).apply();
        prefs.edit().putLong(name + "_time", Calendar.getInstance().getTime().getTime()).apply();
        try {
            myDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Always reports the click as handled. Id 0 opens the bulk-add dialog; id 1 asks for
     * confirmation before resetting.
     */
    public final boolean onToolbarMenuItemClick(MenuItem item) {
        if (item.getItemId() == 0) {
            showBulkAddDialog();
        } else if (item.getItemId() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
            // Confirming runs resetAllCounts; the negative button only cancels, so every count
            // stays as it was.
            builder.setMessage(getString(R.string.kaza_reset_confirm)).setCancelable(true).setPositiveButton(getString(R.string.evet), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    CounterFragment.this.resetAllCounts(dialog, arg1);
                }
            }).setNegativeButton(getString(R.string.kaza_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int arg1) {
                    CounterFragment.cancelDialog(dialog, arg1);
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.setTitle(getString(R.string.reset_counters));
            try {
                alertDialog.show();
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Sets all seven counts to "0" and all timestamps to 0; a zero timestamp makes
     * updateCounterViews leave the time blank. apply() updates the in-memory preferences at once,
     * so the refreshCounters call right after already reads the zeros.
     */
    public final void resetAllCounts(DialogInterface dialog, int arg1) {
        // Reopens the same "KAZALAR" file that the prefs field holds.
        SharedPreferences pprefs = getHostActivity().getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pprefs.edit();
        editor.putString("sabah", "0");
        editor.putString("ogle", "0");
        editor.putString("ikindi", "0");
        editor.putString("aksam", "0");
        editor.putString("yatsi", "0");
        editor.putString("vitr", "0");
        editor.putString("oruc", "0");
        editor.apply();
        pprefs.edit().putLong("sabah_time", 0).apply();
        pprefs.edit().putLong("ogle_time", 0).apply();
        pprefs.edit().putLong("ikindi_time", 0).apply();
        pprefs.edit().putLong("aksam_time", 0).apply();
        pprefs.edit().putLong("yatsi_time", 0).apply();
        pprefs.edit().putLong("vitr_time", 0).apply();
        pprefs.edit().putLong("oruc_time", 0).apply();
        refreshCounters();
        try {
            dialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Static, so the negative button can cancel without touching fragment state; an exception from
     * cancel is ignored.
     */
    public static void cancelDialog(DialogInterface di, int who) {
        try {
            di.cancel();
        } catch (Exception e) {
        }
    }

    // Shows the layout's stored count and the time it was last changed.
    public final void updateCounterViews(LinearLayout myview) {
        // Picks the count and time views on the main screen from the layout id; a layout with any
        // other id leaves both null, and nothing is drawn.
        TextView sayi = null;
        TextView saati = null;
        if (myview.getId() == R.id.sabahlayout) {
            sayi = (TextView) rootView.findViewById(R.id.sabahsayi);
            saati = (TextView) rootView.findViewById(R.id.sabahsaati);
        }
        if (myview.getId() == R.id.ogle_layout) {
            sayi = (TextView) rootView.findViewById(R.id.ogle_sayi);
            saati = (TextView) rootView.findViewById(R.id.ogle_saati);
        }
        if (myview.getId() == R.id.ikindi_layout) {
            sayi = (TextView) rootView.findViewById(R.id.ikindi_sayi);
            saati = (TextView) rootView.findViewById(R.id.ikindi_saati);
        }
        if (myview.getId() == R.id.akam_layout) {
            sayi = (TextView) rootView.findViewById(R.id.akam_sayi);
            saati = (TextView) rootView.findViewById(R.id.akam_saati);
        }
        if (myview.getId() == R.id.yatsi_layout) {
            sayi = (TextView) rootView.findViewById(R.id.yatsi_sayi);
            saati = (TextView) rootView.findViewById(R.id.yatsi_saati);
        }
        if (myview.getId() == R.id.vitirlayout) {
            sayi = (TextView) rootView.findViewById(R.id.vitir_sayi);
            saati = (TextView) rootView.findViewById(R.id.vitir_saati);
        }
        if (myview.getId() == R.id.oruclayout) {
            sayi = (TextView) rootView.findViewById(R.id.oruc_sayi);
            saati = (TextView) rootView.findViewById(R.id.oruc_saati);
        }
        if (sayi != null) {
            // The tag, an Integer or its string form, is parsed back and printed through %d.
            sayi.setText(String.format("%d", new Object[]{Integer.valueOf(Integer.parseInt(myview.getTag().toString()))}));
        }
        if (saati != null) {
            // Cleared first, so a counter with no recorded change shows no stale time.
            saati.setText("");
            long time = 0;
            // Chooses the timestamp key from the time view's id; the aksam timestamp belongs to
            // the akam_saati view.
            switch (saati.getId()) {
                case R.id.akam_saati:
                    time = prefs.getLong("aksam_time", 0);
                    break;
                case R.id.ikindi_saati:
                    time = prefs.getLong("ikindi_time", 0);
                    break;
                case R.id.ogle_saati:
                    time = prefs.getLong("ogle_time", 0);
                    break;
                case R.id.oruc_saati:
                    time = prefs.getLong("oruc_time", 0);
                    break;
                case R.id.sabahsaati:
                    time = prefs.getLong("sabah_time", 0);
                    break;
                case R.id.vitir_saati:
                    time = prefs.getLong("vitr_time", 0);
                    break;
                case R.id.yatsi_saati:
                    time = prefs.getLong("yatsi_time", 0);
                    break;
            }
            // Only positive timestamps are shown, in the default locale's short date and short
            // time style (3 is DateFormat.SHORT).
            if (time > 0) {
                saati.setText(DateFormat.getDateTimeInstance(3, 3).format(new Date(time)));
            }
        }
    }

    /**
     * Adds each dialog amount to the stored count for six prayers, leaving the fasting count
     * alone; a stored "10" plus "1095" saves "1105". All parsing happens before editor.apply(), so
     * a non-numeric field throws before any count is written. Each of the six timestamps is then
     * set to now, and the screen is refreshed before the dialog closes.
     */
    public final void applyCounts(TextView el6, TextView el7, TextView el8, TextView el9, TextView el10, TextView el11, Dialog myDialog, View v) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("sabah", "" + (Integer.parseInt(prefs.getString("sabah", "0")) + Integer.parseInt(el6.getText().toString())));
        editor.putString("ogle", "" + (Integer.parseInt(prefs.getString("ogle", "0")) + Integer.parseInt(el7.getText().toString())));
        editor.putString("ikindi", "" + (Integer.parseInt(prefs.getString("ikindi", "0")) + Integer.parseInt(el8.getText().toString())));
        editor.putString("aksam", "" + (Integer.parseInt(prefs.getString("aksam", "0")) + Integer.parseInt(el9.getText().toString())));
        editor.putString("yatsi", "" + (Integer.parseInt(prefs.getString("yatsi", "0")) + Integer.parseInt(el10.getText().toString())));
        editor.putString("vitr", "" + (Integer.parseInt(prefs.getString("vitr", "0")) + Integer.parseInt(el11.getText().toString())));
        editor.apply();
        prefs.edit().putLong("sabah_time", Calendar.getInstance().getTime().getTime()).apply();
        prefs.edit().putLong("ogle_time", Calendar.getInstance().getTime().getTime()).apply();
        prefs.edit().putLong("ikindi_time", Calendar.getInstance().getTime().getTime()).apply();
        prefs.edit().putLong("aksam_time", Calendar.getInstance().getTime().getTime()).apply();
        prefs.edit().putLong("yatsi_time", Calendar.getInstance().getTime().getTime()).apply();
        prefs.edit().putLong("vitr_time", Calendar.getInstance().getTime().getTime()).apply();
        refreshCounters();
        try {
            myDialog.dismiss();
        } catch (Exception exc) {
        }
    }

    // Fills every prayer counter with the entered number of years times 365.
    public static void calculateCounts(EditText yilgir, TextView el6, TextView el7, TextView el8, TextView el9, TextView el10, TextView el11, View v) {
        // Empty or non-numeric text counts as 0 years, so every field then shows 0.
        int aa;
        try {
            aa = Integer.parseInt(yilgir.getText().toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            aa = 0;
        }
        // Each field gets years times 365: for 3 years all six show 1095.
        el6.setText(String.format("%d", new Object[]{Integer.valueOf(aa * 365)}));
        el7.setText(String.format("%d", new Object[]{Integer.valueOf(aa * 365)}));
        el8.setText(String.format("%d", new Object[]{Integer.valueOf(aa * 365)}));
        el9.setText(String.format("%d", new Object[]{Integer.valueOf(aa * 365)}));
        el10.setText(String.format("%d", new Object[]{Integer.valueOf(aa * 365)}));
        el11.setText(String.format("%d", new Object[]{Integer.valueOf(aa * 365)}));
    }
}
