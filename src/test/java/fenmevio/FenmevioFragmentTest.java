package fenmevio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class FenmevioFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Two pages tapped one after the other, before either reservation has run, are both reserved:
     * each reservation keeps the page it was started for.
     */
    @Test
    public void twoPagesTappedQuicklyAreBothReserved() throws Exception {
        // past the first-run wizard, signed in as user 7, in a khatm of their own
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit()
                .putBoolean("localizedinit", true).putInt("user_sid", 7).commit();
        new BabLoader().createFenmevio(7, "Hatim", "kuran");
        int khatmId = new BabLoader().fetchHatims(7, 1).get(0).getAdId();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class).setup().get();
        FenmevioFragment fenmevio = new FenmevioFragment();
        holder.replaceFragment(fenmevio, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        fenmevio.openMode(1, khatmId);
        Dialog picker = null;
        for (int i = 0; i < 100 && (picker == null || !picker.isShowing()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            picker = ShadowDialog.getLatestDialog();
        }
        // The reservations wait until both pages are tapped, then run side by side, as on the
        // thread pool when the taps come fast.
        List<Runnable> started = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(started::add);
        ListView pages = picker.findViewById(R.id.list);
        pages.performItemClick(null, 0, 0);
        pages.performItemClick(null, 1, 1);
        List<Thread> running = new ArrayList<>();
        for (Runnable task : started) {
            Thread thread = new Thread(task);
            thread.start();
            running.add(thread);
        }
        for (Thread thread : running) thread.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(2, fenmevio.getPageItems().get(0).getTotal());
        assertEquals(2, fenmevio.getPageItems().get(1).getTotal());
    }
}
