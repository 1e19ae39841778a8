/*
 * Holds eight values, each behind a plain getter and setter with no checks; lat, lon and fsid can
 * also be read and written directly, lat and lon within the package and fsid from anywhere.
 */
package com.draverio.ezanvakti.util.models;

public class Cami {

	private String isim;
	private String adres;
	private int rating;
	private int stats;
	double lat;
	double lon;
	public String fsid;
	/**
	 * Only ever stored, never computed here: nothing derives it from lat and lon, so it stays 0.0
	 * until setMesafe runs.
	 */
	private double mesafe;

	public String getAdres() {
		return adres;
	}

	public String getFsid() {
		return fsid;
	}

	public String getIsim() {
		return isim;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public double getMesafe() {
		return mesafe;
	}

	public int getRating() {
		return rating;
	}

	public int getStats() {
		return stats;
	}

	public void setAdres(String adres) {
		this.adres = adres;
	}

	public void setFsid(String fsid) {
		this.fsid = fsid;
	}

	public void setIsim(String isim) {
		this.isim = isim;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public void setMesafe(double mesafe) {
		this.mesafe = mesafe;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public void setStats(int stats) {
		this.stats = stats;
	}

}
