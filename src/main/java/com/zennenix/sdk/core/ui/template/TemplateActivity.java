/*
 * Shows a notification full screen in portrait. When the notification carries templates, each
 * template becomes a TemplateFragment page in a ViewPager with left and right arrows; otherwise
 * ZennenixTemplateUtils displays the notification on its own. On the template path, a bundled
 * sound plays when the foreground_mode extra is true and the notification's sound is
 * "ZennenixNotification". As pages scroll, the activity fades in the arrows that fit the position
 * and, for non-demo notifications, sends one VIEW template event per page through
 * ZennenixApiManager, with shownPages recording the positions already reported. onStart and onStop
 * bind and unbind a Custom Tabs service through CustomTabsManager, and findCachedView memoises
 * view lookups by id.
 */
package com.zennenix.sdk.core.ui.template;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zennenix.sdk.core.Zennenix;
import com.zennenix.sdk.core.R;
import com.zennenix.sdk.core.service.models.Notification;
import com.zennenix.sdk.core.service.models.NotificationKt;
import com.zennenix.sdk.core.service.models.Template;
import com.zennenix.sdk.core.zz.DaggerBaseComponent;
import com.zennenix.sdk.core.zz.ZennenixApiManager;
import com.zennenix.sdk.core.zz.ZennenixTemplateUtils;
import com.zennenix.sdk.core.zz.ZennenixUtils;
import com.zennenix.sdk.core.zz.CustomTabsConnection;
import com.zennenix.sdk.core.zz.CustomTabsManager;
import com.zennenix.sdk.core.zz.CustomTabsResolver;
import kotlin.reflect.KProperty;
import com.zennenix.sdk.core.zz.LeftArrowClickListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import com.zennenix.sdk.core.zz.RightArrowClickListener;
import com.zennenix.sdk.core.zz.TemplateFragment;
import com.zennenix.sdk.core.zz.TemplateInitializer;
import com.zennenix.sdk.core.zz.TemplateInjector;
import com.zennenix.sdk.core.zz.TemplatePagerAdapter;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Activity for displaying the Pager with templates and sending the respective trackings
 */
public final class TemplateActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Assigned in onCreate only on the template path; getPager throws through Intrinsics if it is
     * read before then.
     */
    public ViewPager mPager ;

    /**
     * Holds one fragment per template; onPageScrolled reads the size of its fragments list to
     * choose the arrows, and throws if no adapter was created.
     */
    public TemplatePagerAdapter pagerAdapter;

    /**
     * Set from the launch intent in onCreate; every later reader throws through Intrinsics if it
     * is still null.
     */
    public Notification notification ;

    /**
     * Updated in onPageSelected and exposed through the static getCurrentPage.
     */
    public int currentPage;

    public ZennenixTemplateUtils zennenixTemplateUtils;

    public ZennenixUtils zennenixUtils;

    public ZennenixApiManager zennenixApiManager;

    /**
     * Pager positions for which a VIEW event was already sent, so scrolling back to a page does
     * not report it a second time.
     */
    public List<Integer> shownPages = new ArrayList<Integer>();

    /**
     * Created in the constructor; it stays bound to a Custom Tabs service between onStart and
     * onStop.
     */
    public CustomTabsManager customTabsManager;

    // Property metadata for the TAG delegate
    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl tagProperty = new PropertyReference1Impl(
            Reflection.getOrCreateKotlinClass(TemplateActivity.class), "TAG", "getTAG()Ljava/lang/String;");
        Reflection.property1(tagProperty);
        properties[0] = tagProperty;
    }

    /**
     * Pulls the API manager, template utils and general utils from the SDK component held by
     * Zennenix, so that component must exist before the system creates this activity; a null from
     * any component method fails its checkNotNull.
     */
    public TemplateActivity() {
        LazyKt.lazy(TemplateInitializer.INSTANCE);
        DaggerBaseComponent component = (DaggerBaseComponent) Zennenix.INSTANCE.getComponent$ezanvakti();
        ZennenixApiManager apiManager = component.applicationComponent.zennenixApiManager();
        Intrinsics.checkNotNull(apiManager, "Cannot return null from a non-@Nullable component method");
        TemplateInjector.injectZennenixApiManager(this, apiManager);
        ZennenixTemplateUtils templateUtils = component.applicationComponent.zennenixTemplateUtils();
        Intrinsics.checkNotNull(templateUtils, "Cannot return null from a non-@Nullable component method");
        TemplateInjector.injectZennenixTemplateUtils(this, templateUtils);
        ZennenixUtils utils = component.applicationComponent.zennenixUtils();
        Intrinsics.checkNotNull(utils, "Cannot return null from a non-@Nullable component method");
        TemplateInjector.injectZennenixUtils(this, utils);
        customTabsManager = new CustomTabsManager();
    }

    /**
     * Static accessors for the current page, pager and adapter; the pager and adapter accessors
     * throw through Intrinsics when onCreate has not set those fields.
     */
    public static final int getCurrentPage(TemplateActivity activity) {
        return activity.currentPage;
    }

    public static final ViewPager getPager(TemplateActivity activity) {
        ViewPager pager = activity.mPager;
        if (pager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPager");
            throw null;
        }
        return pager;
    }

    public static final TemplatePagerAdapter getPagerAdapter(TemplateActivity activity) {
        TemplatePagerAdapter adapter = activity.pagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPagerAdapter");
            throw null;
        }
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // before the layout is attached.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.template_activity);
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            Object notificationAsObject = (extras != null ? extras.get("notification") : null);
            Notification notification = (Notification)notificationAsObject;
            // As in ZennenixMainActivity, a missing "notification" extra throws.
            if (notification == null) {
                Intrinsics.throwNpe();
                throw null;
            }

            this.notification = notification;
            Notification current = this.notification;
            if (current == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notification");
                throw null;
            }
            // With templates every template gets its own page in the pager, without them a
            // single notification is shown
            if (NotificationKt.hasTemplate(current)) {
                
                // findCachedView stores this lookup, so later calls for R.id.pager return the same
                // view without searching again.
                ViewPager pager = (ViewPager) this.findCachedView(R.id.pager);
                Intrinsics.checkNotNullExpressionValue(pager, "pager");
                this.mPager = pager;
                ViewPager currentPager = this.mPager;
                if (currentPager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mPager");
                    throw null;
                }
                currentPager.addOnPageChangeListener(this);
                
                FragmentManager supportFragmentManager = this.getSupportFragmentManager();
                Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        
                // The adapter starts empty; pages are added to it below before it is attached with
                // setAdapter.
                this.pagerAdapter = new TemplatePagerAdapter(supportFragmentManager);
                // The extras are read again here: notificationModel drives the sound and the
                // pages, while this.notification is what the tracking in onPageScrolled uses.
                Intent received = this.getIntent();
                if (received != null) {

                    Bundle receivedExtras = received.getExtras();
                    Object notificationObject = (receivedExtras != null ? receivedExtras.get("notification") : null);
                    Notification notificationModel = (Notification)notificationObject;
                    if (notificationModel == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    Bundle modeExtras = received.getExtras();
                    // getBoolean yields false when foreground_mode is absent, so a missing flag
                    // only disables the sound; the null check below fails only when the extras
                    // bundle itself is gone.
                    Boolean foregroundMode = (modeExtras != null ? modeExtras.getBoolean("foreground_mode") : null);
                    if (foregroundMode == null) {
                        Intrinsics.throwNpe();
                        throw null;
                    }

                    // Play the Zennenix sound only while the app is in foreground
                    if (foregroundMode && Intrinsics.areEqual(notificationModel.getSound(),
                        "ZennenixNotification")) {
                        // load the sound of the Zennenix notification
                        ZennenixUtils utils = this.zennenixUtils;
                        if (utils == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("zennenixUtils");
                            throw null;
                        }

                        int soundResource = R.raw.zennenix_notification;
                        Context context = utils.context;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("context");
                            throw null;
                        }

                        // MediaPlayer.create returns a player that is already prepared, so start
                        // can follow without a separate prepare call.
                        MediaPlayer notificationMediaPayer = MediaPlayer.create(context, soundResource);
                        // AudioAttributes exist from API 21 on; older devices route the sound
                        // through the notification stream instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .build();

                            notificationMediaPayer.setAudioAttributes(audioAttributes);

                        } else {
                            notificationMediaPayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                        }

                        // Start the notification sound
                        notificationMediaPayer.setLooping(false);
                        // Releasing in the completion listener frees the player once the one-shot
                        // sound ends, since no field keeps a reference for a later release.
                        notificationMediaPayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        notificationMediaPayer.start();
                    }

                    if (NotificationKt.hasTemplate(notificationModel)) {
                        List<Template> templates = notificationModel.getTemplates();
                        if (templates == null) {
                            Intrinsics.throwNpe();
                            throw null;
                        }

                        Iterator<Template> iterator = templates.iterator();

                        while(iterator.hasNext()) {
                            Template template = iterator.next();
                            TemplatePagerAdapter adapter = this.pagerAdapter;
                            if (adapter == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mPagerAdapter");
                                throw null;
                            }

                            // Each fragment gets its template's position from indexOf, which finds
                            // the first equal entry; e.g. templates [A, B, C] yield fragments for
                            // indices 0, 1 and 2.
                            adapter.addFragment(TemplateFragment.Companion.newInstance(templates.indexOf(template)));
                        }

                        ViewPager templatePager = this.mPager;
                        if (templatePager == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mPager");
                            throw null;
                        }

                        TemplatePagerAdapter adapter = this.pagerAdapter;
                        if (adapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mPagerAdapter");
                            throw null;
                        }

                        // Attaching the adapter only after all fragments are added lets the pager
                        // see the full page count at once.
                        templatePager.setAdapter(adapter);
                    }
                }
                // The arrows are wired only on the template path and are looked up through the
                // same view cache that animateArrows uses.
                ImageView arrow = (ImageView) this.findCachedView(R.id.pager_left_arrow);
                arrow.setOnClickListener(new LeftArrowClickListener(this));
                arrow = (ImageView) this.findCachedView(R.id.pager_right_arrow);
                arrow.setOnClickListener(new RightArrowClickListener(this));
            } else {
                // Without templates the ZennenixTemplateUtils shows a single notification
                ZennenixTemplateUtils templateUtils = this.zennenixTemplateUtils;
                if (templateUtils == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("zennenixTemplateUtils");
                    throw null;
                }

                Notification single = this.notification;
                if (single == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notification");
                    throw null;
                }

                templateUtils.showTemplate(this, single, null, null);
            }
        }

        // Runs on every path, including when the intent is null, so the custom enter and exit
        // animations always apply.
        this.overridePendingTransition(R.anim.enter_anim, R.anim.exit_anim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the record of reported pages when the activity is destroyed.
        shownPages.clear();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Immersive sticky flags need API 19; setting them in onResume applies them again each
        // time the activity returns to the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();

            Intrinsics.checkNotNullExpressionValue(window, "window");
            View decorView = window.getDecorView();
            Intrinsics.checkNotNullExpressionValue(decorView, "window.decorView");


            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomTabsManager manager = customTabsManager;
        if (manager != null) {
            Intrinsics.checkNotNullParameter(this, "activity");
            // Binds only when no client is connected yet and a Custom Tabs provider package is
            // found; otherwise no connection is made and onStop has nothing to unbind.
            if (manager.client == null) {
                String packageName = CustomTabsResolver.INSTANCE.findPackageName(this);
                if (packageName != null) {
                    manager.connection = new CustomTabsConnection(manager);
                    CustomTabsClient.bindCustomTabsService(this, packageName, manager.connection);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        CustomTabsManager manager = customTabsManager;
        if (manager != null) {
            Intrinsics.checkNotNullParameter(this, "activity");
            CustomTabsServiceConnection connection = manager.connection;
            if (connection != null) {
                // Pairs with the bind in onStart; clearing client and connection lets the next
                // onStart bind afresh.
                unbindService((CustomTabsConnection) connection);
                manager.client = null;
                manager.connection = null;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
        TemplatePagerAdapter adapter = this.pagerAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mPagerAdapter");
            throw null;
        }
        // Show the arrows that fit the current position
        int pagesAmount = adapter.fragments.size();

        if (pagesAmount > 1) {
            if (position == 0) {
                this.animateArrows(0);
            } else if (position == pagesAmount - 1) {
                this.animateArrows(2);
            } else if (position > 0 && pagesAmount - 1 > position) {
                this.animateArrows(1);
            }
        }

        // Track the view of each page just once
        if (!shownPages.contains(position)) {
            shownPages.add(position);
            Notification shown = this.notification;
            if (shown == null) {
                Intrinsics.throwUninitializedPropertyAccessException("notification");
                throw null;
            }
            // Demo notifications are still recorded in shownPages but are never sent as tracking
            // events.
            if (!NotificationKt.isDemo(shown)) {
                ZennenixApiManager apiManager = this.zennenixApiManager;
                if (apiManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("zennenixApiManager");
                    throw null;
                }
        
                String eventType = ZennenixUtils.EventType.VIEW.type;
        
                Notification templatesSource = this.notification;
                if (templatesSource == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notification");
                    throw null;
                }
        
                List<Template> templates = templatesSource.getTemplates();
                Template template;
                String templateId;
                // A notification without templates, or a template without an id, makes the
                // following check throw a NullPointerException.
                if (templates != null && (template = templates.get(position)) != null) {
                    templateId = template.getId();
                } else {
                    templateId = null;
                }
        
                if (templateId == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
        
                Notification tracked = this.notification;
                if (tracked == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("notification");
                    throw null;
                }

                // Only the transaction id, the event type and the template id are filled in; every
                // other argument is passed as null.
                apiManager.sendTemplateEvent(tracked.getTransactionId(), eventType, null, null, null, templateId, null, null);

            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Remembers the selected page so that getCurrentPage can report it.
        this.currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * type selects which arrows fade in: 0 is right only, 1 both, 2 left only, and any other value
     * just brings both arrows to the front. The method only makes arrows visible and never hides
     * one, so an arrow shown earlier stays visible.
     */
    public final void animateArrows(int type) {
        // One animation instance is shared by both arrows when type is 1.
        Animation fadeAnimation = AnimationUtils.loadAnimation((Context)this, R.anim.arrow_fade);
        ImageView leftArrow = (ImageView) this.findCachedView(R.id.pager_left_arrow);
        // bringToFront draws each arrow above its sibling views, so the arrows stay above the
        // pager.
        leftArrow.bringToFront();

        ImageView rightArrow = (ImageView) this.findCachedView(R.id.pager_right_arrow);
        rightArrow.bringToFront();

        switch(type) {
            case 0:
                rightArrow = (ImageView) this.findCachedView(R.id.pager_right_arrow);
                Intrinsics.checkNotNullExpressionValue(rightArrow, "pager_right_arrow");
                rightArrow.setVisibility(View.VISIBLE);

                ((ImageView) this.findCachedView(R.id.pager_right_arrow)).startAnimation(fadeAnimation);

                break;
            case 1:
                rightArrow = (ImageView) this.findCachedView(R.id.pager_right_arrow);
                Intrinsics.checkNotNullExpressionValue(rightArrow, "pager_right_arrow");
                rightArrow.setVisibility(View.VISIBLE);

                ((ImageView) this.findCachedView(R.id.pager_right_arrow)).startAnimation(fadeAnimation);

                leftArrow = (ImageView) this.findCachedView(R.id.pager_left_arrow);
                Intrinsics.checkNotNullExpressionValue(leftArrow, "pager_left_arrow");
                leftArrow.setVisibility(View.VISIBLE);

                ((ImageView) this.findCachedView(R.id.pager_left_arrow)).startAnimation(fadeAnimation);
                
                break;
            case 2:
                leftArrow = (ImageView) this.findCachedView(R.id.pager_left_arrow);
                Intrinsics.checkNotNullExpressionValue(leftArrow, "pager_left_arrow");
                leftArrow.setVisibility(View.VISIBLE);

                ((ImageView) this.findCachedView(R.id.pager_left_arrow)).startAnimation(fadeAnimation);
                break;
        }

    }

    /**
     * Created lazily in findCachedView; it maps each view id to the view found for it.
     */
    public HashMap viewCache;

    /**
     * Looks up a view by id once and then serves it from the cache; a null from findViewById is
     * stored too, but since get then returns null, the lookup simply runs again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // The int id is autoboxed to an Integer key, matching the key that put stores below.
        View view = (View) this.viewCache.get(id);
        if (view == null) {

            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
