/*
 * Receives Firebase Cloud Messaging callbacks, turns selected data messages into system
 * notifications and stores refreshed registration tokens. onMessageReceived reads the JSON strings
 * under the data keys "notification" and "data" and parses both through parseJsonToMap. It builds
 * a notification only when the parsed data map holds the key "maviay"; other messages go to the
 * base class. A parsed notification map goes to showDataNotification, and otherwise the message's
 * own notification part goes to showNotification. Both builders post on the "push_notifications"
 * channel with the fixed id 30.
 */
package com.draverio.ezanvakti;

import androidx.core.app.NotificationCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class EzanVaktiPushMessagingService extends FirebaseMessagingService {

    /**
     * Parses a flat JSON object into a string map with Gson; any parse failure is logged and
     * yields null, which onMessageReceived treats the same as an absent payload.
     */
    public final Map<String, String> parseJsonToMap(String json) {
        try {
            return new Gson().<HashMap<String, String>>fromJson(json, new TypeToken<HashMap<String, String>>() {
            }.getType());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public final void showNotification(RemoteMessage item) {
        // Truncating the millisecond clock to int gives a request code that differs from call to
        // call, so each PendingIntent built here is a separate one rather than a reuse of the
        // previous one.
        int not_nu = (int) System.currentTimeMillis();

        String link = null;

        if(item!=null){
            if(!TextUtils.isEmpty(item.getData().get("link"))){
                link = item.getData().get("link");
            }
            // A non-empty click_action wins over link because it is checked second; for example,
            // link=a with click_action=b opens b.
            if(!TextUtils.isEmpty(item.getData().get("click_action"))){
                link = item.getData().get("click_action");
            }
        }
        android.net.Uri  uri = null;
        Intent intent = null;
        // With a link, the tap opens it through ACTION_VIEW in whatever app handles that URI;
        // without one, the tap opens HolderActivity.
        if(!TextUtils.isEmpty(link)){
            intent = new Intent(Intent.ACTION_VIEW);
            uri = android.net.Uri.parse(link);
            intent.setData(uri);
        }else{
            intent = new Intent(EzanVaktiPushMessagingService.this, HolderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pending;
        // From API 31 on, a PendingIntent must state its mutability, so FLAG_IMMUTABLE is added
        // there; FLAG_ONE_SHOT lets the tap fire it only once.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            pending = PendingIntent.getActivity(EzanVaktiPushMessagingService.this, not_nu, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = PendingIntent.getActivity(EzanVaktiPushMessagingService.this, not_nu, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        String channelId = "push_notifications";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Title and body come from the message's notification part, and the body also fills the
        // expanded BigTextStyle so long text is not cut to a single line.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(EzanVaktiPushMessagingService.this).setContentTitle(item.getNotification().getTitle())
                .setContentText(item.getNotification().getBody())
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(item.getNotification().getBody()))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pending)
                .setContentInfo(item.getNotification().getTitle())
                .setDefaults(2)
                .setChannelId(channelId);
        notificationBuilder.setColor(getColor(R.color.bg));
        notificationBuilder.setSmallIcon(R.drawable.push_logo);
        notificationBuilder.setVisibility(1);
        // Channels exist only from Android 8.0; creating the channel before notify means the first
        // post already has a channel, and the system accepts repeated creation with the same id on
        // later messages.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Push Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Push Notifications");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The fixed id 30 is shared with showDataNotification, so a new push notification replaces
        // the one still shown instead of stacking.
        notificationManager.notify(30, notificationBuilder.build());
    }

    public final void showDataNotification(Map<String,String> notification,Map<String,String> data){
        String link=null;
        // Unlike showNotification, keys are tested with containsKey, so a click_action key
        // overrides link even when its value is empty; the tap then falls back to HolderActivity.
        if(data!=null){
            if(data.containsKey("link")){
                link = data.get("link");
            }
            if(data.containsKey("click_action")){
                link = data.get("click_action");
            }
        }
        android.net.Uri  uri = null;
        Intent intent = null;
        if(!TextUtils.isEmpty(link)){
            intent = new Intent(Intent.ACTION_VIEW);
            uri = android.net.Uri.parse(link);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else{
            intent = new Intent(EzanVaktiPushMessagingService.this, HolderActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pending;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.R) {
            // Request code 0 is used on every call here, unlike the time-based code in
            // showNotification.
            pending = PendingIntent.getActivity(EzanVaktiPushMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = PendingIntent.getActivity(EzanVaktiPushMessagingService.this, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        }
        String channelId = "push_notifications";
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(EzanVaktiPushMessagingService.this)
                .setContentTitle(notification.get("title"))
                .setContentText(notification.get("body"))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification.get("body")))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pending)
                .setContentInfo(notification.get("title"))
                .setDefaults(2)
                .setChannelId(channelId);
        notificationBuilder.setColor(getColor(R.color.bg));
        notificationBuilder.setSmallIcon(R.drawable.push_logo);
        // A drawable name in the notification map's icon entry replaces the default small icon;
        // getIdentifier returns 0 for an unknown name, and the check keeps push_logo in that case.
        if(notification.containsKey("icon")){
            final int icon_int = getResources().getIdentifier(notification.get("icon"), "drawable", getPackageName());
            if (icon_int > 0)
                notificationBuilder.setSmallIcon(icon_int);
        }
        notificationBuilder.setVisibility(1);
        if(data!=null) {
            // The large icon is downloaded synchronously from the data map's icon URL; an
            // IOException is logged and the notification is still posted without the icon.
            if (data.containsKey("icon")) {
                try {
                    final String url = data.get("icon");
                    if (!TextUtils.isEmpty(url)) {
                        try (InputStream in = new URL(url).openConnection().getInputStream()) {
                            Bitmap bmp = BitmapFactory.decodeStream(in);
                            notificationBuilder.setLargeIcon(bmp);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A picture_url switches the style from BigTextStyle to BigPictureStyle, with the body as
        // the expanded title; a failed download throws before setStyle, so the earlier style
        // stays.
        if(data!=null) {
            try {
                String picture_url = data.get("picture_url");
                if(picture_url!=null && !"".equals(picture_url)){
                    try (InputStream in = new URL(picture_url).openConnection().getInputStream()) {
                        Bitmap bmp = BitmapFactory.decodeStream(in);
                        notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(bmp)
                                .setBigContentTitle(notification.get("body"))
                        );
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } 
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Push Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription("Push Notifications");
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(30, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The JSON payloads arrive as strings inside the data map; each lookup is guarded so that
        // a failure only leaves that payload empty.
        String notification_json = "";
        String data_json = "";
        try{
            notification_json = remoteMessage.getData().get("notification");
        }catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            data_json = remoteMessage.getData().get("data");
        }catch(Exception ex){
            ex.printStackTrace();
        }
        Map<String,String> notificationMap = null;
        Map<String,String> dataMap = null;
        if(!TextUtils.isEmpty(notification_json)){
            notificationMap = parseJsonToMap(notification_json);
        }
        if(!TextUtils.isEmpty(data_json)){
            dataMap = parseJsonToMap(data_json);
        }
        // Messages without a parsable data payload, or without the maviay key, are handed to the
        // base class instead of being shown here.
        if(null == dataMap){
            super.onMessageReceived(remoteMessage);
            return;
        }
        if(!dataMap.containsKey("maviay")){
            super.onMessageReceived(remoteMessage);
            return;
        }
        // When there is neither a parsed notification map nor a notification part, nothing is
        // shown.
        if(notificationMap!=null){
            showDataNotification(notificationMap,dataMap);
        }else if(remoteMessage.getNotification()!=null){
            showNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        try{
            // Empty tokens are ignored; otherwise the token is stored under fsmid in the
            // application's preferences, or in the private AYARLAR file if reaching those throws,
            // for example on a failed cast of getApplication().
            if(TextUtils.isEmpty(s)) {
                return;
            }
            SharedPreferences preferences;
            try{
                preferences = ((EzanVaktiApplication)getApplication()).preferences;
            }catch (Exception e) { 
                e.printStackTrace();
                preferences = getSharedPreferences("AYARLAR",MODE_PRIVATE);
            }
            preferences.edit().putString("fsmid",s).apply();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
