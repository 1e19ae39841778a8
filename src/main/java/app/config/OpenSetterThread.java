/*
 * Fetches the wallpaper shown in the fragment's pager on a background thread, then opens
 * WallpapperBGSetActivity and closes the host activity. It reports through the fragment's handler:
 * message 3 before the hand-over, message 1 on any exception.
 */
package app.config;

import android.content.Intent;

import com.draverio.ezanvakti.multimedia.WallpapperBGSetActivity;

public class OpenSetterThread extends Thread {

    public final WallpaperFragment fragment;

    public OpenSetterThread(WallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            int id = fragment.wallpapers.get(fragment.pager.getCurrentItem()).mediaId;
            fragment.downloadWallpaper(id);
            fragment.handler.sendEmptyMessage(3);
            // The id extra is the fragment's selectedId, not the id that was just downloaded.
            Intent i = new Intent(fragment.getHostActivity(), WallpapperBGSetActivity.class).putExtra("islock", false).putExtra("id", fragment.selectedId);
            fragment.startActivity(i);
            fragment.getHostActivity().finish();
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(1);
            e.printStackTrace();
        }
    }
}
