/*
 * Plain mutable record for one listed item: title, summary, publish date, rank, comment count and
 * two rate fractions, which AdListAdapter reads when binding a row. All fields are public, so the
 * accessors are optional. viewCount, clickCount and sourceName have setters here but no getters.
 */
package fenmevio;

import java.util.Date;

public class AdItem {
    public Date publishDate;
    public int viewCount;

    public String getTitle() {
        return title;
    }

    public Date getPublishDate() {
        return publishDate;
    }

    public int getAdId() {
        return adId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getRank() {
        return rank;
    }

    public double getNegativeRate() {
        return negativeRate;
    }

    public String getSummary() {
        return summary;
    }

    public double getPositiveRate() {
        return positiveRate;
    }


    public int clickCount;
    public String title;
    public void setTitle(String title) {
        this.title = title;
    }

    public void setPublishDate(Date publishDate) {
        this.publishDate = publishDate;
    }

    public void setAdId(int adId) {
        this.adId = adId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setNegativeRate(double negativeRate) {
        this.negativeRate = negativeRate;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPositiveRate(double positiveRate) {
        this.positiveRate = positiveRate;
    }

    /**
     * Marks the row AdListAdapter shows expanded. onItemToggled clears every other selected item
     * before flipping this one, and onBindViewHolder re-expands an item whose flag is still true.
     */
    public boolean selected = false;
    public int rank;
    /**
     * An empty summary makes the adapter show a rank-based title and keep the details and share
     * buttons hidden.
     */
    public String summary;

    public AdItem() {

    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * positiveRate and negativeRate are fractions. The adapter multiplies them by 100 and
     * truncates, so 0.456 is shown as 45 percent and fills the bar to 45.
     */
    public double positiveRate;
    public int adId;
    public String sourceName;
    public int commentCount;
    public double negativeRate;
}
