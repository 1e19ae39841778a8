/*
 * Handles Firebase data messages whose "notification" and "data" entries hold JSON objects.
 * onMessageReceived parses both into string maps and checks whether the app's process is in the
 * foreground. It then shows the body either as an in-app toast or, through showNotification, as a
 * system notification. showNotification downloads the optional icon and picture on the calling
 * thread before posting.
 */
package com.draverio.ezanvakti;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zennenix.sdk.core.zz.MessageToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.draverio.ezanvaktilite.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * The tap opens the "link" URI through ACTION_VIEW when present, otherwise HolderActivity. The
     * pending intent uses request code 0 and FLAG_ONE_SHOT, so it fires once.
     */
    public final void showNotification(Map<String,String> notificationMap, Map<String,String> dataMap) {


        Intent intent = null;

        if(dataMap.containsKey("link")){
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(dataMap.get("link")));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            intent=new Intent( this, HolderActivity.class);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent,PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle(notificationMap.get("title"))
                .setContentText(notificationMap.get("body"))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setContentInfo(notificationMap.get("title"))
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setSmallIcon(R.drawable.small_icon);

        // On Marshmallow and later the notification gets the accent color and a different small
        // icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            notificationBuilder.setColor(getResources().getColor(R.color.bronz));
            notificationBuilder.setSmallIcon(R.drawable.small_icon_mm);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            // Public visibility shows the full content on the lock screen.
            notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        if(dataMap.containsKey("icon"))
        {
            // Downloads the large icon synchronously; an empty URL is skipped. An IOException is
            // printed and the notification is posted without the icon.
            try {
                String iconURL = dataMap.get("icon");

                if (!TextUtils.isEmpty(iconURL)) {
                    try (InputStream in = new URL(iconURL).openConnection().getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        notificationBuilder.setLargeIcon(bitmap);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try{
            // A non-empty picture_url turns the notification into a big-picture style with the
            // body as summary text; a failed download leaves the plain style.
            String pictureURL = dataMap.get("picture_url");
            if(pictureURL!=null && !"".equals(pictureURL)){
                URL url = new URL(pictureURL);
                try (InputStream in = url.openConnection().getInputStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap).setSummaryText(notificationMap.get("body")));
                }
            }
        }catch(IOException e){
            e.printStackTrace();
        }

        NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // fixed id: a new notification replaces the previous one
        notificationManager.notify(30, notificationBuilder.build());
    }

    /**
     * Converts json through Gson into a string map. The cast is unchecked, so callers rely on
     * string keys and values.
     */
    public final Map<String,String> parseMap(String json){
        // Gson returns null for null or empty input, which callers must handle. Malformed JSON
        // throws JsonSyntaxException, which is not caught here.
        Gson gson=new Gson();
        Type type=new TypeToken<Map<String,String>>(){}.getType();
        return (Map<String,String>) gson.fromJson(json, type);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String notificationMapStr = "";
        String dataMapStr = "";

        try{
            // A missing entry yields null, which parseMap turns into a null map.
            notificationMapStr = remoteMessage.getData().get("notification");
        }catch(Exception any){any.printStackTrace();}

        try{
            dataMapStr = remoteMessage.getData().get("data");
        }catch(Exception any){any.printStackTrace();}

        Map<String,String> notificationMap = parseMap(notificationMapStr);
        Map<String,String> dataMap = parseMap(dataMapStr);
        // An empty map lets the containsKey checks below run without a null check.
        if (dataMap == null) dataMap = new HashMap<>();



        String body= "";

        // check whether the app is in the foreground
        boolean isInForeground  = false;

        // Any error leaves isInForeground false, so a system notification is posted.
        try{
            // Scans the running processes for one with foreground importance whose name is this
            // package. A null list throws inside the try and leaves false.
            ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while(iterator.hasNext())
            {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if(info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && this.getPackageName().equals(info.processName))
                {
                    isInForeground = true;
                    break;
                }
            }
        }catch(Exception any){any.printStackTrace();}

        // Without a parsable "notification" entry, the body of the message's own notification
        // payload is toasted when non-empty, whatever the foreground state.
        if(notificationMap != null){

            if(notificationMap.containsKey("body")){
                // In the foreground, a message with no link or picture is shown as a toast instead of the
                // status bar. A notificationMap without "body" is dropped.
                if(isInForeground && !dataMap.containsKey("link") && !dataMap.containsKey("picture_url")){
                    MessageToast.show(this, notificationMap.get("body"));
                }else{
                    showNotification(notificationMap, dataMap);
                }
            }

        }else{

            if(remoteMessage.getNotification()!=null){
                try{
                    body= remoteMessage.getNotification().getBody();
                }catch(Exception any){}
            }else if(notificationMap != null && notificationMap.containsKey("body")){
                try{
                    body = notificationMap.get("body");
                }catch(Exception any){}
            }

            try{if(!TextUtils.isEmpty(body)){
                MessageToast.show(this, body);
            }}catch(Exception any){}

        }

    }
}
