/*
 * Handles the app's prayer-time broadcasts in one receiver. A FRAME_ALERT alarm checks how late or
 * early it was delivered, records that lateness in the "AYARLAR" preferences, and either forwards
 * a NOTIFICATION_ALERT, reschedules, or wakes a watcher service. NOTIFICATION_ALERT does most of
 * the work. It self-tunes the scheduling mode, may silence the ringer for a set time and book a
 * Cuma_Ayar "Don" alarm to restore it, then opens a full-screen activity or posts a notification
 * through showVakitNotification. The notification's two buttons come back as Dismiss_Notification
 * and Kaza; Kaza also adds one to a per-prayer counter in "KAZALAR". Keys such as kurulansonsaat,
 * alert_frame, hatacounter and isusealarm are shared between these paths.
 */
package com.draverio.ezanvakti;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prayer.AlarmScheduler;
import app.prayer.AlarmSoundPicker;
import app.prayer.DateHelper;
import app.prayer.LocaleHelper;
import app.prayer.NameRecord;
import app.prayer.NetworkUtil;
import app.prayer.PrayerTimesManager;
import app.prayer.TreasureHelper;
import com.zennenix.sdk.core.zz.VibrationSetting;
import com.draverio.ezanvaktilite.R;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * Every intent this class builds for itself calls setClass with AlarmReceiver, so restore alarms,
 * forwarded alerts and notification buttons all return to onReceive below.
 */
public class AlarmReceiver extends WakefulBroadcastReceiver {

	/**
	 * Gives the prayer name used in the "did you pray" question of an at-time notification; any
	 * index outside 1–6 yields an empty string.
	 */
	public final String getAlarmVakitLabel(int vakitsirasi,Context context )
	{
		switch (vakitsirasi) {
			case 1:
				return context.getString(R.string.lblyatsi);

			case 2:
				return context.getString(R.string.lblsabah);

			case 3:
				return context.getString(R.string.lblsabah);
			case 4:
				return context.getString(R.string.lblogle);
			case 5:
				return context.getString(R.string.lblikindi);
			case 6:
				return context.getString(R.string.lblaksam);

			default:
				return "";
		}
	}

	/**
	 * Builds and posts one notification. type 1 is the at-time alert and type 2 the warning shown
	 * dakikaKala minutes before. notId is used as the channel id and as the name of the sound file
	 * under files/uyari.
	 */
	public void showVakitNotification(Date vakit, final int vakitsirasi,String vakitismi,Context context,int type,int dakikaKala,boolean isusealarm, boolean  is24,int prof)

    {
        // For type 1 there is no branch for index 2, so notId stays empty for it; type 2 covers
        // all of 1–6.
        String notId= "";
        if(type==1) {
            if (vakitsirasi == 1) {
                notId = "sabahezansesi";
            }
            if (vakitsirasi == 3) {
                notId = "ogleezansesi";
            }
            if (vakitsirasi == 4) {
                notId = "ikindiezansesi";
            }
            if (vakitsirasi == 5) {
                notId = "aksamezansesi";
            }
            if (vakitsirasi == 6) {
                notId = "yatsiezansesi";
            }
        }
        else
        {
			if (vakitsirasi == 1) {
				notId = "imsakuyarisesi";
			}
			if (vakitsirasi == 2) {
				notId = "gunesuyarisesi";
			}
			if (vakitsirasi == 3) {
				notId = "ogleuyarisesi";
			}
			if (vakitsirasi == 4) {
				notId = "ikindiuyarisesi";
			}
			if (vakitsirasi == 5) {
				notId = "aksamuyarisesi";
			}
			if (vakitsirasi == 6) {
				notId = "yatsiuyarisesi";
			}
		}
      // profil numarası yalnızca zil sesi anahtarına eklenir, kanal kimliği değişmez
      String ringtoneKey=notId;
      // For example "ogleezansesi" with prof 2 gives the sound key "ogleezansesi2", and prof 0
      // keeps the plain key.
      if(prof>0)
            ringtoneKey=notId+prof;


        AlarmSoundPicker rr=new AlarmSoundPicker(context);

		DateHelper tf=new DateHelper();
		 SharedPreferences shared = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		 // localid selects the data set TreasureHelper reads, and later decides whether a
		 // background refresh is tried.
		 int localid=shared.getInt("local",0);
		 NameRecord hz=new NameRecord();
		 TreasureHelper repo=new TreasureHelper(context,localid);
		try {
			// getDay() is 0 for Sunday through 6 for Saturday, so the day passed is 1–7; Friday
			// gives 6. If pickEntry throws, hz is cleared, so no entry text is added below.
			hz = repo.pickEntry(vakitsirasi, new Date().getDay() + 1);
		}
		catch (Exception ex)
		{hz = null;}
			PrayerTimesManager ps = new PrayerTimesManager(context);
			// Kaza tracking adds the question text here and the two answer buttons further down;
			// warnings (type 2) get neither.
			boolean isdk=ps.getKazaTracking();
			String mesaj="";
			if(type==1 && isdk)
			{
				mesaj+=""+context.getString(R.string.namazinikildinmi,getAlarmVakitLabel(vakitsirasi,context));
			}
		int hsid=0;
		try{
			if(hz!=null)
			{
			   // The blank-line separator is added only when the question text is already in
			   // mesaj, so an entry with no question starts at the top.
			   if(mesaj.length()>3)
				   mesaj+="\n\n";
			   // hsid stays 0 when no entry was picked, and it is passed to HazineGosterenActivity
			   // when the notification is tapped.
			   hsid=hz.getId();
			   mesaj = mesaj + hz.getText();
			   mesaj=mesaj+" "+hz.getSource()+" "+hz.getNarrator();
                SharedPreferences.Editor ed = shared.edit();
                ed.putInt("vaktinhadisiid", hz.getId());
                ed.apply();
			}

		}
		catch (Exception ex)
		{}


		// At-time alerts use ids 1–6 and warnings 11–16, so a warning and the at-time alert for
		// the same prayer don't replace each other; the id also serves as the tap intent's request
		// code.
		final int notificationID;
			if(type==2) {
                notificationID=10+vakitsirasi;
            }
				else
				notificationID = vakitsirasi;

		String baslik="";

         Intent resultIntent=new Intent(context,HazineGosterenActivity.class);
        resultIntent.putExtra("hazineid",hsid);
        resultIntent.putExtra("notficicationid",vakitsirasi);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent with this request code, so a tap
		// always carries this call's hazineid.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
                notificationID, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		 
		// At-time title is the formatted clock time plus the prayer name; the warning title puts
		// the name and the minutes left into the vaktine string.
		if(type==1)
			baslik=tf.formatClockTime(vakit, is24)+" "+context.getString(R.string.ezanivakti,vakitismi);
		else
			baslik=context.getString(R.string.vaktine,vakitismi,""+dakikaKala);
 
		SharedPreferences shr=context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);


        // adjustringtone picks the ringtone usage instead of the plain notification usage for the
        // channel sound.
        boolean aa=shr.getBoolean("adjustringtone",true);
        // This URI is set on the builder; from Android 8 the channel's own sound, set below from
        // the files folder, is what plays.
        Uri defaultRingtoneUri = rr.getSoundUri(ringtoneKey,ps.getCalcParams().getCountryCode());
        String cname="";
		// cname is the channel name the user sees in system settings, so at-time and warning
		// channels for one prayer carry different names.
		if(type==1) {
            cname = vakitismi + " " + context.getString(R.string.vaktinde);
        }
		else
			cname = vakitismi + " "+ context.getString(R.string.vakitoncesi);

			// setChannelId ties this notification to the channel of the same notId created below.
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
					.setContentTitle(baslik)
					.setContentText(  mesaj).setTicker(baslik)
    				.setSound(defaultRingtoneUri,AudioManager.STREAM_NOTIFICATION)
						.setVibrate(new long[]{0, 100, 0,100 })
      			.setStyle(new NotificationCompat.BigTextStyle().bigText(mesaj)).setChannelId(notId)
					.setPriority(NotificationCompat.PRIORITY_HIGH);


			if(contentIntent!=null)
				mBuilder.setContentIntent(contentIntent);

			NotificationManager notificationManager =
					(NotificationManager) context.getSystemService
							(Context.NOTIFICATION_SERVICE);

			// Runs on Android 8 and later. The sound file is in private storage, so it is served
			// as a FileProvider content URI and read access is granted to the system UI that plays
			// it. Android keeps the sound, lights and vibration of a channel once it exists, so
			// later changes to adjustringtone or isled affect only channels not created yet.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {

                Uri resUri=FileProvider.getUriForFile(context, "com.draverio.ezanvaktilite.provider", new File(context.getFilesDir() + "/uyari/"+ notId+".mp3"));
                context.grantUriPermission( "com.android.systemui", resUri, Intent.FLAG_GRANT_READ_URI_PERMISSION );
				NotificationChannel channel = new NotificationChannel(
						notId,
						cname,
						NotificationManager.IMPORTANCE_HIGH );
				channel.setLockscreenVisibility( NotificationCompat.VISIBILITY_PUBLIC );
                channel.setBypassDnd(true); 
                channel.setSound( resUri,
                            new AudioAttributes.Builder()
                                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                    .setUsage(aa?AudioAttributes.USAGE_NOTIFICATION_RINGTONE:AudioAttributes.USAGE_NOTIFICATION)
                                    .build() );
				channel.setShowBadge( true );
				channel.enableVibration( true );
                // The isled setting controls lights both on the channel here and on the builder
                // below for older versions.
                if(shr.getBoolean("isled",true)) {
                    channel.enableLights( true );
                    channel.setLightColor( context.getColor( R.color.bronz ) );
                }
                channel.setVibrationPattern( new long[]{0, 100, 0,100 } );
				notificationManager.createNotificationChannel( channel );
			}
            if(shr.getBoolean("isled",true)) {
                mBuilder.setLights(Color.parseColor("#d64805"), 3000, 1000);
            }
			// Accent color and the small icon are set only from Android 6.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
				mBuilder.setColor(context.getColor(R.color.bronz));
				mBuilder.setSmallIcon(R.drawable.small_icon_mm);
			}

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
				mBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
			}

			// Two answer buttons. Both broadcasts use fixed request codes with
			// FLAG_UPDATE_CURRENT, so each new notification replaces the id and vid extras these
			// pending intents carry.
			if(type==1 && isdk) {
				Intent dismissIntent = new Intent("com.draverio.ezanvakti.Dismiss_Notification");
				dismissIntent.setClass(context, AlarmReceiver.class);
				dismissIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				dismissIntent.putExtra("id",notificationID);
				PendingIntent dismissNotificationPendingIntent = PendingIntent.getBroadcast(context, 180,dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				// Kaza handling in onReceive adds one to this prayer's counter before cancelling
				// the notification; the other button only cancels it.
				Intent kilmadimIntent = new Intent("com.draverio.ezanvakti.Kaza");
				kilmadimIntent.setClass(context, AlarmReceiver.class);
				kilmadimIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				kilmadimIntent.putExtra("id",notificationID);
				kilmadimIntent.putExtra("vid",vakitsirasi);
				PendingIntent kilmadimNotificationPendingIntent = PendingIntent.getBroadcast(context, 181,kilmadimIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
				mBuilder.addAction(R.drawable.iconnotifkilmadim, context.getString(R.string.hayir), kilmadimNotificationPendingIntent);
				mBuilder.addAction(R.drawable.iconnotifkildim, context.getString(R.string.evet), dismissNotificationPendingIntent);

			}

     
     
        // Adds a wearable second page that lists today's times. Any exception here drops only that
        // page, and the phone notification still posts.
        try {
            
            String extendedText = context.getString( R.string.lblimsak) + "\t: " + tf.formatClockTime(ps.getTodayTimes().getSunrise(), is24);
            extendedText += "\n" + context.getString( R.string.lblgunes) + "\t: " + tf.formatClockTime(ps.getTodayTimes().getDhuhr(), is24);
            extendedText += "\n" + context.getString( R.string.lblogle) + "\t: " + tf.formatClockTime(ps.getTodayTimes().getAsr(), is24);
            extendedText += "\n" + context.getString( R.string.lblikindi) + "\t: " + tf.formatClockTime(ps.getTodayTimes().getMaghrib(), is24);
            extendedText += "\n" + context.getString( R.string.lblaksam) + "\t: " + tf.formatClockTime(ps.getTodayTimes().getIsha(), is24);
            extendedText += "\n" + context.getString( R.string.lblyatsi) + "\t: " + tf.formatClockTime(ps.getTodayTimes().getMidnight(), is24);
            NotificationCompat.BigTextStyle secondPageStyle = new NotificationCompat.BigTextStyle();
            secondPageStyle.bigText(extendedText);
            Notification secondPageNotification =
                    new NotificationCompat.Builder(context)
							.setSmallIcon(R.drawable.small_icon_mm)
							.setStyle(secondPageStyle)
							.setContentText(extendedText).build()
							;
            NotificationCompat.WearableExtender extender=new NotificationCompat.WearableExtender()
					.addPage(secondPageNotification);
            mBuilder.extend(extender);
        } catch (Exception ex) { }


        mBuilder.setAutoCancel(true);

        // Posting with an id that is already shown replaces that notification, so a repeat alert
        // for the same prayer and type updates it in place.
        notificationManager.notify(
         		notificationID,
				new NotificationCompat.BigTextStyle(mBuilder)
         		
           		.bigText(mesaj.subSequence(0, mesaj.length())).build());

		// The background refresh runs only for localid 0, 1 or 15.
		if(localid<2 || localid==15) {
			Random rn = new Random();
			// nextInt(10) returns 0–9, so for indexes 1–6 this passes about one call in ten. A
			// null result from pickEntry always passes.
			if(hz==null || vakitsirasi==rn.nextInt(10)) {
				// The refresh runs only when NetworkUtil reports a connection (or a TV).
				if (NetworkUtil.hasConnectionOrTv(context)) repo.fetchInBackground(repo.readLastUpdateDate());
			}
		}

    }
	/**
	 * Gives the display name for prayer index 1–6; any other index returns an empty string.
	 */
	public final String getVakitLabel(int id,Context ctx)
	{
		String vakitIsmi = "";
		switch (id) {
			case 1:
				vakitIsmi = ctx.getString(R.string.lblsabah);
				break;
			case 2:
				vakitIsmi = ctx.getString(R.string.lblgunes);
				break;
			case 3:
				vakitIsmi = ctx.getString(R.string.lblogle);
				break;
			case 4:
				vakitIsmi = ctx.getString(R.string.lblikindi);
				break;
			case 5:
				vakitIsmi = ctx.getString(R.string.lblaksam);
				break;
			case 6:
				vakitIsmi = ctx.getString(R.string.lblyatsi);
				break;
			default:
				break;
		}
		return  vakitIsmi;
	}
	/**
	 * Rounds the gap between two times up to a minute tier: under 1 minute gives 0, under 3 gives
	 * 3, under 5 gives 5, under 10 gives 10, anything else 15. Because of Math.abs, argument order
	 * doesn't matter; for example 240000 ms (4 minutes) gives 5.
	 */
	public final int getAlertDeviationLevel(long schedule, long physical) {
		long diff = schedule - physical;
		if (Math.abs(diff) < 60000) return 0;
		if (Math.abs(diff) < 180000) return 3;
		if (Math.abs(diff) < 300000) return 5;
		if (Math.abs(diff) < 600000) return 10;
		return 15;
	}

	/**
	 * Reschedules through AlarmScheduler. Only the early-delivery case in FRAME_ALERT passes true.
	 */
	public final void updateAlertState(Context context, boolean shouldNotify) {
		new AlarmScheduler().refreshAlarms(context, shouldNotify);
	}

    /**
     * Chooses a path by the intent action. Cuma_Ayar and FRAME_ALERT are separate ifs;
     * NOTIFICATION_ALERT, Dismiss_Notification and Kaza form one else-if chain.
     */
    @Override
    public void onReceive(Context context, Intent arg1) {
	    PowerManager pm = (PowerManager)
	         context.getSystemService(Context.POWER_SERVICE);
	    // A null intent is ignored.
	    if(arg1==null) return;
	    // With action "SESSIZ" this silences the ringer and books a restore at a set time past
	    // today's asr time. Any other action, such as "Don", sets the ringer to the saved durum. A
	    // missing extra throws, and the outer catch ignores it.
	    if(arg1.getAction().equals("com.draverio.ezanvakti.Cuma_Ayar"))
    {
        try
        {
         
        	
            String act=arg1.getExtras().getString("action");
       	 	
       	 	int durum=arg1.getExtras().getInt("durum");
            if(act.equals("SESSIZ"))
            {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The current ringer mode is read before changing it so the restore alarm can put
                // it back.
                int ay=am.getRingerMode();
                
                try
                {
                	 // On Android 6 and later the vibration setting picks vibrate over silent.
                	 // setRingerMode can throw when the app lacks Do Not Disturb access; the inner
                	 // catch keeps the restore alarm scheduling anyway.
                	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				         {
				             if(VibrationSetting.isOn(context))
				             am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				             else
					         am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				         } 
				         else
				         am.setRingerMode(AudioManager.RINGER_MODE_SILENT); 
                }
                catch(Exception ex)
                { }
                PrayerTimesManager ps=new PrayerTimesManager(context);
        	     SharedPreferences shared = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
       	 
                boolean isUseAlarm=false;
       	 
                isUseAlarm= shared.getBoolean("isusealarm", false);
       	 
        	 Calendar calendar = Calendar.getInstance();
            	 // The restore time is the asr field of getTodayTimes() plus getFridayAfter()
            	 // minutes; for example 13:10 plus 45 gives 13:55.
            	 calendar.setTime(new Date(ps.getTodayTimes().asr.getTime() + ps.getFridayAfter() * 60000));
            	 Intent intnt=new Intent("com.draverio.ezanvakti.Cuma_Ayar");
            	 intnt.setClass(context, AlarmReceiver.class);
             	   intnt.putExtra("action","Don");
             	   intnt.putExtra("durum",ay);
           		 
            	   // Request code 2227 keeps this restore alarm apart from the per-prayer one
            	   // (88888) booked in NOTIFICATION_ALERT.
            	   PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2227, intnt, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
       	    AlarmManager alarmmanager =(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                    // The earlier alarm is cancelled on every version except API 19 and 20.
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH)
                      alarmmanager.cancel(pendingIntent);
            	   // Scheduling ladder: an alarm clock when isusealarm is on and the version
            	   // allows it, an exact allow-while-idle alarm from Android 6, a zero-length
            	   // window on KitKat, and a plain set before that.
            	   if(isUseAlarm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            	        {
            	        		    alarmmanager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(),
            	        		    		pendingIntent), pendingIntent);

            	        }
            	        else
            		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            		{
            			alarmmanager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            		
            		}
            		else
            	     if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            	   alarmmanager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 0,
            			         pendingIntent);
            		else
            	   alarmmanager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
            else
            {
            	 // durum is the ringer mode saved when silencing; if it is missing it reads as 0,
            	 // which is RINGER_MODE_SILENT.
            	 AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                 am.setRingerMode(durum);
            }
            	 
        }
        catch(Exception ex)
        {
       	 
        }	
    }
	    	    // "saat" is the time this alarm was meant for, and kurulansonsaat is the last
	    	    // alarm the app scheduled. The first branch handles a late delivery of that alarm.
	    	    // The second handles an early one when forcealarmmode is on. The last may start
	    	    // the watcher when the alarm is close.
	    	    if(arg1.getAction().equals("com.draverio.ezanvakti.FRAME_ALERT"))
		        {
		      	   final long alarmtime=arg1.getExtras().getLong("saat");
		           final long realtime=new Date().getTime();
		        	
		           SharedPreferences shared = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		           
		           boolean FrameModeState=shared.getBoolean("forcealarmmode",false);
		        	
		           long time=shared.getLong("kurulansonsaat",0);
		           long tmp=0;
		           // serviceTime is how many ms after the intended time the broadcast arrived; it
		           // is negative when early.
		           long serviceTime=realtime-alarmtime;
		           if(serviceTime>0 && time==alarmtime)
		        	   { 
		        	   
		        	   
		        	   // Within 15 minutes the alert is passed on as NOTIFICATION_ALERT with the
		        	   // same four extras. Later than that it only reschedules, and nothing is
		        	   // shown.
		        	   if(serviceTime<1000*60*15) {//maximum delay zamanı
		        	   context.sendBroadcast(
		          				(new Intent("com.draverio.ezanvakti.uyariverildi")).setClass(context, AlarmReceiver.class));
		        		final Intent alarmreceiversIntent=new Intent("com.draverio.ezanvakti.NOTIFICATION_ALERT");
		           	    alarmreceiversIntent.setClass(context, AlarmReceiver.class);
		           	    alarmreceiversIntent.putExtra("vakitAdi",arg1.getExtras().getString("vakitAdi"));
		           	    alarmreceiversIntent.putExtra("vakitSirasi",arg1.getExtras().getInt("vakitSirasi"));
		           	    alarmreceiversIntent.putExtra("saat",arg1.getExtras().getLong("saat"));
		           	    alarmreceiversIntent.putExtra("tip",arg1.getExtras().getInt("tip"));
		           	    context.sendBroadcast(alarmreceiversIntent);
		           	    }
		        	   else
		        	   {
		        		   updateAlertState(context, false);
		        	   }
		        	    // More than one minute late counts as a miss in hatacounter, which the
		        	    // self-tuning in NOTIFICATION_ALERT also reads.
		        	    if(serviceTime>1000*60)
		        	    {
		        	
		        	    	tmp=shared.getInt("hatacounter",0)+1;
		        	    SharedPreferences.Editor ed=shared.edit();
		        	    ed.putInt("hatacounter", (int)tmp);
		        	    ed.apply();
		        	    }
		           // alert_frame only ever grows here; for example a 4-minute delay stores 5
		           // unless a larger tier is already saved.
		           int currentalert=getAlertDeviationLevel(realtime,alarmtime);
		        	
		        	
		        	if(currentalert>shared.getInt("alert_frame",0))
		        	{
			        	SharedPreferences.Editor ed=shared.edit();
			        	ed.putInt("alert_frame",currentalert);
			        	ed.apply();
		        	}
		        	 
		        	}
		           else 
		             if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && realtime<alarmtime && FrameModeState)
		               {
		            	 
		      	   // Delivered early with forcealarmmode on (Android 5 and later): the alarms are
		      	   // rescheduled and passed true, and nothing is shown.
		      	   updateAlertState(context, true);
		      	   
		               }
		           else
		              {
			        	   
		           // Starts the watcher service when the alarm is less than alert_frame minutes
		           // away and is still the last one scheduled. For example, with alert_frame 5 and
		           // 3 minutes left, 180000 < 300000 passes. With alert_frame 0 no future alarm
		           // passes.
		           if (alarmtime-realtime<shared.getInt("alert_frame",0)*1000*60  && time==alarmtime && Build.VERSION.SDK_INT>Build.VERSION_CODES.JELLY_BEAN_MR2)
		            {
				         Intent ntnt= new Intent(context,EzanBaseSystemWatcher.class);
				         context.startService(ntnt);
				         
				         final Intent alarmreceiversIntent=new Intent("com.draverio.ezanvakti.FRAME_SERVICE_ALERT");
			           	    alarmreceiversIntent.setClass(context, AlarmReceiver.class);
			           	    alarmreceiversIntent.putExtra("vakitAdi",arg1.getExtras().getString("vakitAdi"));
			           	    alarmreceiversIntent.putExtra("vakitSirasi",arg1.getExtras().getInt("vakitSirasi"));
			           	    alarmreceiversIntent.putExtra("saat",arg1.getExtras().getLong("saat"));
			           	    alarmreceiversIntent.putExtra("tip",arg1.getExtras().getInt("tip"));
		                    context.sendBroadcast(alarmreceiversIntent);
			           	   
			       }
		            }
		        	
		        }	
	    
    // The main alert path. It applies the language, may self-tune and silence the phone, then
    // shows either a full-screen activity or a notification.
    if(arg1.getAction().equals("com.draverio.ezanvakti.NOTIFICATION_ALERT"))
    {
	         // The locale is applied first so every getString below uses the user's chosen
	         // language.
	         LocaleHelper.applyLanguage(context, context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE));
	         
          
            UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
	        
       	   if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_TELEVISION) {
     	    	uiModeManager.getCurrentModeType();
     	    }
       	   
       	   // tip 1 is the at-time alert and tip 2 the warning before it.
       	   final int tip=arg1.getExtras().getInt("tip");
        	 final long time=arg1.getExtras().getLong("saat");
              
             
            int vaktisirasi=arg1.getExtras().getInt("vakitSirasi");
            
             String vakitIsmi=getVakitLabel(vaktisirasi,context);

             final SharedPreferences shared = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
             
             boolean isUseAlarm=false;
             
             isUseAlarm= shared.getBoolean("isusealarm", false);
             // Index 2 never counts as a read prayer and never starts VaktindeKilService; tip 2
             // doesn't either.
             if(vaktisirasi!=2 && tip==1) { // son okunan vakti kaydet
                 SharedPreferences.Editor ed = shared.edit();
                 ed.putInt("okunansonvakit", vaktisirasi);
                 ed.apply();
                 if(shared.getBoolean("isvaktinde",false))
                 {
                     context.startService(new Intent(  context,VaktindeKilService.class));
                 }
             }
             int notificationaskeriaritmetik=0;
	           
             final long alarmtime=shared.getLong("kurulansonsaat",0);
           
             notificationaskeriaritmetik=shared.getInt("alert_frame",0);
             
             
        	   // Self-tuning runs only while alert_frame is still 0 and this is the last scheduled
        	   // alarm. It records how far off delivery was and counts a miss if it was off. After more
        	   // than 10 misses with a nonzero frame it switches on alarm-clock scheduling, unless
        	   // the user set that mode by hand.
        	   if(alarmtime==time && notificationaskeriaritmetik==0 && Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT)
        	     {
        		 
        		   
        		   // The same lateness tiers as FRAME_ALERT, measured from now to the intended
        		   // time.
        		   int currectalert=getAlertDeviationLevel(new Date().getTime(),time);
        	     
        		   if(currectalert>shared.getInt("alert_frame",0) )
        		    	{
			        	SharedPreferences.Editor ed=shared.edit();
			        	ed.putInt("alert_frame",currectalert);
			        	ed.apply();
			        	}

				   if(currectalert>0) {
				   SharedPreferences.Editor hataEd=shared.edit();
				   hataEd.putInt("hatacounter", shared.getInt("hatacounter",0)+1);
				   hataEd.apply();
				   }
        		   
					 // hatacounter is also raised by FRAME_ALERT, so both paths count toward the
					 // threshold of 11.
					 if(shared.getInt("hatacounter",0)>10 && shared.getInt("alert_frame",0)>0 && !shared.getBoolean("isalarmmauallysetted",false))
			            {
				       SharedPreferences.Editor ed=shared.edit();
				       ed.putBoolean("isusealarm", true);
				       ed.apply();
			            }
        		   
         		 }

			PrayerTimesManager ps = new PrayerTimesManager(context);
			// Alarms are rescheduled before the lateness check, so the next prayer is still booked
			// when a stale alert returns early.
			updateAlertState(context, false);

			long realTime = new Date().getTime();
			// An alert more than 20 minutes late shows nothing.
			if (realTime - time > 1000 * 60 * 20) {
				return;
			}

			// If kuranacilissaati was set less than 30 minutes ago, durum becomes 1, which skips
			// the full-screen activity and falls through to the notification. For example, 10
			// minutes ago gives 600000 < 1800000.
			long timestamp=shared.getLong("kuranacilissaati",0);

			int durum=0;
			if(timestamp>0)
			{
				long temp=new Date().getTime();
				if(temp -timestamp < 1000*60*30)
					durum=1;
			}


			// Silencing applies only to at-time alerts and never to index 2; getSilentDuration
			// gives the minutes to stay silent, and 0 or less means no silencing.
			if(tip==1) {
				int c = 0;
				if (vaktisirasi != 2) {
					try {
						c = ps.getSilentDuration(vaktisirasi);
						if (c > 0) {
							// getDay() returns 5 on Friday, so with getFridayTracking() true the Friday noon
							// prayer is not silenced here.
							if (!ps.getFridayTracking() || new Date().getDay() != 5 || vaktisirasi != 3) {
								// telefonu c dakika sessize al; süre dolunca eski zil modu geri yüklenir
								AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
								// The ringer mode before silencing is sent as durum with the
								// restore alarm.
								int ay = am.getRingerMode();

								try {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
										if (VibrationSetting.isOn(context))
											am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
										else
											am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

									} else
										am.setRingerMode(AudioManager.RINGER_MODE_SILENT);

								} catch (SecurityException ex) {

									// Only SecurityException is caught here; the restore alarm is
									// still booked after it.
									ex.printStackTrace();
								}

								Calendar calendar = Calendar.getInstance();
								Date dt = new Date();
								// The restore is due c minutes from now; for example c = 20 adds
								// 1200000 ms.
								dt.setTime(dt.getTime() + c * 1000 * 60);
								calendar.setTime(dt);
								Intent intnt = new Intent("com.draverio.ezanvakti.Cuma_Ayar");
								intnt.setClass(context, AlarmReceiver.class);
								intnt.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intnt.putExtra("action", "Don");
								intnt.putExtra("durum", ay);

								// Because of the fixed request code 88888 and FLAG_UPDATE_CURRENT,
								// a later silence replaces any pending restore from this path
								// along with its durum.
								PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 88888, intnt, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
								AlarmManager alarmmanager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

								if (isUseAlarm && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
									alarmmanager.setAlarmClock(new AlarmManager.AlarmClockInfo(calendar.getTimeInMillis(),
											pendingIntent), pendingIntent);

								} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									alarmmanager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

								} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
									alarmmanager.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 0,
											pendingIntent);
								else
									alarmmanager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
							}
						}

					} catch (Exception ex) {
					}
				}
			}
				// Unless notify-only is set or durum is 1, this path opens EzanOkuyanActivity (tip
				// 1) or UyariVerenActivity (tip 2) and returns. In that case no notification, wear
				// update or widget broadcast is sent.
				if(!ps.getNotifyOnly() && durum==0)
				{
						Intent active = null;

						if(tip==1)
							 active =new Intent(context, EzanOkuyanActivity.class);
						else
							if(tip==2)
								 active =new Intent(context, UyariVerenActivity.class);


						active.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						active.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

						active.putExtra("vakitAdi",vakitIsmi);
						active.putExtra("vakitSirasi",vaktisirasi);

						active.putExtra("saat",time);

						// The activity opens only when that prayer's at-time or warning switch is
						// on, but the return happens either way.
						if((tip==1 && ps.getEzanAlert(vaktisirasi)) || (tip==2 && ps.getAlertOnOff(vaktisirasi)))
							context.startActivity(active);
						return;
				}

								if (tip == 1)
								{
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
										// Tells wearable listeners in this process to refresh
										// after an at-time alert.
										LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.draverio.ezanvakti.WEAR_UPDATE"));

									}
								}

							 if(tip==1)
		    	               { 
								 String  		vaktismi=arg1.getExtras().getString("vakitAdi");
								 Date vakit = new Date();
		    						// Picks the time shown in the notification title; an index
		    						// outside 1–6 keeps the current time set when vakit was
		    						// created.
		    						switch(vaktisirasi)  {
									case 1:
										if(ps.getImsakOnTime())
										{
											// Index 1 uses getSunrise() when getImsakOnTime() is true, otherwise one
											// hour before getDhuhr(). For example, getDhuhr() at 06:30 gives
											// 05:30.
											vakit.setTime(ps.getTodayTimes().getSunrise().getTime());
										}
										else
										vakit.setTime(ps.getTodayTimes().getDhuhr().getTime()-1000*60*60);
										break;
									case 2:
										vakit=ps.getTodayTimes().getDhuhr();
										break;
									case 3:
										vakit=ps.getTodayTimes().getAsr();
										break;
								case 4:
									vakit=ps.getTodayTimes().getMaghrib();
									break;
								case 5:
									vakit=ps.getTodayTimes().getIsha();
									break;
								case 6:
									vakit=ps.getTodayTimes().getMidnight();
									break;

									}

		    	            	   // kilinansonvakit is reset to 0 on each at-time alert that gets
		    	            	   // this far.
		    	            	   SharedPreferences.Editor ed=shared.edit();
		    	            	   ed.putInt("kilinansonvakit", 0);
		    	            	   ed.apply();
				                if(ps.getEzanAlert(vaktisirasi)) {
							 		// In voice-only mode a local broadcast with the same four
							 		// extras goes out instead of a notification.
							 		if(ps.getNotifyVoiceOnly())
						            {
							 			Intent sadesescalintent=new Intent("com.draverio.ezanvakti.hadisleri_sadesescal");
							 			sadesescalintent.putExtra("vakitAdi",vakitIsmi);
							 			sadesescalintent.putExtra("vakitSirasi",vaktisirasi);
							 			sadesescalintent.putExtra("saat",time);
							 			sadesescalintent.putExtra("tip",tip);
							 			LocalBroadcastManager.getInstance(context).sendBroadcast(sadesescalintent);
						            }
							 		else
								 	        showVakitNotification(vakit, vaktisirasi,vaktismi,context,tip,0,ps.getNotifyVoiceOnly(),shared.getBoolean("is24",true),ps.getProfileId());
				                }

			 
							     
		    	               }
							 else if(tip==2 && ps.getAlertOnOff(vaktisirasi))
							 {
								 String vaktismi=arg1.getExtras().getString("vakitAdi");
								 // A warning counts down to the expiry of the current prayer from
								 // getCurrentPrayer().
								 Date vakit=ps.getCurrentPrayer().getExpiry();
								 
								 // Whole minutes left plus one; for example 570000 ms (9.5
								 // minutes) gives 9 + 1 = 10.
								 int dakika= (int) (vakit.getTime() - new Date().getTime()) / (1000*60)+1;
							 	 
							 				
								if(ps.getNotifyVoiceOnly())
						        {
							 		Intent sadesescalintent=new Intent("com.draverio.ezanvakti.hadisleri_sadesescal");
							 		sadesescalintent.putExtra("vakitAdi",vakitIsmi);
							 		sadesescalintent.putExtra("vakitSirasi",vaktisirasi);
							 		sadesescalintent.putExtra("saat",time);
							 		sadesescalintent.putExtra("tip",tip);
									LocalBroadcastManager.getInstance(context).sendBroadcast(sadesescalintent);
					            }
							 	else
								    showVakitNotification(new Date(), vaktisirasi,vaktismi,context,tip,dakika,ps.getNotifyVoiceOnly(),shared.getBoolean("is24",true),ps.getProfileId());
							           
							 }
					
		        	    // The widget update is sent only on the notification path, not after the
		        	    // activity path's return or the 20-minute return.
		        	    Intent updatewidgets=new Intent("com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE");
			            LocalBroadcastManager.getInstance(context).sendBroadcast(updatewidgets);   
    }
    else 
    if(arg1.getAction().equals("com.draverio.ezanvakti.Dismiss_Notification"))
    {
        // Sent by the second answer button; it only cancels the notification whose id it carries,
        // and any failure is ignored.
        try
        {
            final int notificationId;
            notificationId = arg1.getExtras().getInt("id");
            final NotificationManager notificationManager =
                  (NotificationManager) context.getSystemService
                  (Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId); 
        }
        catch(Exception ex)
        {
        	
        }
    }

    else if(arg1.getAction().equals("com.draverio.ezanvakti.Kaza"))
    {
        // Sent by the first answer button. It adds one to the prayer's counter, stored as a string
        // in "KAZALAR", and then cancels the notification.
        try
        {
            final int notificationId;
            notificationId = arg1.getExtras().getInt("id");
	        final int vid=arg1.getExtras().getInt("vid");
	        SharedPreferences shared = context.getSharedPreferences("KAZALAR", Context.MODE_PRIVATE);
	        SharedPreferences.Editor ed=shared.edit();
	        String yvn = getKazaKey(vid);
	        
	        // A missing key starts from "0", so the first tap stores "1". A value that isn't a
	        // number makes parseInt throw, and the catch then skips the cancel.
	        String t=shared.getString(yvn, "0");
	        int c=Integer.parseInt(t);
	        c++;
	        t=""+c;
	        ed.putString(yvn,t );
	        ed.apply();
            final NotificationManager notificationManager =
                  (NotificationManager) context.getSystemService
                  (Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationId); 
        }
        catch(Exception ex)
        {
        	
        }
    }
    
    }

	/**
	 * Gives the "KAZALAR" key for a prayer index; index 2 or any unlisted index gives an empty
	 * key.
	 */
	public final String getKazaKey(int vid) {
		String yvn = "";
		switch (vid) {
			case 1 : yvn = "yatsi"; break;
			case 3 : yvn = "sabah"; break;
			case 4 : yvn = "ogle"; break;
			case 5 : yvn = "ikindi"; break;
			case 6 : yvn = "aksam"; break;
		}
		return yvn;
	}

}
