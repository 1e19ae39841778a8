/*
 * Holds one media entry's metadata as public fields with accessors. The photo grid filters these
 * by category and uses mediaId both to build image URLs and to tell photo cells (positive id) from
 * ad cells.
 */
package app.config;

import java.util.Date;

public class PhotoItem {

    public String title;
    public int mediaId;
    public String description;

    public int viewCount;
    public Date date;
    public int category;
    public boolean favorite;
    public boolean featured;
    public double rating;
	
	public boolean enabled = false;
	public boolean pinned = false;

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public Date getDate() {
        return date;
    }

    public int getMediaId() {
        return mediaId;
    }

    public int getCategory() {
        return category;
    }

    /**
     * Returns a boxed copy of the primitive flag, so the result is never null.
     */
    public Boolean isFavorite() {
        return favorite;
    }

    public Boolean isFeatured() {
        return featured;
    }

    public String getDescription() {
        return description;
    }

    public void setTitle(String setter) {
        this.title = setter;
    }

    public void setViewCount(int setter) {
        this.viewCount = setter;
    }

    public void setDate(Date setter) {
        this.date = setter;
    }

    public void setMediaId(int setter) {
        this.mediaId = setter;
    }

    public void setCategory(int setter) {
        this.category = setter;
    }

    /**
     * Setters taking Boolean unbox on assignment, so passing null throws NullPointerException.
     */
    public void setFavorite(Boolean setter) {
        this.favorite = setter;
    }

    public void setFeatured(Boolean setter) {
        this.featured = setter;
    }

    public void setRating(double setter) {
        this.rating = setter;
    }

    public void setDescription(String setter) {
        this.description = setter;
    }

}
