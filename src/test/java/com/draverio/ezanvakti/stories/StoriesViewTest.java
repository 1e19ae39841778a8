/*
 * Builds a StoriesView in a plain activity against the local server and waits for the story
 * circles to appear. It taps the first circle, then checks that the viewer activity is started for
 * category 0 and that the cached stories.json marks that category as opened. The find helper
 * collects every InsLoadingView in the container's tree.
 */
package com.draverio.ezanvakti.stories;

import static com.draverio.ezanvakti.RunApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.stories.momentz.MomentzActivity;
import com.draverio.ezanvakti.util.models.Story;
import com.google.gson.Gson;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class StoriesViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Depth-first search that adds v when it is an InsLoadingView and recurses into the children
     * of any ViewGroup.
     */
    private static void find(View v, List<InsLoadingView> out) {
        if (v instanceof InsLoadingView) out.add((InsLoadingView) v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void theDaysStoriesShowAsCirclesAndATapOpensTheViewerOnceTheImageIsHere() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A global animator duration scale of 1 keeps animators at their normal length in this
        // environment.
        Settings.Global.putFloat(activity.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        LinearLayout container = new LinearLayout(activity);
        new StoriesView(activity, container, "en", null, 0xFF000000);

        List<InsLoadingView> circles = new ArrayList<>();
        // Clears and re-collects the circles on each try, so the count below comes from one
        // complete walk of the tree.
        waitFor(() -> {
            circles.clear();
            find(container, circles);
            return !circles.isEmpty();
        });
        // Two circles are expected from the stories the local server provides.
        assertEquals(2, circles.size());

        ((View) circles.get(0).getParent()).performClick();
        // peek leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertNotNull(viewer);
        assertEquals(MomentzActivity.class.getName(), viewer.getComponent().getClassName());
        // The first circle was tapped, so the viewer should be asked for category index 0.
        assertEquals(0, viewer.getIntExtra("category", -1));
        // the seen mark is kept in the cache for the next screen
        Story cached = new Gson().fromJson(new FileReader(new File(activity.getCacheDir(), "stories.json")), Story.class);
        assertTrue(cached.getCategories()[0].isOpened);
    }
}
