/*
 * Resolves a place into a CityInfo2, either from the device Geocoder or from the server's
 * city/near and city/search endpoints, and refreshes the two city slots saved in the SEHIRLER
 * preferences. Server replies go through parseCity, which builds one CityInfo2 from a JSON object
 * and calls loadCityTimes with the country code and displayMethod; parseCityList applies it to an
 * array. The Geocoder path fills the same fields but sets the method id to -1, while parseCity
 * takes it from the reply's id.
 */
package app.prayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityService {
	/**
	 * findCityByLocation returns null when this is null; refreshSavedCities and searchCities
	 * dereference it without a check.
	 */
	public Context context;
	public int displayMethod;
	
	public CityService(Context con,int displayMethod){
		this.context=con;
		this.displayMethod=displayMethod;
	}
	public CityInfo2 findCityByLocation(double latitude, double longitude){
			if(context==null)
				return null;
			try {
				// The Geocoder is built with the application's configured locale, so returned
				// names follow that locale.
				Geocoder geo = new Geocoder(context, context.getApplicationContext().getResources().getConfiguration().locale);
				List<Address> addrlist = geo.getFromLocation(latitude, longitude, 1);
				// Only the first match is used; an empty or null list throws here and the catch
				// turns it into a null result.
				Address addr = addrlist.get(0);
				CityInfo2 sehir = new CityInfo2();
				sehir.setCityName(addressToName(addr));
				// The admin area fills the district field, the sub-admin area the country field
				// and the country name the timezone field, the same slots parseCity fills from
				// admin, subAdmin and country.name.
				sehir.setDistrictName(addr.getAdminArea());
				sehir.setCountryName(addr.getSubAdminArea());
				sehir.setLatitude(addr.getLatitude());
				sehir.setLongitude(addr.getLongitude());
				sehir.setTimezoneId(addr.getCountryName());
				sehir.loadCityTimes(addr.getCountryCode(),this.displayMethod);
				sehir.setMethodId(-1);
				return sehir;
				 
			} catch (Exception e) {
			}
			return null;
	}
	public String addressToName(Address addr){
		if(addr==null)
			return "";
		String name="";
		if(TextUtils.isEmpty(addr.getLocality())){
			if(TextUtils.isEmpty(addr.getSubAdminArea())){
				if(TextUtils.isEmpty(addr.getAdminArea())){
					name = addr.getAddressLine(1);
					if(name == null){
						name = addr.getAddressLine(0);
					}if(name==null)
						name="";
					int commaIndex = name.indexOf(",");
		            // commaIndex > 0, so a leading comma does not cut the name down to "".
		            if (commaIndex > 0){
		                name = name.substring(0, commaIndex);
		            }
		            return name;
				}else{
					return addr.getAdminArea();
				}
			}else{
				return addr.getSubAdminArea();
			}
		}else{
			return addr.getLocality();
		}
	}
	public void refreshSavedCities(){
		// A slot is refreshed only if its sehiradi key exists, so an empty slot stays untouched;
		// both slots share one editor and each is applied on its own.
		SharedPreferences sprefs = context.getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE); 
		SharedPreferences.Editor ed=sprefs.edit();
		if(sprefs.contains("sehir1sehiradi")){
			// Coordinates are stored as floats with 0 as the default and widened to double for the
			// lookup.
			double lat=sprefs.getFloat("sehir1lat", 0f),lon=sprefs.getFloat("sehir1lon", 0f);
			int methodDisplayId=sprefs.getInt("sehir1methoddisplayid", -1);
			// Only a stored display id of 0 sends authority=0; any other value, including the -1
			// default, sends no authority parameter.
			CityInfo2 sinfo=fetchCity(lat, lon, methodDisplayId==0?0:null);
			if(sinfo!=null){
				ed.putString("sehir1ulkeadi",sinfo.getTimezoneId());
				ed.putString("sehir1sehiradi",sinfo.getCityName());
				if(sinfo.getDistrictName()!=null)
					ed.putString("sehir1admin", sinfo.getDistrictName());
				if(sinfo.getCountryName()!=null)
					ed.putString("sehir1subadmin", sinfo.getCountryName());
				// If findOffset throws, did and atype keep their previous values while the other
				// fields are still updated.
				try{
					int offtar=sinfo.findOffset(methodDisplayId);
					ed.putInt("sehir1did",offtar);
					ed.putInt("sehir1atype",methodDisplayId);
				}catch (Exception e) {
				}
				ed.putInt("sehir1cid",sinfo.getMethodId());
				ed.remove("sehir1sehirid");
				ed.apply();
			}
		}
		if(sprefs.contains("sehir2sehiradi")){
			double lat=sprefs.getFloat("sehir2lat", 0f),lon=sprefs.getFloat("sehir2lon", 0f);
			int methodDisplayId=sprefs.getInt("sehir2methoddisplayid", -1);
			CityInfo2 sinfo=fetchCity(lat, lon, methodDisplayId==0?0:null);
			if(sinfo!=null){
				ed.putString("sehir2ulkeadi",sinfo.getTimezoneId());
				ed.putString("sehir2sehiradi",sinfo.getCityName());
				if(sinfo.getDistrictName()!=null)
					ed.putString("sehir2admin", sinfo.getDistrictName());
				if(sinfo.getCountryName()!=null)
					ed.putString("sehir2subadmin", sinfo.getCountryName());
				try{
					int offtar=sinfo.findOffset(methodDisplayId);
					ed.putInt("sehir2did",offtar);
					ed.putInt("sehir2atype",methodDisplayId);
				}catch (Exception e) {
				}
				ed.putInt("sehir2cid",sinfo.getMethodId());
				ed.remove("sehir2sehirid");
				ed.apply();
			}
		}
	}
	/**
	 * Returns the parsed city nearest to lat/lon, or null when the reply is missing or is not a
	 * city object parseCity accepts.
	 */
	public CityInfo2 fetchCity(double lat,double lon, Integer ctype){
		HashMap<String, String> params=new HashMap<String, String>();
		// The English locale keeps '.' as the decimal separator on any device; 41.0082 becomes
		// "41.008200".
		params.put("lat", String.format(Locale.ENGLISH,"%.6f",lat));
		params.put("lon", String.format(Locale.ENGLISH,"%.6f",lon));
		try {
			// Falls back to the resource configuration locale and then to "en" if each earlier
			// lookup throws.
			params.put("language",LocaleHelper.getLocale(context).getLanguage());
	    } catch (Exception e) { 
	    	try {
				params.put("language",context.getResources().getConfiguration().locale.getLanguage());
			} catch (Exception e2) {
				params.put("language", "en");
			}
	    }
		if(ctype!=null){
			params.put("authority", ""+ctype);
		}
		HashMap<String, String> headers=new HashMap<String, String>();
		String result = ApiClient.requestWithParamsAndHeaders("azan", "3.0", "city/near", ApiClient.httpGet, params, headers, false);
		try {
			return parseCity(new JSONObject(result));
		} catch (Exception e) {
			return null;
		}
	}
	public CityInfo2 fetchCityForLocation(Location loc, Integer ctype){
		return fetchCity(loc.getLatitude(), loc.getLongitude(), ctype);
	}
	/**
	 * Never returns null: entries that parseCity rejects are skipped, and a malformed array logs
	 * its stack trace and keeps the cities collected before the failure.
	 */
	public final ArrayList<CityInfo2> parseCityList(String result){
		ArrayList<CityInfo2> cities=new ArrayList<CityInfo2>();
		try {
		    JSONArray cityArray = new JSONArray(result);
		    for (int i = 0; i < cityArray.length(); i++) {
				JSONObject city =cityArray.getJSONObject(i);
				CityInfo2 sehir=parseCity(city);
				if(sehir!=null){
					cities.add(sehir);
				}

		    }
		} catch (Exception e1) {
		    e1.printStackTrace();
		}
		return cities;
	}
	/**
	 * id, name, lat, lon, country.code, country.name and authorities are required; a missing one,
	 * or an empty name that capitalizeFirst cannot handle, makes the whole result null. admin and
	 * subAdmin are optional.
	 */
	public final CityInfo2 parseCity(JSONObject city){
		CityInfo2 sehir=new CityInfo2();
		try {
			JSONObject country;
			sehir.setMethodId(city.getInt("id"));
			sehir.setCityName(capitalizeFirst(city.getString("name")));
			sehir.setLatitude(city.getDouble("lat"));
			sehir.setLongitude(city.getDouble("lon"));
			if(city.has("admin"))
				sehir.setDistrictName(capitalizeFirst(city.getString("admin")));
			if(city.has("subAdmin")){
				sehir.setCountryName(capitalizeFirst(city.getString("subAdmin")));
			}
			country=city.getJSONObject("country");
			sehir.loadCityTimes(country.getString("code"),this.displayMethod);
			sehir.setTimezoneId(capitalizeFirst(country.getString("name")));
			JSONArray auth=city.getJSONArray("authorities");
			// The offsets list is replaced only when at least one authority exists; otherwise
			// CityInfo2's own value is kept.
			if(auth.length()>0)
				sehir.setOffsets(new ArrayList<CityInfo2.OffsetEntry>());
			for (int j = 0; j < auth.length(); j++) {
				JSONObject authJ=auth.getJSONObject(j);
				CityInfo2.OffsetEntry oje=new CityInfo2.OffsetEntry();
				// Each authority becomes an entry keyed by its type, with its id as the value.
				oje.setValue(authJ.getInt("id"));
				oje.setKey(authJ.getInt("type"));
				sehir.getOffsets().add(oje);
			}
			// A server "null" passes through capitalizeFirst as "Null", so that string is mapped
			// back to a real null.
			if("Null".equals(sehir.getDistrictName()))
				sehir.setDistrictName(null);
			if("Null".equals(sehir.getCountryName()))
				sehir.setCountryName(null);
			return sehir;
		} catch (Exception e) {
			
		}
		return null;
	}
	
	public ArrayList<CityInfo2> searchCities(String term){
		// Falls back to the network country ISO code when the default locale has no country; if
		// that lookup throws, the empty string is kept and still sent.
		String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            try {
                TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
                country = tm.getNetworkCountryIso();
            } catch (Exception e) {
            }
        }
        String ln = this.context.getResources().getConfiguration().locale.getLanguage();
        HashMap<String, String> params=new HashMap<String, String>();
        params.put("q",term);
        params.put("ln", ln);
        if(country!=null)
        	params.put("country",country);
        String result = ApiClient.requestWithParams("azan", "3.0","city/search", ApiClient.httpGet,params,false);
		return parseCityList(result);
	}
	/**
	 * Uppercases only the first character with the app locale, so "abc" gives "Abc" and under a
	 * Turkish locale a leading "i" becomes "İ"; an empty string throws
	 * StringIndexOutOfBoundsException.
	 */
	public String capitalizeFirst(String str){
		return str.substring(0,1).toUpperCase(LocaleHelper.getLocale(this.context)) + str.substring(1);
	}
}
