/*
 * Four public fields, no accessors; each starts null until assigned.
 */
package com.draverio.ezanvakti.util.models;

public class Product{
    
		
	public String inventory_min_price_with_symbol;
	public String [] images;
	public String title;
	public String short_url; 
	
}
