/*
 * Drives SocialFragment inside HolderActivity against the local test server, which is started once
 * per class. One test checks that pressing back while the feed is limited to the user's own posts
 * clears that limit and keeps the same fragment on screen. The other waits for the feed to load
 * and checks that its last row has a bound view holder. Before each activity is built,
 * "localizedinit" is set to true in the AYARLAR preferences.
 */
package com.draverio.ezanvakti.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class SocialFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void backLeavesMyPostsBeforeItLeavesTheFeed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putBoolean("localizedinit", true).commit();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class).create().start().get();
        // One simulated second of main-looper time lets the activity's posted start-up work run
        // before a fragment is put in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SocialFragment feed = new SocialFragment();
        holder.replaceFragment(feed, 16, 0);
        // Set directly after the fragment is shown, so the back press below finds the my-posts
        // state.
        feed.myPostsOnly = true;

        holder.onBackPressed();
        // Back must only leave my-posts mode: the flag turns false and the very same fragment
        // instance is still shown.
        assertFalse(feed.myPostsOnly);
        assertSame(feed, holder.shownFragment);
    }

    @Test
    public void theFeedShowsEveryServedPostOnceItsLoadingRowIsReplaced() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putBoolean("localizedinit", true).commit();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        SocialFragment feed = new SocialFragment();
        holder.replaceFragment(feed, 16, 0);
        // Waits up to about 10 seconds (100 rounds of 100 ms) while posts is still null or still
        // holds the "loading" placeholder, idling the looper so the loaded list can replace it.
        for (int i = 0; i < 100 && (feed.posts == null || feed.posts.contains("loading")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further simulated second lets the RecyclerView lay out the new rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(feed.posts.size() > 1);
        // A view holder at the last position shows that row was bound, not just that the list
        // holds more than one entry.
        assertNotNull(feed.recyclerView.findViewHolderForAdapterPosition(feed.posts.size() - 1));
    }
}
