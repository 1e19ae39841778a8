/*
 * Serializable holder for one entry's text, source, narrator and scheduling fields. It is filled
 * from the hazine table, the Hisnul Muslim tables or downloaded JSON.
 */
package app.prayer;

import java.io.Serializable;

// Entry used by the hadith treasure and the Hisnul Muslim lists.
public class NameRecord implements Serializable {
	/**
	 * text, source and narrator start as empty strings, so an unset record still prints without
	 * null checks.
	 */
	public String text="";
	public int type;
	public int viewCount;
	public int timeSlot;
	public int weekday;
	public int id;
	public String source="";
	public String narrator="";
	/**
	 * arabic has no setter and defaults to null. Only the Hisnul Muslim item query fills it.
	 */
	public String arabic;

	public boolean favorite=false;
	/**
	 * Holds milliseconds since the epoch, read from sonAcilma. Rows that have never been opened
	 * hold 0.
	 */
	public long lastOpened;
	
	public int getTimeSlot() {
		return timeSlot;
	}
	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}
	public void setWeekday(int weekday) {
		this.weekday = weekday;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setTimeSlot(int timeSlot) {
		this.timeSlot = timeSlot;
	}
	public int getViewCount() {
		return viewCount;
	}
	public int getWeekday() {
		return weekday;
	}
	public int getId() {
		return id;
	}
	public String getSource() {
		return source;
	}
	@Override
	public String toString() {
		// For example, text "A" with narrator "B" gives "A B".
		return text+" "+narrator;
	}
	public String getNarrator() {
		return narrator;
	}
	public String getText() {
		return text;
	}
	public int getType() {
		return type;
	}
}
