/*
 * Runs the transparency command once and inspects the activity it starts: the caller package must
 * come from the command's caller argument even though the JSON parameters name another package,
 * while the content id is still taken from the JSON.
 */
package ads.command;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenTransparencyCmdTest {

    @Test
    public void theTransparencyPageShowsTheVerifiedCallerWhateverTheParametersSay() {
        Application app = RuntimeEnvironment.getApplication();
        // The JSON's caller_package_name is com.other.app; the assertions expect the second
        // argument, com.real.caller, to win.
        new OpenTransparencyCmd().execute(app, "com.real.caller", "slot1",
                "{\"caller_package_name\":\"com.other.app\",\"content_id\":\"c1\"}", null);

        // Robolectric records activities started through the application; this returns the first
        // one not yet read, so the command must start exactly one to pass.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.real.caller", started.getStringExtra("caller_package_name"));
        assertEquals("c1", started.getStringExtra("content_id"));
    }
}
