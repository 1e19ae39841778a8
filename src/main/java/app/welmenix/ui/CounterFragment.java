/*
 * Counts taps toward a target for one entry whose fields are read from the "tmpz" preferences
 * file, and shows the remaining amount plus a label in one of three texts chosen by tab. Each tap
 * lowers the on-screen remaining count locally and adds to a pending count. A worker thread
 * reports the pending count through WelmenixRepository and recomputes remaining, both when a tap
 * finds the local count at zero and every 10 seconds through the handler loop. On pause the loop
 * stops and the session's taps are added to today's row for this entry in the "gecmis" table, or a
 * new row is inserted.
 */
package app.welmenix.ui;

import com.draverio.ezanvakti.R;

import app.prayer.AppSetup;
import app.prayer.DateHelper;
import app.prayer.PlaceRecord;
import app.prayer.SettingsFragment;

import app.data.UserManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;
import com.draverio.ezanvakti.welmenix.util.WelmenixRepository;

import java.text.NumberFormat;
import java.util.Date;

/**
 * Counter screen for one entry picked in WelmenixListFragment. The entry's fields arrive through the
 * "tmpz" preferences file.
 */
public class CounterFragment extends SettingsFragment {
    
  View rootView;

  UserManager database;
    
  PlaceRecord welmenixState;

  WelmenixRepository counter = new WelmenixRepository();
    
  /**
   * Taps since the last history write in onPause; reset to 0 only after that write succeeds.
   */
  int sessionCount = 0;
    
  /**
   * Taps not yet accepted by reportCompletion; changed under the fragment's monitor because both
   * the click handler and the worker thread update it.
   */
  int pendingCount = 0;
    
  TextView totalText, remainingText;

  Button incrementButton;

   /**
    * Value shown in remainingText; lowered locally on each tap and overwritten by
    * computeRemaining.
    */
   int remaining = 0;

  /**
   * Matches the selected tab position; refreshLabel shows one text for 0, another for 1 and a
   * third for any other value.
   */
  int localeIndex = 0;

  DateHelper dateHelper = new DateHelper();

  TextView labelText;
        
  /**
   * Message 1 starts a report and re-posts itself after 10 seconds, forming a loop that onPause
   * ends. Message 0 lets the worker thread in computeRemaining have the text set on the handler's
   * thread instead of its own.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1:
          computeRemainingAsync();
          sendEmptyMessageDelayed(1, 10000L);
          break;
        case 0:
          remainingText.setText(String.format("%d", remaining));
          break;
      }
    }
  };
    
  public CounterFragment() {
  }
        
    
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    
    Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
    
    this.database = new UserManager(this.getHostActivity());
    
    // These keys must match the ones WelmenixListFragment writes. A missing key yields 0 or "".
    try {
      this.welmenixState = new PlaceRecord();
            
      SharedPreferences pref = this.getHostActivity().getSharedPreferences("tmpz", Context.MODE_PRIVATE);
      
      this.welmenixState.setIdentifier(pref.getInt("id", 0));
      
      this.welmenixState.setTitle(pref.getString("adi", ""));
      
      this.welmenixState.setRegion(pref.getString("turkce", ""));
      
      this.welmenixState.setName(pref.getString("arapca", ""));
      
      this.welmenixState.setCountry(pref.getString("meal", ""));
      
      this.welmenixState.setSortOrder(pref.getInt("hedef", 0));
      
      this.welmenixState.setFlag(pref.getInt("suan", 0));
      
      this.welmenixState.setKind(pref.getInt("kisi", 0));

    } catch(Exception e) {
      // If reading fails, welmenixState keeps whatever setters already ran, and the screen is
      // built from those values.
      e.printStackTrace();
    }
               
    toolbar.setTitle(String.format("%d", this.welmenixState.getSortOrder())+" "+this.welmenixState.getTitle());
    
    TabLayout tabLayout = (TabLayout) this.rootView.findViewById(R.id.tabs);
 
    
    TabLayout.OnTabSelectedListener tabSelected = new TabLayout.OnTabSelectedListener() {
              @Override
              public void onTabSelected(TabLayout.Tab tab) {
                  localeIndex = tab.getPosition();
                  refreshLabel();
              }
              @Override
              public void onTabUnselected(TabLayout.Tab tab) {
              }
              @Override
              public void onTabReselected(TabLayout.Tab tab) {  }
     };
     tabLayout.addOnTabSelectedListener(tabSelected);
    
      
      
    SharedPreferences preferences = null;
    try {
      preferences=((EzanVaktiApplication) this.getHostActivity().getApplication()).preferences;
    } catch(Exception e) {
      preferences=this.getHostActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
    }
        
    // Example: a sort order of 1000 and a flag of 400 give 600 remaining.
    this.remaining = this.welmenixState.getSortOrder() - this.welmenixState.getFlag();
    
    this.remainingText = (TextView) this.rootView.findViewById(R.id.tarih);
    this.remainingText.setText(NumberFormat.getIntegerInstance().format(this.remaining));
        
    this.totalText = (TextView) this.rootView.findViewById(R.id.tur);
    this.totalText.setText(NumberFormat.getIntegerInstance().format(this.welmenixState.getKind()));

    this.labelText=(TextView) this.rootView.findViewById(R.id.LabelView);
    
    // Shows the text for the default localeIndex 0 first. Selecting tab 1 below goes through the
    // listener, which sets the index again and refreshes the label.
    this.refreshLabel();
    int currentLocaleIndex = preferences.getInt("local", 1);
            
    // A stored "local" of 1, which is also the default, opens tab 0; any other value opens tab 1.
    this.localeIndex = (currentLocaleIndex == 1) ? 0 : 1;
            
    tabLayout.getTabAt(localeIndex).select();

    this.incrementButton = (Button) this.rootView.findViewById(R.id.artirButton);
        
    this.incrementButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sessionCount = sessionCount + 1;
                
        synchronized (CounterFragment.this) { pendingCount = pendingCount + 1; }
                 
        // Once the local count reaches zero it is no longer lowered; the server is asked for a
        // fresh value instead.
        if(remaining > 0) {
          synchronized (CounterFragment.this) { remaining = remaining-1; }
          remainingText.setText(String.format("%d", remaining));
        } else {
          computeRemainingAsync();
        }
      }
    });
        
    // Starts the 10-second reporting loop.
    handler.sendEmptyMessageDelayed(1, 10000L);
      
	}
 
            
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.rootView=inflater.inflate(R.layout.counter, container, false);
        
    return this.rootView;
  }

	@Override
	public void onPause() {
                super.onPause();
                // Stops the loop and drops any queued text update before the session is saved.
                handler.removeMessages(1);
                handler.removeMessages(0);
                if(this.sessionCount>0) computeRemainingAsync();
                if(this.sessionCount>0){

                   //record this session in the history table
                    WelmenixDbHelper db = new WelmenixDbHelper(this.getHostActivity());
                    try {
										    int id = -1;
										    SQLiteDatabase database = db.getWritableDatabase();
										    Date date = new Date();
										    String strDate = dateHelper.formatDotDate(date);
										    String[] columns = {"sayi", "id"};
										    String where = "zid=? and tarih=?";
										    // History rows from this screen store the identifier
										    // plus 100000, so identifier 7 is stored as 100007.
										    // There is one row per entry and formatted date.
										    String[] whereArgs = {String.valueOf(this.welmenixState.getIdentifier()+100000),strDate};
										    Cursor dataCursor = database.query("gecmis", columns, where, whereArgs, null, null, null);

										    int rowId = 0;
										    // If several rows match, the last one read wins.
										    while (dataCursor.moveToNext()) {
										          id = dataCursor.getInt(0);
										          rowId = dataCursor.getInt(1);
										    }
										    dataCursor.close();
										    // Highest id in the table, or 0 when it is empty; a
										    // new row takes the next id.
										    Cursor dt = database.query("gecmis",new String[]{"id"},null,null,null,null,"id DESC LIMIT 1");
										    int maxid = 0;
										    while(dt.moveToNext()) {
										      maxid = dt.getInt(0);
										    }
										    dt.close();
										    // Example: a stored count of 25 and 10 taps this
										    // session update the row to 35.
										    if(id > 0) {
										       id += this.sessionCount;
										       database.execSQL("UPDATE gecmis SET sayi="+id+" WHERE id="+rowId+";");
										    }
										    if(id <= 0) {
										       // The fifth value, 1, is the mode column that
										       // HistoryFragment reads at index 4.
										       database.execSQL("INSERT INTO gecmis VALUES (?,?,?,?,1,?);", new Object[]{maxid+1, this.welmenixState.getIdentifier()+100000, this.welmenixState.getTitle(), strDate, this.sessionCount});
										    }
										    // Reached only when the update or insert did not
										    // throw, so a failed write keeps the taps for the next
										    // pause.
										    this.sessionCount = 0;
                    } catch(Exception e) {
										    e.printStackTrace();
										} finally {
										    db.close();
										}


                  }

		}
		
		/**
		 * Reports the pending taps with the install id, then rebuilds remaining from the returned
		 * value. Example: target 1000, 12 taps reported, 450 returned, 3 more taps meanwhile;
		 * pendingCount becomes 3 and remaining becomes 1000 − (450 + 3) = 547. A returned value of
		 * 0 or less leaves both fields unchanged, so the same taps are sent again next time.
		 * Called only through computeRemainingAsync.
		 */
		private void computeRemaining() {
      // clicks may arrive while reporting, so only the reported amount is taken off
      int reported = this.pendingCount;
      if(reported < 1) return;
      int remaining = this.counter.reportCompletion(new AppSetup(this.getHostActivity()).getInstallId(), this.welmenixState.getIdentifier(), reported);
      if(remaining>0)
        {
           synchronized (this) {
           this.pendingCount -= reported;
           this.remaining = this.welmenixState.getSortOrder()-(remaining+this.pendingCount); 
           }
        }
      
      // Sent after every attempted report, whatever the result.
      handler.sendEmptyMessage(0);
	  }
    
		/**
		 * Starts a new thread on each call, so calls from taps and from the 10-second loop can run
		 * at the same time.
		 */
		private void computeRemainingAsync() {
      final CounterFragment owner = this;
      Thread t = new Thread() { public void run() { owner.computeRemaining(); } };
      t.start();
    }

   /**
    * Tab 0 shows the region text left-aligned at 16sp. Tab 1 shows the name right-aligned at 20sp.
    * Any other index shows the country text at 16sp.
    */
   private void refreshLabel() {
        if(this.localeIndex==0) {
          this.labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
          this.labelText.setText(this.welmenixState.getRegion());
          this.labelText.setGravity(Gravity.TOP|Gravity.LEFT);
        } else if(this.localeIndex==1) {
          this.labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
          this.labelText.setText(this.welmenixState.getName());
          this.labelText.setGravity(Gravity.TOP|Gravity.RIGHT);
        } else {
          this.labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
          this.labelText.setText(this.welmenixState.getCountry());
          this.labelText.setGravity(Gravity.TOP|Gravity.LEFT);
        }
    }

}
