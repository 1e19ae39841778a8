/*
 * Glide download target for a category's first unseen image. When the file is ready, it marks that
 * category opened, saves the story, switches the ring to the clicked state and starts
 * MomentzActivity with the category index.
 */
package com.draverio.ezanvakti.stories;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import android.content.Intent;

import com.draverio.ezanvakti.stories.momentz.MomentzActivity;

import java.io.File;

public class StoryImageTarget extends SimpleTarget<File> {
    private final int categoryIndex;
    private final InsLoadingView loadingView;
    private final StoriesView stories;

    public StoryImageTarget(StoriesView stories, int categoryIndex, InsLoadingView loadingView) {
        this.stories = stories;
        this.categoryIndex = categoryIndex;
        this.loadingView = loadingView;
    }

    @Override
    public void onResourceReady(File resource, Transition<? super File> transition) {
        // Reads the story through StoriesView's static accessor at callback time, so it uses
        // whatever story the view holds when the download ends.
        StoriesView.getStory(stories).getCategories()[categoryIndex].setOpened(true);
        StoriesView.getStory(stories).writeToJson(StoriesView.getContext(stories));
        loadingView.setStatus(InsLoadingView.Status.CLICKED);
        Intent intent = new Intent(StoriesView.getContext(stories), MomentzActivity.class);
        intent.putExtra("category", categoryIndex);
        StoriesView.getContext(stories).startActivity(intent);
    }
}
