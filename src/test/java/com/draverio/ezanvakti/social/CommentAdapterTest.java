/*
 * Parses a two-post feed (one obituary post and one khatm post) through SocialApi, then shows the
 * posts in a RecyclerView through CommentAdapter and checks the rendered text. The texts helper
 * walks the whole view tree and collects every TextView's text, so the checks depend only on what
 * is displayed and not on view ids in the item layouts.
 */
package com.draverio.ezanvakti.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.draverio.ezanvakti.EzanVaktiApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EzanVaktiApplication.class)
public class CommentAdapterTest {

    /**
     * Depth-first walk that appends the text of v when it is a TextView, then recurses into every
     * child when v is a ViewGroup.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void obituaryAndKhatmPostsFromTheFeedAreFilledIn() {
        // The obituary post has type 2 and an obituary object, and the khatm post has type 3 and a
        // khatm object; section 3 with value 12 should render as "12. " followed by the juz label.
        String feed = "[{\"id\":\"1\",\"creationDate\":\"2026-03-01T10:00:00\",\"type\":2,\"userId\":3,\"status\":1,"
                + "\"obituary\":{\"id\":\"o1\",\"deceasedName\":\"Ahmet Yilmaz\",\"description\":\"Funeral after the noon prayer\","
                + "\"deathDate\":\"2026-02-28T08:00:00\"}},"
                + "{\"id\":\"2\",\"creationDate\":\"2026-03-01T11:00:00\",\"type\":3,\"userId\":4,\"status\":1,"
                + "\"khatm\":{\"id\":9,\"section\":3,\"value\":12}}]";
        ArrayList<SocialPost> posts = new SocialApi().parsePosts(feed);
        assertEquals(2, posts.size());
        // The parser must fill obituaryInfo from the nested obituary object.
        assertEquals("Ahmet Yilmaz", posts.get(0).obituaryInfo.deceasedName);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new CommentAdapter(activity, new ArrayList<Object>(posts), new SocialApi(), new UserManager(activity), false));

        List<String> shown = new ArrayList<>();
        // Walking from the RecyclerView collects the text of the item views it currently holds;
        // the joined list is the failure message of each assertion below.
        texts(list, shown);
        assertTrue(shown.toString(), shown.contains("Ahmet Yilmaz"));
        assertTrue(shown.toString(), shown.contains("Funeral after the noon prayer"));
        // section 3 is a juz
        assertTrue(shown.toString(), shown.contains("12. " + activity.getString(com.draverio.ezanvakti.R.string.scdrtype_juz)));
    }
}
