/*
 * Stores and picks hadith entries in the local Hazine.db and downloads new ones from a content API
 * on a background thread. pickEntry starts a download when the file is missing or a ten-day check
 * is due, then picks a row by last-opened time, weekday or time slot and records the view.
 * Downloads flow through fetchInBackground, downloadEntries and saveNewEntries, which removes
 * texts already stored, inserts the rest and stamps the tarih row; readLastUpdateDate feeds that
 * stamp back as the lastdate parameter. Several methods add the sonAcilma and fav columns when the
 * table lacks them, and corruption deletes the file so a later download rebuilds it.
 */
package app.prayer;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.draverio.ezanvakti.EzanVaktiApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

// Hadith treasure data helper.
public class TreasureHelper {
	public final Context context;
	/**
	 * Region index used by isSupportedRegion and by AppSetup to derive the language.
	 */
	public int regionId;
	/**
	 * Limits the network check to once per TreasureHelper instance, independent of the stored
	 * timestamp.
	 */
	public boolean updateChecked=false;
	/**
	 * Sent as the language parameter of each download. It is read when the thread runs, not when
	 * fetchInBackground is called.
	 */
	public String language;
	
	/**
	 * Only regions 1–5, 7, 8, 12, 15 and 17 are accepted. pickEntry returns null for any other
	 * region.
	 */
	public static boolean isSupportedRegion(int region) {
		return region==1 ||
			   region==2 ||
			   region==3 ||
			   region==4 ||
			   region==5 ||
			   region==7 ||
			   region==8 ||
			   region==12 ||
			   region==15 ||
			   region==17;
	}
	
	public TreasureHelper(Context context,int regionId){
		this.context=context;
		this.regionId=regionId;
		language=AppSetup.languageForIndex(regionId);
		// The comparisons are case-sensitive: "in" becomes "id" and "az" reuses "tr".
		if(language.equals("in"))
			language="id";
		if(language.equals("az"))
			language="tr";	
	}
	
	public final void saveNewEntries(ArrayList<NameRecord> newEntries){
		// Null or empty input returns immediately without touching the database, so the tarih date
		// is not stamped.
		if(newEntries==null || newEntries.size()<1)return;
		
		SQLiteDatabase db=null;
		try {
			db= new HadithDbHelper(context).getWritableDatabase();
			Cursor cursor = db.rawQuery("SELECT * FROM hazine", null);
			ArrayList<NameRecord> oldRecords = new ArrayList<NameRecord>();
			if (cursor.getCount() > 0) {
				while(cursor.moveToNext()){
					try{
						NameRecord nameRecord=new NameRecord();		
						// Index 5 is mesaj, the text used as the duplicate key.
						nameRecord.setText(cursor.getString(5));
						oldRecords.add(nameRecord);
					}catch (Exception e) {	}
				}
			}
			cursor.close();

			// Compare new records with existing ones by text.
			for(int i=newEntries.size()-1;i>=0;i--){
				for(int j=0;j<oldRecords.size();j++){
					if(newEntries.get(i).getText().equals(oldRecords.get(j).getText())){
						newEntries.remove(i);
						break;
					}
				}		
			}
			try{
				// Insert only new records.
				for(int i=0;i<newEntries.size();i++){
					NameRecord record=newEntries.get(i);
					ContentValues row=new ContentValues();
					row.put("tur", record.getType());
					row.put("vakit", record.getTimeSlot());
					// New rows start with zero views, a zero open time and no favorite flag.
					row.put("gosterim", 0);
					row.put("haftaGun", record.getWeekday());
					row.put("mesaj", record.getText());
					row.put("kaynak", record.getSource());
					row.put("kaynak2", record.getNarrator());
					row.put("sonAcilma", 0);
					row.put("fav", 0);
					db.insert("hazine", null, row);
				}
					
				// Update last check date.
				ContentValues row=new ContentValues();
				Date date = new Date();
				// Locale.ENGLISH keeps the digits ASCII, and the yyyy-MM-dd format is what
				// readLastUpdateDate returns as the next lastdate. This runs even when every entry
				// was a duplicate.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
				String formattedDate = formatter.format(date);
				row.put("tarih", formattedDate);
				db.update("tarih", row, "id=1", null);
				
				db.close();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		} catch (SQLiteDatabaseCorruptException e) {
			try {
				if(db!=null)db.close();
				e.printStackTrace();
				// Deleting the file makes the next pickEntry see no database and trigger a full
				// download from 2012-01-01.
				new File(context.getDatabasePath("Hazine.db")+"").delete();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public NameRecord pickEntry(int timeSlot,int weekday){
		// This region gate runs before any file or network access.
		if(!isSupportedRegion(regionId))return null;

		File dbFile=new File(context.getDatabasePath("Hazine.db")+"");
		// When the file is missing, readLastUpdateDate opens HadithDbHelper, which creates the
		// database through onCreate with the seeded date. The download therefore starts from
		// 2012-01-01.
		if(!dbFile.exists()){
			// No local data yet: download in background and return nothing.
			fetchInBackground(readLastUpdateDate());
			return null;
		}
		try{
			SQLiteOpenHelper openHelper=null;
			SQLiteDatabase db=null;
			
			// Check for new entries at most every 10 days, never on Fridays.
			SharedPreferences prefs = ((EzanVaktiApplication)context.getApplicationContext()).preferences;
	       	// The timestamp, stored under the hazinekontroll key, records the last time a download
	       	// was started from here.
	       	long lastCheckTime=prefs.getLong("hazinekontroll", 0);
	       	long time=new Date().getTime();
	       	
	       	// Date.getDay returns 0 for Sunday, so 5 skips Fridays.
	       	if(NetworkUtil.hasConnectionOrTv(context) && !updateChecked  && new Date().getDay()!=5){
				 // 864000000 ms is 10 days. A stored time later than now, as after a clock set
				 // back, also triggers a check.
				 if(time-lastCheckTime>864000000 || lastCheckTime>time){
					 updateChecked=true;
					 fetchInBackground(readLastUpdateDate());
					 prefs.edit().putLong("hazinekontroll",time).apply();
				 }
			}
			   
			// Selection: -2 last opened, -1 weekday pool, otherwise time slot filter.
			openHelper=new HadithDbHelper(context);
			NameRecord record = new NameRecord();
			db = openHelper.getReadableDatabase();
			Cursor cursor = null;
			// -2 picks the most recently opened row, -1 picks a random type-1 row for the weekday,
			// and any other value also filters by time slot.
			if(timeSlot==-2){
				cursor = db.rawQuery("SELECT * FROM hazine ORDER BY sonAcilma desc LIMIT 1", null);
			}else if(timeSlot==-1){
				// A failed weekday query leaves the cursor empty.
				try{
					cursor = db.rawQuery("SELECT * FROM hazine WHERE tur = 1 and haftaGun="+weekday+" order by RANDOM() limit 1", null);
				}catch (Exception e) {}

			}else{
				// Slots above 1 shift down by one. For example, 3 queries vakit 2, 2 and 1 both
				// query vakit 1, and 0 stays 0.
				if(timeSlot>1)timeSlot--;
				cursor = db.rawQuery("SELECT * FROM hazine WHERE tur = 1 and vakit = " + timeSlot+" and haftaGun="+weekday+" order by RANDOM() limit 1", null);
			}
			
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				try{
					record.setId(cursor.getInt(0));
					record.setType(cursor.getInt(1));
					record.setTimeSlot(cursor.getInt(2));
					record.setViewCount(cursor.getInt(3));
					record.setWeekday(cursor.getInt(4));
					record.setText(cursor.getString(5));
					record.setSource(cursor.getString(6));
					record.setNarrator(cursor.getString(7));
					
					boolean tableColsNotUpdated=false;
					try {
						record.lastOpened=cursor.getLong(cursor.getColumnIndex("sonAcilma"));
						if(cursor.getInt(cursor.getColumnIndex("fav"))==1)
							record.favorite=true;
						else
							record.favorite=false;
					} catch (Exception e) {
					}
					// Fewer than 10 columns means sonAcilma and fav are absent. They are added
					// below, before the update that writes sonAcilma.
					if(cursor.getColumnCount()<10)tableColsNotUpdated=true;
					
					cursor.close();
					db.close();
					// Nulling db stops the catch block from closing it a second time.
					db=null;
					
					// Repeat guard.
					if(timeSlot==-2 && record.lastOpened<new Date().getTime()-1000*60*60*6){
						// Keep the last opened hadith for up to 6 hours.
						record=pickEntry(-1,weekday);
					}else if(timeSlot>0 && record.lastOpened>new Date().getTime()-1000*60*60*24*3){
						// Do not show the same hadith again within 3 days.
						record=pickEntry(-1,weekday);
					}
					
					// Count the view and store the open time for time slot picks.
					if(timeSlot>-1){
						db=openHelper.getWritableDatabase();
						if(tableColsNotUpdated){
							db.execSQL("ALTER TABLE hazine ADD COLUMN sonAcilma integer DEFAULT 0");
							db.execSQL("ALTER TABLE hazine ADD COLUMN fav integer DEFAULT 0");
						}
						ContentValues cv = new ContentValues();
						// The count is written from the value read at selection, so a concurrent
						// increment would be overwritten.
						cv.put("gosterim", record.getViewCount()+1);
						// Store milliseconds from epoch for repeat-guard checks.
						cv.put("sonAcilma",Calendar.getInstance().getTimeInMillis());
						// The update is keyed by id, an integer, so the WHERE clause is always a
						// numeric comparison.
						db.update("hazine", cv, "id="+record.getId(), null);
						db.close();
						db=null;
					}
					return record;
				
				} catch (Exception e) {
					// Close what is open and return null.
					if(cursor!=null)cursor.close();
					if(db!=null)
							db.close();
					return null;
				}
			}
			
			if(cursor!=null)cursor.close();
			// This path is reached when the query found no row.
			db.close();
			return null;
			
			}catch(SQLiteException exc){

				try {
					// An SQLiteException outside the inner catch discards the whole file and, when
					// online, starts a fresh download.
					if(dbFile.exists())dbFile.delete();
					
					if(NetworkUtil.hasConnectionOrTv(context))
						fetchInBackground(readLastUpdateDate());
					
				} catch (Exception e) {
				}	   		
			 }catch (Exception e) {
			 }
		return null;
	}
	
	/**
	 * Writes fav as 1 or 0. If the column is missing the update throws SQLiteException, and the
	 * catch adds the column and retries once.
	 */
	public void saveFavorite(NameRecord record){
		SQLiteOpenHelper openHelper=null;
		SQLiteDatabase db=null;
		openHelper= new HadithDbHelper(context);
		
		db=openHelper.getWritableDatabase();
		try{
			ContentValues cv = new ContentValues();
			cv.put("fav", record.favorite?1:0);				
			db.update("hazine", cv, "id="+record.getId(), null);
		}
		catch (SQLiteException exc) {
			db.execSQL("ALTER TABLE hazine ADD COLUMN fav integer DEFAULT 0");
			ContentValues cv2 = new ContentValues();
			cv2.put("fav", record.favorite?1:0);	
			db.update("hazine", cv2, "id="+record.getId(), null);
		}			
		db.close();
	}
	
	// Loads all stored entries, most recently opened first.
	public ArrayList<NameRecord> loadAllEntries(){
		// Newest-opened rows come first. When that ordering fails, both columns are added and the
		// rows are returned in id order instead.
		HadithDbHelper openHelper=new HadithDbHelper(context);
		ArrayList<NameRecord> records = new ArrayList<NameRecord>();
		
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor =null;
		try{
			cursor = db.rawQuery("SELECT * FROM hazine order by sonAcilma desc ", null);
		}catch(SQLiteException exc){
			db = openHelper.getWritableDatabase();
			db.execSQL("ALTER TABLE hazine ADD COLUMN sonAcilma integer DEFAULT 0");
			db.execSQL("ALTER TABLE hazine ADD COLUMN fav integer DEFAULT 0");
			cursor = db.rawQuery("SELECT * FROM hazine order by id asc ", null);
		}
		if (cursor.getCount() > 0) {
			while(cursor.moveToNext()){
				NameRecord record=new NameRecord();
	
				// A row that fails to read is skipped. A failure reading only sonAcilma or fav
				// keeps the row with lastOpened 0 and favorite false.
				try{
					record.setId(cursor.getInt(0));
					record.setType(cursor.getInt(1));
					record.setTimeSlot(cursor.getInt(2));
					record.setViewCount(cursor.getInt(3));
					record.setWeekday(cursor.getInt(4));
					record.setText(cursor.getString(5));
					record.setSource(cursor.getString(6));
					record.setNarrator(cursor.getString(7));
					
					try {
						record.lastOpened=cursor.getLong(cursor.getColumnIndex("sonAcilma"));
						record.favorite=(cursor.getInt(cursor.getColumnIndex("fav"))==1);

					} catch (Exception e) {
					}
					records.add(record);
				}catch (Exception e) {}
			}
		}
		cursor.close();
		db.close();
		
		return records;
	}
	
	/**
	 * Returns the date in row id 1, or 2012-01-01 on any failure. A corrupt database is also
	 * deleted before returning.
	 */
	public String readLastUpdateDate(){
		SQLiteOpenHelper openHelper = new HadithDbHelper(context);
		SQLiteDatabase db = openHelper.getReadableDatabase();
		try{
			Cursor cursor = db.rawQuery("SELECT * FROM tarih WHERE id=1", null);
			cursor.moveToFirst();
			String date=cursor.getString(1);
			cursor.close();
			db.close();
			
			// The seeded "01.01.2012" contains dots, so it maps to 2012-01-01. Stamps written by
			// saveNewEntries pass through unchanged.
			if(date.contains("."))date="2012-01-01";
			return date;
		}catch (SQLiteDatabaseCorruptException e) {
			db.close();
			File dbFile=new File(context.getDatabasePath("Hazine.db")+"");
			if(dbFile.exists())dbFile.delete();
			return "2012-01-01";
		}catch (Exception e) {
			return "2012-01-01";
		}
	}
	
	/**
	 * Each call starts a new thread, so repeated calls can run downloads in parallel.
	 */
	public final void fetchInBackground(final String lastDate){
		new Thread(){
			@Override
			public void run(){
				downloadEntries(lastDate, language);
			}
		}.start();
	}
	
	/**
		Loads the record for the given id, or the most recently opened one,
		falling back to a random record.
		Returns null on error or when no records exist.
	*/
	public NameRecord getEntryById(int id){
		// id > 0 selects that row. Otherwise the most recently opened row is used, and an empty
		// result falls back to a random row.
		SQLiteOpenHelper openHelper = new HadithDbHelper(context);
		Cursor cursor = null;
		NameRecord record = new NameRecord();
		boolean error = false;

		String select = "SELECT * FROM hazine";
		SQLiteDatabase db = openHelper.getReadableDatabase();

		try{
			if(id>0)
				cursor = db.rawQuery(select+" WHERE id = " + id + " limit 1", null);
			else
				cursor = db.rawQuery(select+" ORDER BY sonAcilma desc LIMIT 1", null);

		    if(cursor.getCount() < 1){
		    	cursor.close();
		    	cursor = db.rawQuery(select+" ORDER BY RANDOM() desc LIMIT 1", null);
		    }
			
		}catch(SQLiteException e){
			e.printStackTrace();
			// When ordering by sonAcilma fails, a plain first row is read to count columns. If
			// there are fewer than 10, both columns are added and a random row is chosen.
			cursor = db.rawQuery(select+" limit 1", null);

			if(cursor.getColumnCount()<10){
				db = openHelper.getWritableDatabase();
				db.execSQL("ALTER TABLE hazine ADD COLUMN sonAcilma integer DEFAULT 0");
				db.execSQL("ALTER TABLE hazine ADD COLUMN fav integer DEFAULT 0");
				cursor = db.rawQuery(select+" order by RANDOM() desc limit 1", null);
			}
		}
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			try{
				record.setId(cursor.getInt(0));
				record.setType(cursor.getInt(1));
				record.setTimeSlot(cursor.getInt(2));
				record.setViewCount(cursor.getInt(3));
				record.setWeekday(cursor.getInt(4));
				record.setText(cursor.getString(5));
				record.setSource(cursor.getString(6));
				record.setNarrator(cursor.getString(7));
				
			}catch (Exception e) {
				// A failure in the core fields returns null. A failure in columns 8 or 9 only
				// leaves lastOpened 0 and favorite false.
				return null;
			}

			try {
				record.lastOpened=cursor.getLong(8);
				record.favorite=(cursor.getInt(9)==1?true:false);

			} catch (Exception e) {
				
			}

		}else{
			error = true;
		}

		if(cursor != null) cursor.close();
		db.close();
		
		return error?null:record;
	}
	/**
	 * Runs on the calling thread, normally a thread from fetchInBackground. It expects a JSON
	 * array of objects, and one bad element drops the whole batch, because the method returns
	 * before saveNewEntries.
	 */
	public void downloadEntries(String lastDate, String language){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("language", language);
        params.put("lastdate", lastDate);

    	String response= ApiClient.requestWithParams("content", "3.0", "hadith/list",ApiClient.httpGet, params, true);
    	
    	ArrayList<NameRecord> entries = new ArrayList<NameRecord>();
    	try {
    		JSONArray json=new JSONArray(response);
    		
    		for (int i = 0; i < json.length(); i++) {
    			JSONObject entryJson = json.getJSONObject(i);
    			
    			NameRecord record=new NameRecord();
    			record.setText(entryJson.getString("aciklama"));
    			record.setWeekday(entryJson.getInt("gun"));
    			// Type 1 matches the tur = 1 filter that pickEntry applies for weekday and slot
    			// picks.
    			record.setType(1);
    			record.setTimeSlot(entryJson.getInt("vakit"));
    			record.setSource(entryJson.getString("kaynak"));
    			record.setNarrator(entryJson.getString("ravi"));
    			entries.add(record);
    			
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    		return;
    	}
    	
    	// Only reached after every element parsed. saveNewEntries then removes texts already
    	// stored and stamps today's date.
    	saveNewEntries(entries);
	}
	
}
