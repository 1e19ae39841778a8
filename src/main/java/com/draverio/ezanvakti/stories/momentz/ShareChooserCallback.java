/*
 * Runs when the video download for a share finishes and opens a share chooser for
 * cacheDir/share.mp4, with the item's category name as subject and empty text. It reads the
 * activity's story through the item's category index and starts the chooser with request code 1.
 */
package com.draverio.ezanvakti.stories.momentz;

import stories.StoryItem;

import app.prayer.OnDoneListener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.draverio.ezanvakti.R;

import java.io.File;

public class ShareChooserCallback implements OnDoneListener{
    public final StoryItem item;
    public final MomentzActivity activity;

    public ShareChooserCallback(MomentzActivity activity, StoryItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onDone() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("video/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, activity.story.getCategories()[item.getCategoryIndex()].getName());
        sendIntent.putExtra(Intent.EXTRA_TEXT, "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the file goes out as a content Uri from FileProvider with a read grant;
            // older versions send a plain file Uri.
            sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity.getApplicationContext(), "com.draverio.ezanvaktilite.provider", new File(activity.getCacheDir() + "/share.mp4")));
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(activity.getCacheDir() + "/share.mp4")));
        }
        activity.startActivityForResult(Intent.createChooser(sendIntent, activity.getString(R.string.share_the_story)), 1);
    }
}
