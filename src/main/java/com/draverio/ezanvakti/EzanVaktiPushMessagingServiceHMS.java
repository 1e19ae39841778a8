/*
 * Handles Huawei Mobile Services push callbacks: messages go straight to the base class, and
 * refreshed tokens are logged and saved under hcmid, with the same AYARLAR fallback as the
 * Firebase service's fsmid storage.
 */
package com.draverio.ezanvakti;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

public class EzanVaktiPushMessagingServiceHMS extends HmsMessageService {

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
	}

	@Override
	public void onNewToken(String s) {
		try{
			Log.e("HCMonNewToken","" + s);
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
			preferences.edit().putString("hcmid",s).apply();
		}catch (Exception e) {
			e.printStackTrace();
		}
		// The early return above leaves the method, so this base call is skipped for empty tokens.
		super.onNewToken(s);
	}
}
