package stories;

import android.view.View;

import com.draverio.ezanvakti.stories.momentz.Momentz;

/**
 * What the story viewer asks of its screen: fill the page that is about to show, and close when
 * the last page ends or the user leaves.
 */
public interface StoryPageCallback {
    void closeStories();

    void bindStory(View view, Momentz momentz, int index, StoryItem item);
}
