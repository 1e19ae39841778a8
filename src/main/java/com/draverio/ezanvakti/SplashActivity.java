/*
 * Shows a splash image, then opens HolderActivity and finishes. When the AdConsent config map is
 * null, onResume shows the bundled splash bitmap and opens the holder after 200 ms. Otherwise it
 * loads the image at resim_url with Glide, waits duration milliseconds, and lets a tap mark the
 * action_url link to be opened as well. onPause removes the pending open, so leaving the splash
 * does not start the holder; the next onResume posts it again.
 */
package com.draverio.ezanvakti;

import app.prayer.LocaleHelper;

import config.AdConsent;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.util.Map;

public class SplashActivity extends AppCompatActivity {

    public Map<String , String> konfig;

    public boolean urlClicked;
    public Handler splashHandler = new Handler() {
        public void handleMessage(Message msg) {
            int i = msg.what;
            // Message 0 opens the holder. Message 1 starts the AnimationDrawable of splash_main,
            // and the cast fails if that image holds another kind of drawable.
            if (i == 0) {
                openHolder();
            } else if (i == 1) {
                ((AnimationDrawable) ((ImageView) SplashActivity.this.findViewById(R.id.splash_main)).getDrawable()).start();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdConsent adConsent;

        adConsent = new AdConsent(this);
        konfig = adConsent.getConfig();
        setContentView(R.layout.splash_layout);
    }

    @Override
    public void onResume() {
        super.onResume();
        BitmapFactory.Options options;
        ImageView sp = findViewById(R.id.imFlag);
        LocaleHelper.getSavedLanguageIndex(this);
        if(konfig == null){
            options = new BitmapFactory.Options();
            // Decodes at full size without density scaling. A decode failure leaves the image as
            // the layout set it.
            options.inSampleSize = 1;
            options.inScaled = false;
            options.inPurgeable = true;
            try {
                sp.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.splash, options)));
            } catch (Exception e) {
            }
            splashHandler.sendEmptyMessageDelayed(0, 200);
            return;
        }
        // duration is read as milliseconds; for example, 3000 waits three seconds.
        splashHandler.sendEmptyMessageDelayed(0, (Long.parseLong(konfig.get("duration"))));
        Glide.with(sp).load(konfig.get("resim_url")).into(sp);
        sp.setOnClickListener(v -> {
            onImageClicked(v);
        });

    }

    @Override
    public void onPause() {
        splashHandler.removeMessages(0);
        super.onPause();
    }


    public final void openHolder() {
        Intent i = new Intent(SplashActivity.this, HolderActivity.class);
        startActivity(i);
        // The link is started after the holder, so it is launched on top of it. finish then
        // removes the splash from the back stack.
        if (this.urlClicked) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.konfig.get("action_url"))));
        }
        finish();
    }
    public final void onImageClicked(View view) {
        this.urlClicked = true;
    }
}
