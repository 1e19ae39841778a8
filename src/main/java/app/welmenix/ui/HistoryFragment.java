/*
 * Lists every row of the "gecmis" history table, highest id first, and lets the user delete all
 * rows from a toolbar item after a confirmation dialog. Loading runs on a new thread that fills
 * items and then posts message 1. The handler, on its own thread, wraps the list in
 * HistoryAdapter. Clearing deletes the rows and reruns the same load, so the list empties.
 */
package app.welmenix.ui;

import com.draverio.ezanvakti.R;

import app.prayer.SettingsFragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.draverio.ezanvakti.welmenix.util.WelmenixDbHelper;

import java.util.ArrayList;

public class HistoryFragment extends SettingsFragment {
    /**
     * Replaced with a new list by loadItems rather than cleared.
     */
    ArrayList<HistoryItem> items = new ArrayList<>();
    View rootView;
		ListView historyList;
		
	/**
	 * Handles message 1 from loadAndRefresh. The adapter is rebuilt each time, so the list shows
	 * the most recent load.
	 */
	final Handler hndDataLoaded = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != 1) return;
						if (HistoryFragment.this.items == null) return;
						HistoryFragment.this.historyList.setAdapter(new HistoryAdapter(HistoryFragment.this.getHostActivity(),
						R.layout.item_zikirgecmis, HistoryFragment.this.items));
        }
	};

		
		//asks for confirmation before clearing the history.
		private boolean onToolbarItemSelected(MenuItem item) {
			
			// Id 0 is the item added in onActivityCreated; any other id is ignored but still
			// reported as handled.
			if(item.getItemId()==0)
			{
			    final HistoryFragment owner = this;
			    AlertDialog.Builder builder = new AlertDialog.Builder(getHostActivity());
			
			    builder.setMessage(getString(R.string.trclear));
			    // Not cancelable, so the dialog closes only through its two buttons.
			    builder.setCancelable(false);
			
			    builder.setPositiveButton(getString(R.string.trok), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog,int id) {
			                    owner.clearHistory(dialog,id);
			                }
			    });
			
			    builder.setNegativeButton(getString(R.string.trcancel), new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog,int id) {
			                    cancelDialog2(dialog,id);
			                }
			    });
			
			    AlertDialog alert = builder.create();
			    alert.setTitle(getString(R.string.trclear));
			    // A failure to show the dialog is ignored, and the history stays as it is.
			    try {
			        alert.show();
			    }
			    catch(Exception e){}
					
			}
		    			
          return true;
		}
	
		//clear the history table.
		private void clearHistory(DialogInterface dialog, int id)
		{
			SQLiteDatabase db = new WelmenixDbHelper(getHostActivity()).getWritableDatabase();
			// Removes every row on the calling thread before the reload starts, so the reload
			// reads the empty table.
			db.execSQL("delete from gecmis where 1=1");
			db.close();
			this.reloadInBackground();
			try{dialog.dismiss();}catch(Exception e){};
		}

		//cancel clear from dialog on click.
		private static void cancelDialog2(DialogInterface dialog, int id)
		{
		   dialog.cancel();
		}

		//reload the list
		private void reloadInBackground()
		{
			final HistoryFragment owner = this;
			Thread t = new Thread() { public void run() { owner.loadAndRefresh(); } };
			t.start();
		}

			/**
			 * Runs on the worker thread. Columns are read by position (2 title, 3 date, 4 mode, 5
			 * count), so the table's column order must stay fixed.
			 */
			private void loadItems() {
		    this.items = new ArrayList<HistoryItem>();
		    SQLiteDatabase db = new WelmenixDbHelper(this.getHostActivity()).getReadableDatabase();
		    String[] columns = {"*"};
		    Cursor dataCursor = db.query("gecmis", columns, null, null, null, null, "id desc");
		    while (dataCursor.moveToNext()) {
		        HistoryItem info = new HistoryItem();
		        info.setDate(dataCursor.getString(3));
		        int modeIdentifier = dataCursor.getInt(4);
		        // Modes 0, 1 and 2 get fixed labels; any other value gets the fallback label.
		        // CounterFragment writes mode 1.
		        if (modeIdentifier == 0) {
		            info.setModeName("Zikirmatik");
		        } else if (modeIdentifier == 1) {
		            info.setModeName("Online zikir");
		        } else if (modeIdentifier == 2) {
		            info.setModeName("Sanal Halaka");
		        } else {
		            info.setModeName("Bilinmeyen");
		        }
		        info.setTitle(dataCursor.getString(2));
		        // The count is kept as text and parsed back in getFormattedCount.
		        info.setCount(dataCursor.getInt(5)+"");
		        items.add(info);
		    }
		    dataCursor.close();
		    db.close();
		}

			private void loadAndRefresh()
			{
				// The message is sent only after loading returns, so the handler builds its
				// adapter from the finished list.
				loadItems();
				hndDataLoaded.sendEmptyMessage(1);
			}

			
    	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    	{
        rootView=inflater.inflate(R.layout.gecmis, container, false);
        return rootView;
    	}
    	
    	
    	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
					    	
				Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.toolbar);
					
				// Group 0, id 0, order 0; onToolbarItemSelected checks this id.
				toolbar.getMenu().add(0,0,0,getString(R.string.trclearhistory));
									final HistoryFragment owner = this;
					toolbar.setOnMenuItemClickListener(new androidx.appcompat.widget.Toolbar.OnMenuItemClickListener() {
										    @Override
										    public boolean onMenuItemClick(MenuItem item) {
						                return owner.onToolbarItemSelected(item);
	                }
			           });
					
			           // Assigned before the load starts because the handler sets its adapter on
			           // this view.
			           historyList = (ListView) rootView.findViewById(R.id.historyArea);
								 							
					    	reloadInBackground();
        
        return;
    	}

			private class HistoryAdapter extends ArrayAdapter<HistoryItem> {

    			private ArrayList<HistoryItem> items;

   				 public HistoryAdapter(Context context, int textViewResourceId, ArrayList<HistoryItem> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    			}

    			@Override
    			public View getView(int position, View convertView, ViewGroup parent) {
        				// Reuses a recycled row when one is given and inflates a new one only when
        				// none is offered.
        				View v = convertView;
        				if (v == null) {
            				LayoutInflater vi = (LayoutInflater)HistoryFragment.this.getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            				v = vi.inflate(R.layout.item_zikirgecmis, null);
        				}
								// Any failure while filling a row, such as a non-numeric count, is
								// swallowed and the row is returned as it stands.
								try{
        				HistoryItem sa = items.get(position);
				
								LinearLayout aio = (LinearLayout) v.findViewById(R.id.historyItem);
							
								// Even positions get a translucent tint and odd positions colour
								// 0, which is fully transparent. Because both cases are set, a
								// recycled row never keeps the other shade.
								if (position % 2 == 0) aio.setBackgroundColor(Color.parseColor("#40505050"));
								else aio.setBackgroundColor(0);


								if (sa!= null) {
						
										TextView tt = (TextView) v.findViewById(R.id.tarih);
										tt.setText(sa.getDate());
									
										tt = (TextView) v.findViewById(R.id.tur);
										tt.setText(sa.getModeName());
						
										tt = (TextView) v.findViewById(R.id.ad);
										tt.setText(sa.getTitle());
									
										tt = (TextView) v.findViewById(R.id.sayi);
										tt.setText(sa.getFormattedCount());
									
								}
								}
								catch(Exception e){};
        				return v;
    			}
			}
			
			/**
			 * Holds one history row as display strings.
			 */
			private class HistoryItem
			{
			    private String title;
			    private String count;
					private String date;
			    private String modeName;
			    public String getTitle()
			    {
			       return this.title;
			    }
			
			    public String getModeName()
			    {
			        return this.modeName;
			    }
			
			    public String getFormattedCount()
			    {
			        // Example: a stored "35" is parsed and formatted back as "35"; a non-numeric
			        // count throws NumberFormatException.
			        return String.format("%d",Integer.parseInt(this.count));
			    }
				
					public String getDate()
					{
					   return this.date;
					}

			    public void setTitle(String title)
			    {
			        this.title = title;
			    }
			
			    public void setModeName(String name)
			    {
			        this.modeName = name;
			    }
			
			    public void setCount(String cnt)
			    {
			        this.count = cnt;
			    }

					public void setDate(String d)
			    {
			        this.date = d;
			    }
			}
}
