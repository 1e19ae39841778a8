/*
 * Holds five public Strings and a MenuOfDay array; some accessor names differ from the field
 * names, so bean-style tooling and direct field access see different names.
 */
package com.draverio.ezanvakti.util.models;

public class RamazanTarifi {
	public String title;
	public String subTitle;
	public String appURL_Android;
	public String smallImagePath;
	public String bigImagePath;
	public MenuOfDay[] days;

	public String getAppURL_Android() {
		return appURL_Android;
	}

	public String getBigImagePath() {
		return bigImagePath;
	}

	/**
	 * Reads the days field; getGunler and setGunler are the only accessors for it.
	 */
	public MenuOfDay[] getGunler() {
		return days;
	}

	public String getSmallImagePath() {
		return smallImagePath;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Writes appURL_Android, whose getter is getAppURL_Android, so the setter and getter names
	 * don't pair up.
	 */
	public void setAppURL(String appURL) {
		appURL_Android = appURL;
	}

	public void setBigImagePath(String bigImagePath) {
		this.bigImagePath = bigImagePath;
	}

	public void setGunler(MenuOfDay[] days) {
		this.days = days;
	}

	public void setSmallImagePath(String smallImagePath) {
		this.smallImagePath = smallImagePath;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
