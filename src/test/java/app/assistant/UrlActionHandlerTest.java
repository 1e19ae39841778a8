/*
 * Feeds the menu command {/menu/hatimpaylasimi} to UrlActionHandler with a ChatFragment in place
 * and checks both the returned reply text and that, once the main looper has run, the holder shows
 * a FenmevioFragment.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import fenmevio.FenmevioFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class UrlActionHandlerTest {

    @Test
    public void askingForTheKhatmGroupsOpensThem() {
        // past the first-run wizard
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putBoolean("localizedinit", true).commit();
        // The activity is created and started but not resumed, which is enough for the fragment
        // switch checked below.
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class).create().start().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatFragment chat = new ChatFragment();
        holder.replaceFragment(chat, 0, 0);

        assertEquals("Fenmevio paylaşımı ekranı açılıyor", UrlActionHandler.handleMenuCommand("{/menu/hatimpaylasimi}", chat, 1));
        // The switch is not done synchronously here, so two seconds of main-looper work run before
        // shownFragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // On failure the message prints whatever fragment is shown instead.
        assertTrue(String.valueOf(holder.shownFragment), holder.shownFragment instanceof FenmevioFragment);
    }
}
