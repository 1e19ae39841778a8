/*
 * Reads Hisnul Muslim categories, the chapters of one category and the items of one chapter from
 * hisnul_muslim.db3 into NameRecord lists. Each query first maps the locale code through
 * getLanguageColumn to choose the text column. It returns an empty list when the database file is
 * absent and opens a new HisnulDbHelper on every call. Items also carry Arabic text, a
 * transliteration and a reference, and translateReference rewrites the reference into Turkish
 * spellings when the mapped column is tr.
 */
package app.prayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;

// Reads Hisnul Muslim categories, chapters and items.
public class HisnulMuslimReader {
/**
 * Used both to locate the database file and to build each HisnulDbHelper.
 */
public Context context;
	
	public HisnulMuslimReader(Context context){
		this.context=context;
	}
	
    public ArrayList<NameRecord>getChapters(String language,int category){

    	String lang=getLanguageColumn(language);

		// A missing file returns an empty list rather than null, and the helper is then never
		// opened.
		File file=new File(context.getDatabasePath("hisnul_muslim.db3")+"");
		if(!file.exists())return new ArrayList<NameRecord>();
	
    	ArrayList<NameRecord> records=new ArrayList<NameRecord>();

    	SQLiteOpenHelper openHelper=new HisnulDbHelper(context);
    	Cursor cursor = null;

    	// category is an int, so concatenating it into the SQL can only add a numeric literal.
    	String select = "SELECT *  FROM hisnul_chapters WHERE category_id="+category;
    	SQLiteDatabase db = openHelper.getReadableDatabase();

   		try{
   			cursor = db.rawQuery(select, null);
		    while(cursor.moveToNext()){
		    	NameRecord record=new NameRecord();
		    	record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		    	// The column name comes from getLanguageColumn, so a "ku" locale reads the tr
		    	// column.
		    	String text=cursor.getString(cursor.getColumnIndex(lang));
	    		record.setText(text);
	    		records.add(record);
       		
		    }
		    cursor.close();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
	       	if(db!=null) db.close();
		}
    	return records;
    
    }
    
    /**
     * Compares locale codes case-insensitively and returns a column name. For example, "IN" gives
     * "id", "ku" gives "tr", and any unlisted code such as "es" falls back to "en". A null
     * language throws NullPointerException.
     */
    public final String getLanguageColumn(String language){
    	if(language.equalsIgnoreCase("tr"))
    		return "tr";
    	else if(language.equalsIgnoreCase("ku"))
    		return "tr"; // Kurdish uses the Turkish column
    	else if(language.equalsIgnoreCase("az"))
    		return "az";
    	else if(language.equalsIgnoreCase("in"))
    		return "id";
    	else if(language.equalsIgnoreCase("ms"))
    		return "ms";
    	else if(language.equalsIgnoreCase("de"))
    		return "de";
    	else if(language.equalsIgnoreCase("fr"))
    		return "fr";
    	else if(language.equalsIgnoreCase("ru"))
    		return "ru";
    	else return "en";
    	       		
    }
    
    /**
     * Applies plain substring replacements in order, changing every occurrence. For example,
     * "Al-Bukhari 5 wa Muslim 2" becomes "Buhari 5 ve Müslim 2". The " wa " pattern only matches
     * with a space on each side.
     */
    public final String translateReference(String ref){
    	ref=ref.replace("Abu Dawud", "Ebu Davud");
    	ref=ref.replace("An-Nasa'i", "Nesai");
    	ref=ref.replace("Al-Bukhari", "Buhari");
    	ref=ref.replace("Fathul-Bari", "Bari");
    	ref=ref.replace("Muslim", "Müslim");
    	ref=ref.replace("At-Tirmizi", "Tirmizi");
    	ref=ref.replace("At-Tabrani", "Taberani");
    	ref=ref.replace("Al-Hakim", "Hakim");
    	ref=ref.replace("Ahmad", "Ahmed");
    	ref=ref.replace(" wa ", " ve ");
    	ref=ref.replace("Hadith no", "Hadis no");
    	ref=ref.replace("Ibn Majah", "Ibnul Macit");

    	return ref;
    }
	
    /**
     * Unlike the other two queries, helper creation and the query both sit inside the try, so any
     * failure still returns the records collected up to that point.
     */
    public ArrayList<NameRecord>getItems(String language,int chapterId){
    	final String lang=getLanguageColumn(language);
	
        File file=new File(context.getDatabasePath("hisnul_muslim.db3")+"");
		if(!file.exists())return new ArrayList<NameRecord>();
	
    	ArrayList<NameRecord> records=new ArrayList<NameRecord>();
    	try {
	    	SQLiteOpenHelper openHelper=new HisnulDbHelper(context);
	
	    	Cursor cursor = null;
	    	String select = "SELECT *  FROM hisnul_items WHERE chapterid="+chapterId;
	    	SQLiteDatabase db = openHelper.getReadableDatabase();
		
	    	
	    		cursor = db.rawQuery(select, null);
			    while(cursor.moveToNext()){
			    	NameRecord record=new NameRecord();
			    	String text=cursor.getString(cursor.getColumnIndex(lang));

		    		record.setText(text);
		    		   		
		    		// arabic and the transliteration, stored in source, come from fixed columns
		    		// whatever the language.
		    		record.arabic=cursor.getString(cursor.getColumnIndex("ar"));
		    		record.setSource(cursor.getString(cursor.getColumnIndex("trans")));
		    		
		    		// lang has already been mapped, so both tr and ku locales get the Turkish
		    		// reference spellings.
		    		if(lang.equalsIgnoreCase("tr"))
		    			record.setNarrator(translateReference(cursor.getString(cursor.getColumnIndex("ref"))));
		    		else
		    			record.setNarrator(cursor.getString(cursor.getColumnIndex("ref")));
	
		    		record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		    		
		    		records.add(record);
			    }

			    cursor.close();
		    	
	        db.close();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return records;
    }
    /**
     * Lists every category row, with no filter, taking the text from the chosen language column.
     */
    public ArrayList<NameRecord>getCategories(String language){
    	String lang=getLanguageColumn(language);
	
		File file=new File(context.getDatabasePath("hisnul_muslim.db3")+"");
		if(!file.exists())return new ArrayList<NameRecord>();
	
    	ArrayList<NameRecord> records=new ArrayList<NameRecord>();

    	SQLiteOpenHelper openHelper=new HisnulDbHelper(context);
    	Cursor cursor = null;

    	String select = "SELECT *  FROM hisnul_categories";
    	SQLiteDatabase db = openHelper.getReadableDatabase();

    	try{
   			cursor = db.rawQuery(select, null);
		    while(cursor.moveToNext()){
		    	NameRecord record=new NameRecord();
		    	record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
		    	String text=cursor.getString(cursor.getColumnIndex(lang));
	    		record.setText(text);
	    		records.add(record);
	      		
			}
		    cursor.close();
		 } catch (Exception e) {
			e.printStackTrace();
		 } finally {
	        db.close();
		 }
    	return records;
    }

    
}
