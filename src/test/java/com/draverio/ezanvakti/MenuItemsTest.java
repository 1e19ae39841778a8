package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import app.prayer.ConfigItem;
import app.prayer.MenuBuilder;

/** From the home screen after the wizard, each menu item opens its screen as a tap does, and back returns home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class MenuItemsTest {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void everyMenuItemOpensItsScreenAndBackReturnsHome() throws Exception {
        RunApp run = new RunApp();
        run.rounds = 5;
        run.launch();
        run.steps(RunApp.WIZARD);
        List<ConfigItem> items = new ArrayList<>(((EzanVaktiApplication) run.top().getApplication()).notificationList);
        List<String> failed = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ConfigItem item = items.get(i);
            if (item.getOrder() == 998) continue; // "remove ads": the ad-free edition is a separate app, no screen here
            String name = i + " (order " + item.getOrder() + ", "
                    + (item.activityClass == null ? "no class" : item.activityClass.getName()) + ")";
            try {
                HolderActivity holder = (HolderActivity) run.top();
                Fragment home = holder.shownFragment;
                Dialog before = ShadowDialog.getLatestDialog();
                holder.setupNavigation(item, null);
                run.settle();
                Activity top = run.top();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (top != holder) {
                    // the item's activity was created; the map screen sets no view without map services
                    check(item.activityClass == null || item.activityClass.isInstance(top)
                            || ((ViewGroup) top.findViewById(android.R.id.content)).getChildCount() > 0, "no view in " + top);
                } else if (holder.shownFragment != home) {
                    check(holder.shownFragment.getView() != null, "no view in " + holder.shownFragment);
                } else if (dialog == null || dialog == before || !dialog.isShowing()) {
                    throw new AssertionError("nothing opened");
                } else {
                    dialog.dismiss(); // the item's dialog, closed by its button
                }
                // back, as often as the screen's dialogs take it first
                for (int back = 0; back < 3 && !atHome(run); back++) run.step("back");
                check(atHome(run), "back did not return home: " + run.top() + " "
                        + (run.top() instanceof HolderActivity ? ((HolderActivity) run.top()).shownFragment : ""));
                System.out.println("menu item opened: " + name);
            } catch (Throwable e) {
                failed.add(name);
                System.out.println("menu item failed: " + name + ": " + e + where(e));
                home(run);
            }
        }
        assertEquals("menu items that failed", List.of(), failed);
    }

    /** A saved order with as many entries as there are items but one unknown id (the items changed) still shows every item. */
    @Test
    public void anItemMissingFromTheSavedOrderStillShows() {
        EzanVaktiApplication app = (EzanVaktiApplication) RuntimeEnvironment.getApplication();
        MenuBuilder saved = new MenuBuilder(app, "");
        ConfigItem first = saved.getVisibleMenuItems(app).get(0);
        String order = ("," + saved.menuOrder + ",").replace("," + first.getOrder() + ",", ",9999,").replaceAll("^,|,$", "");
        app.preferences.edit().putString("v2menulist", order).commit();

        List<ConfigItem> shown = new MenuBuilder(app, "").getVisibleMenuItems(app);
        check(shown.stream().anyMatch(item -> item.getOrder() == first.getOrder()), "not shown: " + first.getOrder() + " of " + order);
    }

    private static boolean atHome(RunApp run) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return run.top() instanceof HolderActivity && ((HolderActivity) run.top()).fragmentManager.getBackStackEntryCount() == 0
                && (dialog == null || !dialog.isShowing());
    }

    private static void check(boolean condition, String message) {
        if (!condition) throw new AssertionError(message);
    }

    /** The first frame of the app's own code, where the failure came from. */
    private static String where(Throwable e) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            for (StackTraceElement frame : t.getStackTrace()) {
                if (!frame.getClassName().startsWith("org.") && !frame.getClassName().startsWith("java")
                        && !frame.getClassName().startsWith("android") && !frame.getClassName().startsWith("jdk.")
                        && !frame.getClassName().startsWith("com.draverio.ezanvakti.MenuItemsTest")
                        && !frame.getClassName().startsWith("com.draverio.ezanvakti.RunApp")) {
                    return " at " + frame + (t != e ? " (cause " + t + ")" : "");
                }
            }
        }
        return "";
    }

    /** Back to the home screen after a failed item: closes the screens above it. */
    private static void home(RunApp run) throws Exception {
        for (int i = 0; i < 5 && !(run.top() instanceof HolderActivity); i++) {
            run.top().finish();
            run.settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        ((HolderActivity) run.top()).clearBackStack();
        run.settle();
    }
}
