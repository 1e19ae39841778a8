package com.draverio.ezanvakti.util.models;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Calendar;

/**
 * Day takes the current time in milliseconds at construction; setDay overrides it.
 */
public class Story {

	public long Day = Calendar.getInstance().getTimeInMillis();

	public String baseUrl;

	public Category[] categories;

	/**
	 * Category and Content are inner, non-static classes, so every instance needs an enclosing
	 * Story.
	 */
	public class Category {

		public Content[] contents;
		public String coverUrl;
		public String name;
		public boolean isOpened = false;

		/**
		 * @return the contents
		 */
		public Content[] getContents() {
			return contents;
		}

		/**
		 * @return the coverUrl
		 */
		public String getCoverUrl() {
			return coverUrl;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @return the isOpened
		 */
		public boolean isOpened() {
			return isOpened;
		}

		/**
		 * @param contents
		 *            the contents to set
		 */
		public void setContents(Content[] contents) {
			this.contents = contents;
		}

		/**
		 * @param coverUrl
		 *            the coverUrl to set
		 */
		public void setCoverUrl(String coverUrl) {
			this.coverUrl = coverUrl;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * @param isOpened
		 *            the isOpened to set
		 */
		public void setOpened(boolean isOpened) {
			this.isOpened = isOpened;
		}

	};

	public class Content {

		public String actionUrl;
		public int duration;
		public String type;// image / video / youtube
		public String url;
		public boolean canShare;
		public boolean isOpened = false;

		/**
		 * @return the actionUrl
		 */
		public String getActionUrl() {
			return actionUrl;
		}

		/**
		 * @return the duration, or 9 when none is set
		 */
		public int getDuration() {
			if (duration == 0)
				return 9;
			return duration;
		}

		/**
		 * @return the type
		 */
		public String getType() {
			return type;
		}

		/**
		 * @return the url
		 */
		public String getUrl() {
			return url;
		}

		/**
		 * @return the canShare
		 */
		public boolean isCanShare() {
			return canShare;
		}

		/**
		 * @return the isOpened
		 */
		public boolean isOpened() {
			return isOpened;
		}

		/**
		 * @param actionUrl
		 *            the actionUrl to set
		 */
		public void setActionUrl(String actionUrl) {
			this.actionUrl = actionUrl;
		}

		/**
		 * @param canShare
		 *            the canShare to set
		 */
		public void setCanShare(boolean canShare) {
			this.canShare = canShare;
		}

		/**
		 * @param duration
		 *            the duration to set
		 */
		public void setDuration(int duration) {
			this.duration = duration;
		}

		/**
		 * @param isOpened
		 *            the isOpened to set
		 */
		public void setOpened(boolean isOpened) {
			this.isOpened = isOpened;
		}

		/**
		 * @param type
		 *            the type to set
		 */
		public void setType(String type) {
			this.type = type;
		}

		/**
		 * @param url
		 *            the url to set
		 */
		public void setUrl(String url) {
			this.url = url;
		}

	}

	/**
	 * These constants are static but not final, so any code can reassign them.
	 */
	public static String TYPE_IMAGE = "image";
	public static String TYPE_VIDEO = "video";
	public static String TYPE_YOUTUBE = "youtube";

	/**
	 * Does not change baseUrl; the given value is ignored.
	 */
	public void setBaseUrl(String baseUrl) {
	}

	/**
	 * @return the baseUrl
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @return the categories
	 */
	public Category[] getCategories() {
		return categories;
	}

	/**
	 * @return the day
	 */
	public long getDay() {
		return Day;
	}

	/**
	 * @param categories
	 *            the categories to set
	 */
	public void setCategories(Category[] categories) {
		this.categories = categories;
	}

	/**
	 * @param day
	 *            the day to set
	 */
	public void setDay(long day) {
		Day = day;
	}

	@Override
	public String toString() {

		return new Gson().toJson(this);
	}

	public void writeToJson(Context c) {

		// The file is always stories.json in the cache directory. Its earlier content is removed
		// first, and the result of delete is not checked.
		File f = new File(c.getCacheDir() + "/stories.json");
		if (f.exists())
			f.delete();
		String content = new Gson().toJson(this);
		Writer fw = null;
		// Any IOException is only logged. The method still returns normally, so callers get no
		// signal that the file was not written.
		try {
			fw = new FileWriter(f);
			fw.write(content);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			Log.e(this.getClass().getName(),
					"Error in Writing: " + e.getLocalizedMessage());
		} finally {
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					Log.e(this.getClass().getName(),
							"Error in Closing: " + e.getLocalizedMessage());
				}
			}
		}
	}
	
	/**
	 * @param categoryIndex
	 *            index of the category to look in
	 * @return index of the first content that is not opened, or 0 if all are
	 */
	public int getFisrtUnseen(int categoryIndex){
		// 0 is returned both when the first content is unseen and when all are opened; callers
		// cannot tell these apart. A bad categoryIndex throws ArrayIndexOutOfBoundsException, and
		// null categories or contents throw NullPointerException.
		int index = 0;
		for (int i = 0; i < getCategories()[categoryIndex].getContents().length; i++) {
			if(!getCategories()[categoryIndex].getContents()[i].isOpened){
				index = i;
				break;
			}
		}
		return index;
	}
}
