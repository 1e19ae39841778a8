/*
 * Schedules exact alarm-clock reminders that open HatirlatanActivity, with the tipg extra telling
 * which reminder fired. The constructor reads on/off flags and lead minutes from the
 * HATIRLATICILAR preferences and builds a PrayerTimesManager. scheduleAlarms then derives each
 * trigger from today's sunrise or asr, times.getTomorrowNoon(), or a fixed clock time. Each
 * reminder kind uses its own PendingIntent request code, so rescheduling cancels and replaces the
 * earlier alarm of that kind.
 */
package app.prayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.draverio.ezanvakti.HatirlatanActivity;

import java.util.Calendar;
import java.util.Date;

public class ReminderScheduler {
	public Context context;
	public PrayerTimesManager times;
	
	/**
	 * Loaded once in the constructor; later preference changes need a new instance.
	 */
	public boolean notificationsEnabled,tahajjudEnabled,sahurEnabled,kandilEnabled,fridayEnabled,warningEnabled;
	/**
	 * Lead times in minutes before the reference time; the defaults are 90 for sahur, 120 for
	 * tahajjud and 60 for friday and kandil.
	 */
	public int tahajjudMinutes,sahurMinutes,kandilMinutes,fridayMinutes;

	public ReminderScheduler(Context con,boolean noti) {
		SharedPreferences prefs=con.getSharedPreferences("HATIRLATICILAR", Context.MODE_PRIVATE);
		notificationsEnabled=noti;
		tahajjudEnabled=prefs.getBoolean("isteheccut", false);
		kandilEnabled=prefs.getBoolean("ispp", false);
		fridayEnabled=prefs.getBoolean("iscuma", false);
		warningEnabled=prefs.getBoolean("isuyar", false);
		sahurEnabled=prefs.getBoolean("issahur",false);
		sahurMinutes=prefs.getInt("ssure",90);
		tahajjudMinutes=prefs.getInt("tsure",120);
		fridayMinutes=prefs.getInt("csure",60);
		kandilMinutes=prefs.getInt("ppsure",60);
		times=new PrayerTimesManager(con);
		context=con;
	}
	public void scheduleAlarms(){
		Calendar kurulacak;
		if(sahurEnabled){
			kurulacak = Calendar.getInstance();
			// Fires the lead time before today's sunrise while that moment is still ahead, else
			// the lead time before times.getTomorrowNoon(). With sunrise at 06:00 and a 90-minute
			// lead, the trigger is 04:30 when now is 03:00; at 05:00 it moves to the second
			// reference.
			if(kurulacak.getTimeInMillis()<times.getTodayTimes().getSunrise().getTime()-sahurMinutes*1000*60L)
				kurulacak.setTimeInMillis(times.getTodayTimes().getSunrise().getTime()-sahurMinutes*1000*60L);
			else
				kurulacak.setTimeInMillis(times.getTomorrowNoon().getTime()-sahurMinutes*1000*60L);
			Intent myIntent = new Intent(context, HatirlatanActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			myIntent.putExtra("tipg",4);
			// A trigger already in the past returns from the whole method, so reminders checked
			// after this one are not scheduled in this call.
			if(kurulacak.getTimeInMillis()<new Date().getTime())
				return;
			// FLAG_IMMUTABLE is added only above API 30, where newer targets must state
			// mutability; FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the
			// same request code.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,2225, myIntent,Build.VERSION.SDK_INT<=Build.VERSION_CODES.R?PendingIntent.FLAG_UPDATE_CURRENT:PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// Cancelling first removes any alarm already set for this request code; the same
			// intent also serves as the alarm clock's show intent.
			alarmManager.cancel(pendingIntent);
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(kurulacak.getTimeInMillis(), pendingIntent), pendingIntent);
		}
		if(tahajjudEnabled){
			kurulacak = Calendar.getInstance();
			// Same timing rule as sahur, using the tahajjud lead and request code 2222.
			if(kurulacak.getTimeInMillis()<times.getTodayTimes().getSunrise().getTime()-tahajjudMinutes*1000*60L)
				kurulacak.setTimeInMillis(times.getTodayTimes().getSunrise().getTime()-tahajjudMinutes*1000*60L);
			else
				kurulacak.setTimeInMillis(times.getTomorrowNoon().getTime()-tahajjudMinutes*1000*60L);
			Intent myIntent = new Intent(context, HatirlatanActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			myIntent.putExtra("tipg",0);
			if(kurulacak.getTimeInMillis()<new Date().getTime())
				return;
			PendingIntent pendingIntent = PendingIntent.getActivity(context,2222, myIntent,Build.VERSION.SDK_INT<=Build.VERSION_CODES.R?PendingIntent.FLAG_UPDATE_CURRENT:PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(kurulacak.getTimeInMillis(), pendingIntent), pendingIntent);
		}

		kurulacak = Calendar.getInstance();
		// Runs only when today is Wednesday or Sunday.
		if(kandilEnabled&&(kurulacak.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY||kurulacak.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)){
			if(warningEnabled){
				// With warnings on, the reminder is set for today at 17:30:00; once that time has
				// passed, the method returns.
				kurulacak.set(Calendar.HOUR_OF_DAY, 17);
				kurulacak.set(Calendar.MINUTE, 30);
				kurulacak.set(Calendar.SECOND,0);
				Intent myIntent = new Intent(context, HatirlatanActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				myIntent.putExtra("tipg",2);
				if(kurulacak.getTimeInMillis()<new Date().getTime())
					return;
				PendingIntent pendingIntent = PendingIntent.getActivity(context,2230, myIntent,Build.VERSION.SDK_INT<=Build.VERSION_CODES.R?PendingIntent.FLAG_UPDATE_CURRENT:PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(kurulacak.getTimeInMillis(), pendingIntent), pendingIntent);
			}else{
				// Without warnings, the trigger is kandilMinutes before times.getTomorrowNoon(),
				// sent as tipg 1 with code 2223.
				kurulacak.setTimeInMillis(times.getTomorrowNoon().getTime()-kandilMinutes*1000*60L);
				Intent myIntent = new Intent(context, HatirlatanActivity.class);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				myIntent.putExtra("tipg",1);
				if(kurulacak.getTimeInMillis()<new Date().getTime())
					return;
				PendingIntent pendingIntent = PendingIntent.getActivity(context,2223, myIntent,Build.VERSION.SDK_INT<=Build.VERSION_CODES.R?PendingIntent.FLAG_UPDATE_CURRENT:PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(pendingIntent);
				alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(kurulacak.getTimeInMillis(), pendingIntent), pendingIntent);
			}
		}

		kurulacak = Calendar.getInstance();
		if(fridayEnabled){
			if(kurulacak.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY){
				// Only on Friday and only while asr is still ahead; the reminder fires
				// fridayMinutes before asr, and if now is already inside that window the method
				// returns without scheduling.
				if(kurulacak.getTime().getTime()<times.getTodayTimes().getAsr().getTime()){
					kurulacak.setTimeInMillis(times.getTodayTimes().getAsr().getTime()-fridayMinutes*1000*60L);
					Intent myIntent = new Intent(context, HatirlatanActivity.class);
					myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
					myIntent.putExtra("tipg",3);
					if(kurulacak.getTimeInMillis()<new Date().getTime())
						return;
					PendingIntent pendingIntent = PendingIntent.getActivity(context,2224, myIntent,Build.VERSION.SDK_INT<=Build.VERSION_CODES.R?PendingIntent.FLAG_UPDATE_CURRENT:PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
					alarmManager.cancel(pendingIntent);
					alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(kurulacak.getTimeInMillis(), pendingIntent), pendingIntent);
				}
			}
		}
	}
	/**
	 * Needs both kandil and sahur on, and uses kandilMinutes as the lead with tipg 1. Its request
	 * code 2225 equals the sahur alarm's, and extras do not count when PendingIntents are matched,
	 * so this call replaces whatever sahur alarm scheduleAlarms set.
	 */
	public void scheduleSahurAlarm(){
		Calendar kurulacak;
		if(kandilEnabled&&sahurEnabled){
			kurulacak = Calendar.getInstance();
			if(kurulacak.getTimeInMillis()<times.getTodayTimes().getSunrise().getTime()-kandilMinutes*1000*60L)
				kurulacak.setTimeInMillis(times.getTodayTimes().getSunrise().getTime()-kandilMinutes*1000*60L);
			else
				kurulacak.setTimeInMillis(times.getTomorrowNoon().getTime()-kandilMinutes*1000*60L);
			Intent myIntent = new Intent(context, HatirlatanActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			myIntent.putExtra("tipg",1);
			if(kurulacak.getTimeInMillis()<new Date().getTime())
				return;
			PendingIntent pendingIntent = PendingIntent.getActivity(context,2225, myIntent,Build.VERSION.SDK_INT<=Build.VERSION_CODES.R?PendingIntent.FLAG_UPDATE_CURRENT:PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(pendingIntent);
			alarmManager.setAlarmClock(new AlarmManager.AlarmClockInfo(kurulacak.getTimeInMillis(), pendingIntent), pendingIntent);
		}
	}
}
