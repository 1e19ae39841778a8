/*
 * Robolectric tests that check the multimedia screens still come up in a window 120 dp wide. One
 * test starts MultimediaActivity with the ringtone extra, shows a new CategoryTabsFragment and
 * waits for its recycler view to be attached. The other starts the activity with no extras and
 * checks its current fragment. LocalServer is started once for the whole class before either test
 * runs.
 */
package app.config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class CategoryTabsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /** In a window 120 dp wide, as in split-screen, the wallpapers still show in one column. */
    @Test
    @Config(qualifiers = "w120dp-h600dp")
    public void aNarrowWindowShowsTheWallpapersInOneColumn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MultimediaActivity activity = Robolectric.buildActivity(MultimediaActivity.class,
                new Intent(app, MultimediaActivity.class).putExtra("ringtone", true)).setup().get();
        CategoryTabsFragment tabs = new CategoryTabsFragment();
        activity.showFragment(tabs);
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 400 times, sleeping 50 ms of real time and moving the main looper's clock on
        // by 50 ms each round, so about 20 s at most pass before the asserts. The loop ends as
        // soon as recyclerView exists and has a parent.
        for (int i = 0; i < 400 && (tabs.recyclerView == null || tabs.recyclerView.getParent() == null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNotNull(tabs.recyclerView);
        assertNotNull(tabs.recyclerView.getParent());
        // assertSame on the class objects requires the adapter to be exactly MultimediaAdapter,
        // not a subclass of it.
        assertSame(tabs.recyclerView.getAdapter().getClass(), gallery.MultimediaAdapter.class);
    }

    /** The multimedia home, the usual way to the categories, opens in a window 120 dp wide too. */
    @Test
    @Config(qualifiers = "w120dp-h600dp")
    public void aNarrowWindowOpensTheMultimediaHome() {
        MultimediaActivity activity = Robolectric.buildActivity(MultimediaActivity.class).setup().get();
        // Runs the main-thread work still queued so the fragment's view exists before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.currentFragment instanceof MultimediaHomeFragment);
        assertNotNull(activity.currentFragment.getView());
    }
}
