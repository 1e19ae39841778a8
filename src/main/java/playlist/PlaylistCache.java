/*
 * Keeps a JSON playlist manifest in a file under the app's files directory and turns it into
 * date-sorted PlaylistItem lists. The constructor reads the file at once; if it is missing and the
 * mode qualifies, fetchManifest downloads it from the server and reads it again. getItems parses
 * the "items" array and, when the newest entry is more than five days old, fetches once more and
 * parses again. getRecentItems builds on getItems and keeps at most two fresh entries. The
 * fetchRequested flag, shared between readCache and fetchManifest, stops readCache from starting a
 * second fetch while the file is still absent.
 */
package playlist;

import app.prayer.DateHelper;
import app.prayer.NetworkUtil;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Playlist manifest cache
 */
public class PlaylistCache {
    /**
     * Manifest object
     */
    public JSONObject manifest;
    /**
     * Used both as the local file name (cacheName.json) and as the folder segment of the remote
     * manifest URL.
     */
    public String cacheName;
    /**
     * Read only by shouldAutoUpdate, to decide whether a missing cache file may trigger a
     * download.
     */
    public int mode;
    public DateHelper dateParser;
    /**
     * Set before the download starts, so the readCache call inside fetchManifest cannot start
     * another fetch when the file still does not exist.
     */
    public boolean fetchRequested = false;
    public Context context;

    /**
     * Playlist cache constructor
     */
    public PlaylistCache(Context context, int mode, String cacheName) {
        this.cacheName = cacheName;
        this.mode = mode;
        this.context = context;

        this.dateParser = new DateHelper();
        this.readCache();
    }

    /**
     * Check if the manifest should be fetched automatically for the given mode
     */
    public static boolean shouldAutoUpdate(int mode) {
        // Any mode below 4 (including negatives), plus 7, 8, 12 and 13, qualifies; for example,
        // mode 5 returns false and a missing file leaves the manifest null.
        return mode < 4 ||
                mode == 7 ||
                mode == 8 ||
                mode == 13 ||
                mode == 12;
    }

    /**
     * The arguments are swapped to sort newest first: if a is one day later than b,
     * Long.compare(b, a) is negative, so a comes first.
     */
    public static int compareByDate(PlaylistItem a, PlaylistItem b){
        return Long.compare(b.date.getTime(), a.date.getTime());
    }

    public static Comparator<PlaylistItem> BY_DATE_DESC = (a, b) -> compareByDate(a, b);

    /**
     * Get recent items (max 2, less than 3 days from now, same year)
     */
    public ArrayList<PlaylistItem> getRecentItems(){
        ArrayList<PlaylistItem> selected = new ArrayList<>();
        // This call may itself refetch the manifest when the newest entry is stale.
        ArrayList<PlaylistItem> target = this.getItems(false);

        if(target.size()==0) {
            return selected;
        }

        Calendar latestDate = Calendar.getInstance();
        for(int i=0;i<2 && i<target.size();i++){
            // The result is in whole days, truncated toward zero, and made absolute below so that
            // future dates count too; an entry 2.9 days old gives diff 2.
            int diff = (int)((latestDate.getTime().getTime()-target.get(i).date.getTime()) / (86400 * 1000));
            if(diff<0){
                diff = diff * -1;
            }

            // Only the first two sorted entries are examined, and getYear values are compared only
            // for equality, so an entry from the last day of the previous year is skipped even
            // though diff is 1.
            if((target.get(i).date.getYear()==latestDate.getTime().getYear()) && diff < 3){
                // at most 2 days old
                selected.add(target.get(i));
            }
        }
        return selected;
    }

    /**
     * Get cache file
     */
    public final File getCacheFile(){
        File dir = new File(this.context.getFilesDir() + "/hutbe");
        // Creates the hutbe folder on each call if it is missing; the result of mkdirs is not
        // checked.
        dir.mkdirs();
        // Gives the path filesDir/hutbe/cacheName.json, the same file that fetchManifest downloads
        // into.
        File file = new File(dir.getAbsoluteFile() + "/" + this.cacheName + ".json");
        return file;
    }

    /**
     * Get items sorted by date, newest first; refetches once if the newest is older than 5 days
     */
    public ArrayList<PlaylistItem> getItems(boolean dateRecurrence){
        ArrayList<PlaylistItem> items = new ArrayList<>();
        if(this.manifest == null){
            return items;
        }

        try {
            // Any exception (a missing key, a bad entry or a date that cannot be parsed) stops the
            // loop; entries added before it are kept and returned.
            JSONArray channels = this.manifest.getJSONArray("items");
            for(int i=0;i<channels.length();i++) {
                JSONObject channel = channels.getJSONObject(i);
                PlaylistItem item = new PlaylistItem();
                item.title = unescapeTitle(channel.getString("title"));
                item.fileName = channel.getString("file");
                item.date = dateParser.parseIsoDateTimeT(channel.getString("date"));
                items.add(item);
            }
        } catch (Exception ex) {
            // ignored
        }

        Collections.sort(items, BY_DATE_DESC);

        // 86400 * 1000 * 5 is 432,000,000 ms, which fits in an int; a newest entry six days old
        // triggers one fetch, and the recursive call with true returns the list even if it is
        // still old, so at most one refetch happens per call, and an empty list never fetches.
        if(items.size()>0 && new Date().getTime() - items.get(0).date.getTime() > 86400 * 1000 * 5 && !dateRecurrence){
            this.fetchManifest();
            return this.getItems(true);
        }

        return items;
    }

    public final String unescapeTitle(String input){
        // Only these two HTML entities are decoded; any other entity stays as it is in the title.
        return input.replace("&#39;","'").replace("&nbsp;", " ");
    }

    /**
     * Read cache from disk
     */
    public final void readCache() {
        // Every exception is swallowed, so an unreadable or invalid file leaves manifest at its
        // previous value, which is null on the first read.
        try {
            // get file
            File cacheFile = getCacheFile();

            // does cache exist?
            if (cacheFile.exists()) {
                // read cache
                FileReader fileReader = new FileReader(cacheFile);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = bufferedReader.readLine();
                while (line != null) {
                    // A newline is re-added after each line; JSON parsing treats it as whitespace.
                    stringBuilder.append(line).append("\n");
                    line = bufferedReader.readLine();
                }
                bufferedReader.close();
                String response = stringBuilder.toString();

                // parse json
                this.manifest = new JSONObject(response);
            } else if(!this.fetchRequested && shouldAutoUpdate(this.mode)) {
                // file doesn't exist, fetch new manifest
                this.fetchManifest();
            }
        } catch (Exception ex) {
            // ignored
        }
    }

    /**
     * Fetch manifest
     */
    public void fetchManifest(){
        // Must be set before downloadFile and readCache, because readCache checks this flag when
        // the file is still absent.
        this.fetchRequested = true;
        // The current time in milliseconds is appended as the d parameter, so each request URL
        // differs.
        NetworkUtil.downloadFile(
                NetworkUtil.buildPrimaryBase()+ "/hutbe/"+ this.cacheName +"/manifest.json?d=" +
                        (new Date().getTime()),
                this.getCacheFile().getAbsolutePath());
        // Loads whatever the cache file holds after downloadFile returns; if it is still missing,
        // the flag set above prevents another fetch.
        this.readCache();
    }
}
