package stories;

import android.view.View;

/**
 * One page of the story viewer: the view that shows it, how many seconds it stays, and the
 * category and content indices it came from in the story file.
 */
public class StoryItem {
    private final View view;
    private int duration;
    private final int categoryIndex;
    private final int contentIndex;

    public StoryItem(View view, int duration, int categoryIndex, int contentIndex) {
        this.view = view;
        this.duration = duration;
        this.categoryIndex = categoryIndex;
        this.contentIndex = contentIndex;
    }

    public View getView() {
        return view;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public int getContentIndex() {
        return contentIndex;
    }
}
