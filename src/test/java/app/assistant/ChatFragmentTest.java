/*
 * Starts the local server once for the class, opens HolderActivity past the first-run check, shows
 * a ChatFragment, sends a question about the noon prayer and waits for the reply to land in the
 * application's pendingItems. The reply must contain a clock time such as 12:45.
 */
package app.assistant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import java.time.Duration;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class ChatFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void aQuestionIsAnsweredThroughTheBaseUrlSetting() throws Exception {
        // commit writes synchronously, so localizedinit is already true when the activity is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putBoolean("localizedinit", true).commit();
        HolderActivity holder = Robolectric.buildActivity(HolderActivity.class).create().start().resume().get();
        // Runs a second of posted main-looper work from startup before the fragment is swapped in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ChatFragment chat = new ChatFragment();
        holder.replaceFragment(chat, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        chat.inputField.setText("Öğle ezanı ne zaman?");
        holder.findViewById(R.id.reyhan_sendButton).performClick();
        List<ChatMessage> items = ((EzanVaktiApplication) holder.getApplication()).pendingItems;
        // Polls up to 100 times at 100 ms, about 10 seconds, until the question and a reply are
        // both listed; the looper is idled each time so posted results are delivered. If no reply
        // comes, the last item is the question itself and the assertion fails.
        for (int i = 0; i < 100 && items.size() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String reply = items.get(items.size() - 1).text;
        System.out.println("reply: " + reply);
        // (?s) lets the dot match line breaks; the reply must hold one or two digits, a colon and
        // two digits somewhere.
        assertTrue(reply, reply.matches("(?s).*\\d{1,2}:\\d{2}.*"));
    }
}
