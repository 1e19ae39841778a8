/*
 * Theme picker: a ViewPager shows four preview images, the title shows the number for the current
 * page, and the button saves that number to preferences and opens HolderActivity. Page position
 * and stored number map as number = |position - 4|. onCreate uses that formula to open on the
 * saved page, and updateTitle and saveThemeAndOpenHome use it to read the page back. A handler
 * loop flashes the button's ripple until the activity pauses or runs in TV mode, and onCreate also
 * starts WidgetService.
 */
package com.draverio.ezanvakti.wizard;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import androidx.viewpager.widget.PagerAdapter;
import com.google.android.material.tabs.TabLayout;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.servisler.WidgetService;
import com.draverio.ezanvakti.util.ui.PagerContainer;
import com.draverio.ezanvaktilite.R;
import com.draverio.ezanvaktiproplus.BasePlusActivity;

public class TemaWizardActivity extends BasePlusActivity {

    /**
     * Each message with what == 1 flashes the button and schedules the next one, alternating 200
     * ms and 2000 ms delays through ac, which gives two quick flashes about every 2.2 s. Once
     * paused or nightMode is true, a message returns without rescheduling, so the loop stops.
     */
    @SuppressLint("HandlerLeak")
    public Handler pulseHandler = new Handler()
    {
        public boolean ac = true;

        public void handleMessage(android.os.Message msg)
        {
            if(paused || nightMode)
                return;

            if (msg.what == 1) {
                flashRipple(findViewById(R.id.button1));
                if (ac) {
                    pulseHandler.sendEmptyMessageDelayed(1, 200);
                } else {
                    pulseHandler.sendEmptyMessageDelayed(1, 2000);
                }
                ac = !ac;
            }


        }
    };
    public TextView textView;
    public ViewPager pager;
    /**
     * Set in onCreate when the device is in television UI mode, which keeps the pulse loop from
     * running.
     */
    public boolean nightMode=false;
    public DisplayMetrics displayMetrics;
    /**
     * Set only in onPause; after that the next pulse message ends the loop.
     */
    public boolean paused;
    private void onButtonClicked(View v) {
        saveThemeAndOpenHome();
    }

    /**
     * Position 0 saves 4 and position 3 saves 1 (count is 4), matching the themev4 to themev1
     * images. kurmagunu is reset to 0 in the same step. If the application is not an
     * EzanVaktiApplication, the cast throws and the AYARLAR preferences file is used instead.
     */
    public void saveThemeAndOpenHome(){
        int tema = 3;
        int posTema= pager.getCurrentItem();
        tema=Math.abs(posTema-pager.getAdapter().getCount());
        SharedPreferences ayarlar;
        try {
            ayarlar = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            ayarlar = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }
        // Two separate edits, each applied asynchronously; both are queued before the activity
        // finishes.
        ayarlar.edit().putInt("tema", tema).apply();
        ayarlar.edit().putLong("kurmagunu", 0).apply();
        startActivity(new Intent(TemaWizardActivity.this, HolderActivity.class));
        finish();
    }

    /**
     * Imitates a tap: the ripple is put into the pressed and enabled state, then cleared 100 ms
     * later on the current thread's looper. Nothing happens below Lollipop or when the background
     * is not a RippleDrawable.
     */
    public void flashRipple(View view) {
        Drawable background = view.getBackground();
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP && background instanceof RippleDrawable) {
            final RippleDrawable ripple = (RippleDrawable) background;
            ripple.setState(new int[] {
                    android.R.attr.state_pressed,
                    android.R.attr.state_enabled
            });
            new Handler().postDelayed( () -> ripple.setState(new int[0]), 100);
        }
    }

    /**
     * Uses the same formula as saveThemeAndOpenHome, so the title shows the number the button
     * would save.
     */
    public final void updateTitle() {
        int tema = 3;
        int posTema= pager.getCurrentItem();

        tema=Math.abs(posTema-pager.getAdapter().getCount());
        textView.setText(getString(R.string.temaayarlari)+" "+tema);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtemaayarlari);
        UiModeManager uiManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        if(uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            nightMode = true;
        }
        displayMetrics=getResources().getDisplayMetrics();
        Button button = (Button) findViewById(R.id.button1);
        button.setOnClickListener(this::onButtonClicked);
        textView = (TextView) findViewById(R.id.textView1);
        int tema = 3;
        SharedPreferences ayarlar;
        try {
            ayarlar = ((EzanVaktiApplication) getApplication()).preferences;
        } catch (Exception e) {
            ayarlar = getSharedPreferences("AYARLAR", MODE_PRIVATE);
        }
        // Defaults to 3 when nothing is stored, which opens page |3 - 4| = 1.
        tema = ayarlar.getInt("tema", tema);

        pager =((PagerContainer) findViewById(R.id.pager_container)).getViewPager();
        pager.setAdapter(new ImagePagerAdapter(getApplicationContext()));
        // With four pages, a limit of 3 keeps every page attached while swiping.
        pager.setOffscreenPageLimit(3);

        pager.setPageMargin((int) (displayMetrics.density*10));
        // Without clipping, the scaled neighbour pages the transformer draws are not cut off at
        // the pager's edges.
        pager.setClipChildren(false);

        pager.setPageTransformer(true, new CenterScaleTransformer());
        // Inverse of the save formula: a stored 4 opens position 0 and a stored 1 opens position
        // 3.
        pager.setCurrentItem(Math.abs(tema-pager.getAdapter().getCount()));
        // Called directly because the page is set before the listener below is added, so no
        // onPageSelected arrives for it.
        updateTitle();
        TabLayout tabLayout = (TabLayout) findViewById(R.id.dots);
        tabLayout.setupWithViewPager(pager, true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Starts the pulse loop; the first flash comes after 2 s.
        pulseHandler.sendEmptyMessageDelayed(1, 2000);
        try {
            // From Android O the service is started as a foreground service; any exception is only
            // printed and the wizard carries on.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                startForegroundService(new Intent(this, WidgetService.class));
            else
                startService(new Intent(this,
                        WidgetService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Four image pages. The page object is the ImageView itself, which isViewFromObject and
     * destroyItem rely on.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        public Context context;
        @Override
        public int getCount() {
            return 4;
        }



        public ImagePagerAdapter(Context encaContext){
            context = encaContext;
            LayoutInflater layoutInflater =
                    (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = null;
            imageView = new ImageView(getApplicationContext());

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);



            // Positions run from themev4 down to themev1, so each drawable's number equals the
            // number saved for that position.
            if(position==0)
                imageView.setImageResource(R.drawable.themev4);
            else if(position==1)
                imageView.setImageResource(R.drawable.themev3);
            else if(position==2)
                imageView.setImageResource(R.drawable.themev2);
            else if(position==3)
                imageView.setImageResource(R.drawable.themev1);



            container.addView(imageView);

            return imageView;
        }
    }

    /**
     * Back opens HolderActivity without saving the selected page.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, HolderActivity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shrinks each page by its distance from the pager's centre and shifts it toward the centre.
     */
    public class CenterScaleTransformer implements ViewPager.PageTransformer {
        public final int centerX;
        public ViewPager viewPager;
        {
            // centerX is half the screen width, not half the pager width.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            this.centerX = metrics.widthPixels / 2;
        }
        @Override
        public void transformPage(View view, float position) {
            // The pager is taken from the first transformed page's parent and then cached.
            if (null == viewPager) {
                viewPager = (ViewPager) view.getParent();
            }
            // Calculate the scale factor from the page's distance to the pager's center
            int offset = view.getLeft() - viewPager.getScrollX() + view.getMeasuredWidth() / 2
                    - viewPager.getMeasuredWidth() / 2;
            // Example: pager width 1000 and a page one full width to the right give offset 1000,
            // shiftRatio 0.28 and scale 0.72; with centerX 540 the translation is -151.2 px.
            float shiftRatio = offset * 0.28f / viewPager.getMeasuredWidth();
            float scale = 1 - Math.abs(shiftRatio);
            // Keeps the scale positive; a page more than about 3.6 pager widths from the centre
            // keeps its previous transform.
            if (scale > 0) {
                view.setScaleX(scale);
                view.setScaleY(scale);
                float shift = -centerX * shiftRatio;
                view.setTranslationX(shift);
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        paused = true;
    }
}
