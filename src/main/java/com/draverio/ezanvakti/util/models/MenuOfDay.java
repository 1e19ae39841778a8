/*
 * Pairs an int day with a String array, stored and returned by reference without copying.
 */
package com.draverio.ezanvakti.util.models;

public class MenuOfDay {
	
	private int day;
    private String[] menu;
    
    public int getDay() {
        return day;
    }

    public String[] getMenu() {
        return menu;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMenu(String[] menu) {
        this.menu = menu;
    }

}
