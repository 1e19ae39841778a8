/*
 * Loads media lists from the multimedia API and turns their JSON into PhotoItem and VideoSection
 * lists. Ringtones, wallpapers and inspirations use a file cache in the app cache directory. Each
 * of these getters checks the cache file's age with isCacheFresh, then either fetches through
 * ApiClient or reads the file with readCacheFile, and parses the JSON array. It writes the raw
 * response back with writeCacheFile only when the response was freshly fetched and yielded at
 * least one item. Video, playlist, size and statistics calls go straight to the API. Parse and I/O
 * errors are printed and give empty or partial lists.
 */
package app.config;

import app.prayer.AppSetup;
import app.prayer.ApiClient;
import app.prayer.DateHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Repository that fetches, parses, and caches media items (ringtones,
 * wallpapers, inspirations, videos) from the API.
 */
public class MediaRepository {

    /**
     * These comparator fields delegate to the static compare methods below so they can be passed
     * to Collections.sort; getWallpapers uses byDateDescending and getInspirations uses
     * byCountDescending.
     */
    public static Comparator<PhotoItem> byDateDescending = (a, b) -> compareByDateDescending(a, b);

    public static Comparator<PhotoItem> byCountAscending = (a, b) -> compareByCountAscending(a, b);

    public static Comparator<PhotoItem> byCountDescending = (a, b) -> compareByCountDescending(a, b);

    public static Comparator<PhotoItem> byScoreDescending = (a, b) -> compareByScoreDescending(a, b);

	
	/**
	 * Version string sent with every ApiClient request in this class.
	 */
	public String apiVersion = "3.0";


	/**
	 * Puts newer dates first by comparing millisecond times in reverse, e.g. a date at 2000 ms
	 * sorts before one at 1000 ms.
	 */
	public static int compareByDateDescending(PhotoItem x, PhotoItem y) {
		return Long.compare(y.getDate().getTime(), x.getDate().getTime());
	}

	/**
	 * Orders by media id, smallest first.
	 */
	public static int compareByCountAscending(PhotoItem x, PhotoItem y) {
		return Integer.compare(x.getMediaId(), y.getMediaId());
	}

	/**
	 * Orders by media id, largest first; getInspirations sorts its result with this.
	 */
	public static int compareByCountDescending(PhotoItem x, PhotoItem y) {
		return Integer.compare(y.getMediaId(), x.getMediaId());
	}

	/**
	 * Orders by view count, highest first; view count holds the downloads value parsed in
	 * getRingtones and getWallpapers.
	 */
	public static int compareByScoreDescending(PhotoItem x, PhotoItem y) {
		return Integer.compare(y.getViewCount(), x.getViewCount());
	}



	/**
	 * Returns ringtones from the melodies endpoint, cached in ringtones.json for 240 hours (10
	 * days); the list keeps the response order.
	 */
	public ArrayList<PhotoItem> getRingtones(Context context) {
		String data = "";
		ArrayList<PhotoItem> items = new ArrayList<>();
		boolean writeToCache = false;

		File cacheFile = new File(context.getCacheDir() + "/ringtones.json");
		long val = cacheFile.lastModified();
		// A missing file reports lastModified 0, which isCacheFresh treats as stale, so a missing
		// file also takes the network branch.
		if (!isCacheFresh(new Date(val),240) || !cacheFile.exists()) {

			// The raw text is kept in data so that, once parsing succeeds, it can be written to
			// the cache unchanged.
			data = ApiClient.requestSimple("multimedia", apiVersion, "melodies", ApiClient.httpGet, true);
			writeToCache = true;

		} else {

			data = this.readCacheFile(context, "ringtones.json");
		}

		try {
			// Text that is not a JSON array, including the empty string from a failed cache read,
			// throws here and leaves items empty; a bad entry stops the loop but keeps the items
			// added before it.
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				PhotoItem photoItem = new PhotoItem();
				photoItem.setMediaId(jsonObject.getInt("id"));
				photoItem.setViewCount(jsonObject.getInt("downloads"));
				photoItem.setTitle(jsonObject.getString("description"));
				photoItem.setDescription(jsonObject.getString("tags"));
				photoItem.setRating(jsonObject.getDouble("ratings"));
				// Dates must match yyyy-MM-dd'T'HH:mm:ss and are parsed in the device's default
				// time zone.
				photoItem.setDate((new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse(jsonObject.getString("date")));
				items.add(photoItem);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Only a freshly fetched response with at least one parsed item is cached, so an empty or
		// unparseable reply does not replace an existing file.
		if (writeToCache && items.size() > 0)
			writeCacheFile(context, data, "ringtones.json");

		return items;

	}


	/**
	 * Same flow as getRingtones for the wallpapers endpoint and wallpappers.json, plus null checks
	 * on the context and its cache directory and a newest-first sort.
	 */
	public ArrayList<PhotoItem> getWallpapers(Context context) {
		String data = "";
		ArrayList<PhotoItem> items = new ArrayList<>();
		boolean writeToCache = false;

        if (context == null)
            return items;

        if (context.getCacheDir() == null)
            return items;

		File cacheFile = new File(context.getCacheDir() + "/wallpappers.json");
		long val = cacheFile.lastModified();
		if (!isCacheFresh(new Date(val),240) || !cacheFile.exists()) {

			data = ApiClient.requestSimple("multimedia", apiVersion, "wallpapers", ApiClient.httpGet, true);
			writeToCache = true;
		} else {

			data = this.readCacheFile(context, "wallpappers.json");
		}

		try {
			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = jsonArray.getJSONObject(i);

				PhotoItem photoItem = new PhotoItem();
				photoItem.setMediaId(jsonObject.getInt("id"));
				photoItem.setViewCount(jsonObject.getInt("downloads"));
				photoItem.setTitle(jsonObject.getString("description"));
				photoItem.setDescription(jsonObject.getString("tags"));
				photoItem.setRating(jsonObject.getDouble("ratings"));
				photoItem.setDate((new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")).parse(jsonObject.getString("date")));
				items.add(photoItem);

			}

		} catch (Exception ex) {

            // Deleting the cache file makes the next call fetch again instead of rereading data
            // that failed to parse.
            cacheFile.delete();
			ex.printStackTrace();
		}

        // The sort happens before the cache write, but the cache stores the raw response, so the
        // file keeps the server order.
        Collections.sort(items, byDateDescending);

		if (writeToCache && items.size() > 0) 
			writeCacheFile(context, data, "wallpappers.json");

		return items;
	}

	/**
	 * Joins the file's lines with no separators, which leaves JSON text parseable; any error, such
	 * as a missing file, is printed and gives an empty string.
	 */
	public final String readCacheFile(Context context, String fileName) {
		String ret = "";

		try {

			File cacheFile = new File(context.getCacheDir() + "/" + fileName);
			FileInputStream fileInputStream = new FileInputStream(cacheFile);

			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));

			String nextLine = "";
			while ((nextLine = bufferedReader.readLine()) != null) {
				ret = ret + nextLine;
			}
			bufferedReader.close();
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * Sends the given size to the wallpaper/availablesize endpoint and removes every double quote
	 * from the reply, so a JSON string comes back as bare text.
	 */
	public String getAvailableSize(String orginalSize) {
		String check = "";

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orginalSize", orginalSize);
		check = ApiClient.requestWithParamsAndHeaders("multimedia", apiVersion, "wallpaper/availablesize", ApiClient.httpGet, params, null, false);
		check = check.replace("\"", "");

		return check;
	}


	/**
	 * Returns inspirations for a language, cached in hikmetname.json for 24 hours and sorted by
	 * largest media id first. If noCache is set and the file exists, the file is read whatever its
	 * age. Otherwise, a set cacheResult, a stale file or a missing file triggers a fetch.
	 */
	public ArrayList<PhotoItem> getInspirations(Context context, String language, boolean cacheResult, boolean noCache) {
		String data = "";
		ArrayList<PhotoItem> items = new ArrayList<PhotoItem>();
		boolean writeToCache = false;

        if (context == null)
            return items;

        if (context.getCacheDir() == null)
            return items;

		File cacheFile = new File(context.getCacheDir() + "/hikmetname.json");

		try {
			long val = cacheFile.lastModified();

			if (noCache && cacheFile.exists()) {
				data = this.readCacheFile(context, "hikmetname.json");
			} else if (!isCacheFresh(new Date(val),24) || !cacheFile.exists() || cacheResult) {

				HashMap<String, String> params = new HashMap<String, String>();
				params.put("language", language);
				data = ApiClient.requestWithParams("multimedia", apiVersion, "inspirations", ApiClient.httpGet, params, true);
				writeToCache = true;
			} else {

				data = this.readCacheFile(context, "hikmetname.json");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);

				PhotoItem photoItem = new PhotoItem();

				// Category 0 marks entries whose type is ayet in any letter case; every other type
				// becomes 1.
				photoItem.setCategory(jsonObject.getString("type").equalsIgnoreCase("ayet") ? 0 : 1);
				photoItem.setMediaId(jsonObject.getInt("id"));
				photoItem.setDescription(jsonObject.getString("tags"));
				items.add(photoItem);
			}

		} catch (Exception ex) {
            // A parse failure removes the cache so the next call fetches again; items parsed
            // before the failure are still returned.
            if (cacheFile.exists())
                    cacheFile.delete();
			ex.printStackTrace();
		}

		if (writeToCache && items.size() > 0)
			writeCacheFile(context, data, "hikmetname.json");

        Collections.sort(items, byCountDescending);

		return items;
	}

	/**
	 * Picks a random inspiration whose description contains filter, using all inspirations when
	 * filter is empty or matches nothing. Its cacheResult argument is passed as getInspirations'
	 * noCache, so true reads an existing cache file regardless of age.
	 */
	public PhotoItem pickRandomInspiration(Context context, String language, String filter, boolean cacheResult) {

		ArrayList<PhotoItem> items = this.getInspirations(context, language, false, cacheResult);
		ArrayList<PhotoItem> filteredItems = new ArrayList<PhotoItem>();

		// With no braces, the for loop below is the whole else body, so matching runs only for a
		// non-empty filter; contains is case-sensitive.
		if (TextUtils.isEmpty(filter))
			filteredItems = items;
		else

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getDescription().contains(filter)) {
				filteredItems.add(items.get(i));
			}
		}

		// A filter that matches nothing falls back to the full list.
		if (filteredItems.size() < 1)
			filteredItems = items;

		PhotoItem selectedItem = null;

		try {

			// Random.nextInt(0) throws IllegalArgumentException, so an empty list lands in the
			// catch with selectedItem still null.
			selectedItem = filteredItems.get(new Random().nextInt(filteredItems.size()));
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (selectedItem == null && filteredItems.size() > 0) {
			selectedItem = filteredItems.get(0);
		}

		// Last try on the unfiltered list; if it is empty too, nextInt throws again and the method
		// returns null.
		if (selectedItem == null)
			try {
				selectedItem = items.get(new Random().nextInt(items.size()));

			} catch (Exception ex) {
				ex.printStackTrace();
			}

		return selectedItem;

	}

	/**
	 * Fetches the latest videos with no cache. Each entry of the response's items array supplies
	 * id.videoId, plus snippet title, publishedAt and thumbnails.medium.url. These go into the
	 * VideoSection items, title, date and label fields. A failure keeps the sections parsed so
	 * far.
	 */
	public ArrayList<VideoSection> getLastVideos() {

		ArrayList<VideoSection> videoSections = new ArrayList<>();

		try {

			String response = ApiClient.requestSimple("multimedia", apiVersion, "lastvideos", ApiClient.httpGet, false);
			DateHelper timeController = new DateHelper();

			JSONArray jsonArray = (new JSONObject(response)).getJSONArray("items");
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jObj = jsonArray.getJSONObject(i);
				VideoSection videoSection = new VideoSection();

				JSONObject jObjSnippet = jObj.getJSONObject("snippet");
				JSONObject jObjItemId = jObj.getJSONObject("id");

				videoSection.items = jObjItemId.getString("videoId");
				videoSection.title = jObjSnippet.getString("title");
				videoSection.date = timeController.parseDateTime(jObjSnippet.getString("publishedAt"));
				videoSection.label = jObjSnippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

				videoSections.add(videoSection);

			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}


		return videoSections;
	}

	/**
	 * Fetches playlists, sending the language code that AppSetup.languageForIndex gives for lang
	 * as the hl parameter; each section gets the playlist id in items plus title and date, with no
	 * label.
	 */
	public ArrayList<VideoSection> getPlaylists(int lang) {
		ArrayList<VideoSection> videoPlaylists = new ArrayList<>();

		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("hl", AppSetup.languageForIndex(lang));
			String response = ApiClient.requestWithParams("multimedia", apiVersion, "playlists", ApiClient.httpGet, params, true);
			JSONArray jsonArray = (new JSONObject(response)).getJSONArray("items");
			DateHelper timeController = new DateHelper();

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				VideoSection videoSection = new VideoSection();
				videoSection.items = jObj.getString("id");
				JSONObject jObjSnippet = jObj.getJSONObject("snippet");
				videoSection.title = jObjSnippet.getString("title");
				videoSection.date = timeController.parseDateTime(jObjSnippet.getString("publishedAt"));
				videoPlaylists.add(videoSection);

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return videoPlaylists;
	}


	/**
	 * Fetches one playlist's videos, with the playlist id put under playlistid in the map passed
	 * as the params argument; video ids come from snippet.resourceId.videoId.
	 */
	public ArrayList<VideoSection> getPlaylistItems(String playlistId) {

		ArrayList<VideoSection> videoSections = new ArrayList<>();
		HashMap<String, String> headers = new HashMap<String, String>();

		headers.put("playlistid", playlistId);
		DateHelper timeController = new DateHelper();

		try {
			String response = ApiClient.requestWithParamsAndHeaders("multimedia", apiVersion, "playlistitems", ApiClient.httpGet, headers, null, false);
			JSONArray jsonArray = (new JSONObject(response)).getJSONArray("items");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jObj = jsonArray.getJSONObject(i);
				VideoSection videoSection = new VideoSection();
				JSONObject jObjSnippet = jObj.getJSONObject("snippet");

				JSONObject jObjResourceId = jObjSnippet.getJSONObject("resourceId");


				videoSection.items = jObjResourceId.getString("videoId");
				videoSection.title = jObjSnippet.getString("title");
				videoSection.date = timeController.parseDateTime(jObjSnippet.getString("publishedAt"));
				videoSection.label = jObjSnippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url");

				videoSections.add(videoSection);

			}
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return videoSections;
	}

	/**
	 * True only when date is within the last periodHours hours and before now. For 24 hours the
	 * window is 24 × 3,600,000 = 86,400,000 ms; the L suffix keeps the product a long. A future
	 * time counts as stale, and so does the 0 from a missing file.
	 */
	public final boolean isCacheFresh(Date date, int periodHours) {
        Date currentDate = new Date();
		return (date.getTime() > (currentDate.getTime() - periodHours * 3600000L)) && (date.getTime() < currentDate.getTime());
	}

	/**
	 * Replaces the cache file's contents with value but skips empty text, the word null in any
	 * case, and -99; the writer is closed by try-with-resources and an IOException is only logged.
	 */
	public final void writeCacheFile(Context context, String value, String fileName) {
		try {
			if (!(TextUtils.isEmpty(value) || value.equalsIgnoreCase("null") || value.equals("-99"))) {

				try (Writer file = new FileWriter(context.getCacheDir() + "/" + fileName)) {
					file.write(value);
					file.flush();
				}
			}
		} catch (IOException e) {
			Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Sends the ringtone id as the Id parameter to the melody statistics endpoint; the response is
	 * ignored.
	 */
	public void increaseMelodyStatistics(int val) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Id", "" + val);
		ApiClient.requestWithParamsAndHeaders("multimedia", apiVersion, "melody/statistics/increase", ApiClient.httpGet, params, null, false);

	}

	/**
	 * Same as increaseMelodyStatistics, for the wallpaper statistics endpoint.
	 */
	public void increaseWallpaperStatistics(int val) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("Id", "" + val);
		ApiClient.requestWithParamsAndHeaders("multimedia", apiVersion, "wallpaper/statistics/increase", ApiClient.httpGet, params, null, false);

	}
}
