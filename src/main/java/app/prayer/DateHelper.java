/*
 * Converts between Date and fixed string layouts, creating a fresh SimpleDateFormat on every call.
 * Parsers return the epoch Date(0) when the text cannot be read, and formatters return an empty
 * string on failure; parseAnyDate picks a parser from the shape of its input.
 */
package app.prayer;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {
	public Date parseDotDate(String tarih){
		Date date=new Date(0);
		// Uses the device default locale, unlike the ISO helpers, which pin English.
		SimpleDateFormat sdf=new SimpleDateFormat("dd.MM.yyyy");
		try {
        	date=sdf.parse(tarih);
        } catch (ParseException e) { 
        	Log.d("AL?rken", "parse Exception:"+tarih);
        }
		return date;
	}
	public String formatIsoTimestamp(Date date){
		String tarih="";
		// The T and Z are literal characters; the fields are rendered in the formatter's default
		// time zone.
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		try {
			tarih = sdf2.format(date);
		} catch (Exception e) {
			Log.d("vakit", "parse Exception");
			e.printStackTrace();
		}
		return tarih;
	}
	public Date parseIsoDate(String tarih){
		Date date=new Date(0);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
		try {
			date = sdf.parse(tarih);
		} catch (ParseException e) {
			Log.d("AL?rken", "parse Exception:"+tarih);
		}
		return date;
	}
	public String formatDayOfMonth(Date date){
		String tarih="";
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd");
		try {
			tarih = sdf2.format(date);
		} catch (Exception e) {
			Log.d("vakit", "parse Exception");
			e.printStackTrace();
		}
		return tarih;
	}
	public String formatDateTime(Date date){
		String tarih="";
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.ENGLISH);
		try {
	        tarih = sdf2.format(date);
	    } catch (Exception e) { 
	    	Log.d("tarih", "parse Exception");
	    	e.printStackTrace();
	    }
		return tarih;
	}
	public String formatDotDate(Date date){
		String tarih="";
		SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
		try {
	        tarih = sdf2.format(date);
	    } catch (Exception e) { 
	    	Log.d("vakit", "parse Exception");
	    	e.printStackTrace();
	    }
		return tarih;
	}
	public Date parseDateTime(String tarih){
		Date date=new Date(0);
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
        	date=sdf.parse(tarih);
        } catch (ParseException e) { 
        	// Retried with a dot and zone suffix; if that also fails, the epoch default remains.
        	sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.zz");
    		try {
    			date = sdf.parse(tarih);
    		} catch (Exception e1) {

    		}
        }
		return date;
	}
	public Date parseIsoDateTimeT(String tarih){
		try {
			tarih=tarih.replace("T", " ");
		} catch (Exception e2) { 

        }
		return parseDateTime(tarih);
	}
	public String formatIsoDate(Date date){
		String tarih="";
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd",Locale.ENGLISH);
		try {
	        tarih = sdf2.format(date);
	    } catch (Exception e) { 
	    	Log.d("vakit", "parse Exception");
	    	e.printStackTrace();
	    }
		return tarih;
	}
	/**
	 * cuma selects the 24-hour HH pattern, otherwise the 12-hour hh with no AM/PM marker, so 14:05
	 * gives "14:05" or "02:05".
	 */
	public String formatClockTime(Date date, boolean cuma){
		String tarih="";
		SimpleDateFormat sdf2;
		if(cuma)
			sdf2 = new SimpleDateFormat("HH:mm");
		else
			sdf2 = new SimpleDateFormat("hh:mm");
		try {
	        tarih = sdf2.format(date);
	    } catch (Exception e) { 
	    	Log.d("vakit", "parse Exception");
	    	e.printStackTrace();
	    }
		return tarih;
	}
	/**
	 * Three shapes: text with parentheses holds epoch milliseconds followed by a signed hhmm
	 * offset, text with T goes through parseIsoDateTimeT, and anything else goes through
	 * parseDateTime. A null argument throws NullPointerException.
	 */
	public Date parseAnyDate(String tarih){
		if(tarih.contains("(")){
			try{
				boolean pb=true;
				// The sign is the first plus, or else the first minus, and it separates the
				// millisecond count from the offset.
				int t=tarih.indexOf("+");
				if(t<0){
					t=tarih.indexOf("-");
					pb=false;
				}
			    Date date=new Date(Long.parseLong(tarih.substring(tarih.indexOf("(")+1, t)));
			    // The offset digits are hhmm: "(1000+0130)" gives h=1 and m=30, adding 5400000 ms
			    // to 1000, while a minus sign subtracts it. Any malformed part lands in the catch
			    // and yields Date(0).
			    int dark=Integer.parseInt(tarih.substring(t+1, tarih.indexOf(")")));
			    int h=dark/100;
			    int m=dark-h*100;
			    long ms=h*3600*1000L+m*1000*60L;
			    if(!pb)
			    	ms=-ms;
			    date.setTime(date.getTime()+ms);
			    return date;	
			}catch (Exception e) { 
	        	Log.e("parse", "Hata:"+tarih);
	        }
	        return new Date(0);
		}else if(tarih.contains("T")){
			return parseIsoDateTimeT(tarih);
		}else{
	        return parseDateTime(tarih);
		}
	}
}
