/*
 * Builds the app's menu entries, keeps a comma-separated order of their ids in preferences, and
 * turns that order into the lists a menu screen shows. The constructor first creates the entries
 * with buildMenuItems, which chooses them by UI mode, locale and stored location. It then checks
 * the saved order against those entries and rewrites it when entries were added or removed.
 * getVisibleMenuItems and getSavedMenuItems walk the resulting menuOrder string, look each id up
 * with findMenuItem and read a per-id enabled flag from a separate preferences file. An entry's
 * getOrder value is its key in the order string, in the "item" and "count" preference keys and in
 * findMenuItem.
 */
package app.prayer;

import app.welmenix.ui.MenuFragment;
import app.welmenix.ui.WelmenixListFragment;
import app.welmenix.ui.TesbihFragment;
import app.welmenix.ui.HalaDetailFragment;
import app.welmenix.ui.HistoryFragment;
import app.amel.AmelDefteriFragment;
import app.qibla.QiblaFragment;
import playlist.PlaylistCache;
import app.imsakiye.ImsakiyeActivity;
import com.draverio.ezanvakti.AyahFinderActivity;
import com.draverio.ezanvakti.EzanVaktiApplication;
import com.draverio.ezanvakti.R;
import com.draverio.ezanvakti.ReminderSettingsFragment;
import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.HazineGosterenActivity;
import com.draverio.ezanvakti.RamadanSpecialScreen;
import com.draverio.ezanvakti.MasjeedModeActivity;
import com.draverio.ezanvakti.PlayerActivity;
import com.draverio.ezanvakti.CalendarFragment;
import com.draverio.ezanvakti.CitySelectFragment;
import com.draverio.ezanvakti.TemaDegisimActivity;
import com.draverio.ezanvakti.SettingsFragment;
import com.draverio.ezanvakti.SupportFragment;
import com.draverio.ezanvakti.CounterFragment;
import com.draverio.ezanvakti.ReligiousDaysFragment;
import com.draverio.ezanvakti.esma.EsmaCardActivity;
import com.draverio.ezanvakti.kuran.radio.RadioFragment;
import com.draverio.ezanvakti.masjid.MasjidMainActivity;
import com.draverio.ezanvakti.multimedia.GreetingsActivity;
import com.draverio.ezanvakti.multimedia.HikmetnameActivity;
import com.draverio.ezanvakti.multimedia.MultimediaActivity;
import com.draverio.ezanvakti.social.SocialFragment;
import com.draverio.ezanvakti.util.HicriHesap.HijriCalculator;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Calendar;

public class MenuBuilder {
	/**
	 * The entries built by buildMenuItems for the current device and locale. Each call replaces
	 * the list, and every id lookup reads from it.
	 */
	public ArrayList<ConfigItem> menuItems;
	/**
	 * Built from the current date plus the stored Hijri correction. Only its month is read here,
	 * to decide whether the seasonal entry appears.
	 */
	public HijriCalculator hijriCalendar;
	/**
	 * Theme number from preferences, default 3. Themes 2 and 3 suppress the seasonal entry in
	 * getVisibleMenuItems.
	 */
	public int theme;
	public Context context;
	
	/**
	 * Comma-separated ids in display order, e.g. "3,1,2". After a rebuild in the constructor it
	 * may end with a comma, when every entry was already listed and none had to be appended.
	 */
	public String menuOrder;
	
	/**
	 * The context's application must be the app's application class, because buildMenuItems casts
	 * it with no fallback.
	 */
	public MenuBuilder(Context context,String orderStr){
		this.context=context;
		SharedPreferences settings=null;
		try {
			// Reads the application's shared preferences. If the cast or the field access throws,
			// the named private preferences file is read instead.
			EzanVaktiApplication application=(EzanVaktiApplication)context.getApplicationContext();
			settings=application.preferences;
		} catch (Exception e) {
			settings = this.context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
		}
		// Stored Hijri correction, default 0, handed to the calculator together with today's date.
		int hicriduzeltme=settings.getInt("hicriduzeltmeint", 0);
		hijriCalendar=new HijriCalculator(Calendar.getInstance(),hicriduzeltme,this.context);
		theme=settings.getInt("tema", 3);
		// Must run before the order checks below, which count menuItems and look ids up in it.
		buildMenuItems(context,orderStr,settings);
		
		// One-time migration. A stored version below 2, including the default 1 on a fresh
		// install, clears the saved order and records version 2, so the order is rebuilt below
		// from scratch.
		int menuVersion = settings.getInt("v2menuversion", 1);
		if (menuVersion<2) {
			settings.edit().putString("v2menulist", "").putInt("v2menuversion", 2).apply();
		}

		menuOrder=settings.getString("v2menulist", "");
		// Only one trailing comma is removed. A rebuilt order that ended in a comma is stored that
		// way and trimmed here on the next start.
		if(menuOrder.endsWith(",")){
			menuOrder=menuOrder.substring(0, menuOrder.length()-1);
		}
		// The saved order is rebuilt when its entry count differs from the item count or an item
		// is missing from it. For example, "3,1,2" has 2 commas, so it holds 3 entries.
		if(countOccurrences(menuOrder,",")+1!=menuItems.size() || !hasAllItems(menuOrder)){
	        // The rebuild keeps saved ids that still match an entry, in their saved order, and
	        // skips unknown ids. Each kept id is written followed by a comma.
	        StringBuilder menuOrderSb = new StringBuilder();
			ArrayList<ConfigItem> listedItems=new ArrayList<>();
	        // An empty saved order skips parsing, so every entry is appended below in menuItems
	        // order.
	        if(!menuOrder.equals("")){
		        int f1s=0;
		        int ind=0;
		        int f1l=0;
		        // Walks the string one comma-separated field at a time. f1s is the field start,
		        // f1l is the next comma or the string end, and ind becomes -1 when no comma is
		        // left, ending the loop after the last field. Example: "3,1" yields "3", then "1"
		        // with ind at -1.
		        while (ind>-1) {
		        	try {
			        	f1l = menuOrder.indexOf(",", f1s);
						if(f1l==-1){
							ind=f1l;
							f1l=menuOrder.length();
						}
						else{
							ind=f1l+1;
						}
			        	int id = Integer.parseInt(menuOrder.substring(f1s, f1l));
			        	// listedItems stops an id listed twice from being kept twice; "3,3,1"
			        	// keeps 3 once.
			        	if(findMenuItem(id)!=null && !listedItems.contains(findMenuItem(id))){
					        	menuOrderSb.append(findMenuItem(id).getOrder()).append(",");
			        		listedItems.add(findMenuItem(id));
			        	}
			        	f1s=f1l+1;
		        	} catch (Exception e) {
					}
				}
	        }
	        
	        // items missing from the saved order are appended at the end
	        int counter=0;
	        for (int i=0;i<menuItems.size();i++){
	        	if(!listedItems.contains(menuItems.get(i))){
	    			// A separator goes before each appended id except the first, because kept ids
	    			// already end with a comma. Example: kept "3,1," plus missing 2 and 5 gives
	    			// "3,1,2,5".
	    			if(counter>0)
			        	menuOrderSb.append(",");
		        	menuOrderSb.append(menuItems.get(i).getOrder());
		        	counter++;
	        	}
	        }
	        
			
			// The rebuilt order is written to the named preferences file and also kept in
			// menuOrder for the list methods.
			context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit().putString("v2menulist", menuOrderSb.toString()).apply();
			menuOrder=menuOrderSb.toString();
		}
	}
	
	/**
	 * Counts the characters equal to the first character of needle, so a longer needle is not
	 * matched as a whole. An empty haystack returns 0, which makes an empty order count as one
	 * entry in the constructor's size check.
	 */
	public int countOccurrences(String haystack, String needle)
	{
		if(haystack.equals(""))
			return 0;

	    int count = 0;
	    char ch=needle.charAt(0);
	    for (int i=0; i < haystack.length(); i++)
	        if (ch == haystack.charAt(i))
	            ++count;
	    return count;
	}


	/**
	 * Wrapping the order in commas makes each test match a whole id. For "12,3", the entry with
	 * order 1 looks for ",1," in ",12,3," and is reported missing, while 12 and 3 are found.
	 */
	private boolean hasAllItems(String order){
		String wrapped=","+order+",";
		for (ConfigItem item : menuItems)
			if(!wrapped.contains(","+item.getOrder()+","))
				return false;
		return true;
	}

	/**
	 * Linear search that returns the first entry with the given order id, or null. Callers depend
	 * on order ids being unique within menuItems.
	 */
	public final ConfigItem findMenuItem(int order){
		for (int i=0;i<menuItems.size();i++){
			if(menuItems.get(i).getOrder()==order){
				return menuItems.get(i);
			} 
		}
		return null;
	}
	
	/**
	 * Returns the entries to show, in saved order. An id is kept if it has an entry and its
	 * "item"+id flag in the separate menu preferences is true. When no flag is stored, the entry's
	 * own enabled value decides. Duplicate ids are added once.
	 */
	public ArrayList<ConfigItem> getVisibleMenuItems(Context c){
		ArrayList<ConfigItem> openItems=new ArrayList<>();
		
		SharedPreferences settings =
				c.getSharedPreferences("MENU", Context.MODE_PRIVATE);
        int f1s=0;
        int ind=0;
        int f1l=0;
        while (ind>-1) {
        	try {
	        	f1l = menuOrder.indexOf(",", f1s);
				if(f1l==-1){
					ind=f1l;
					f1l=menuOrder.length();
				}
				else{
					ind=f1l+1;
				}
	        	int id = Integer.parseInt(menuOrder.substring(f1s, f1l));
	        	ConfigItem currentItem=findMenuItem(id);
	        	// An id with no item is skipped, and the walk goes on with the next entry.
	        	if(currentItem!=null && settings.getBoolean("item"+id, currentItem.isEnabled()) && !openItems.contains(currentItem))
	        		openItems.add(currentItem);
	        	f1s=f1l+1;
        	} catch (Exception e) {
        		// A field that fails to parse, such as the empty field after a trailing comma,
        		// ends the walk, so any ids after it are dropped.
        		e.printStackTrace();
        		break;
			}

		}
        // The locale test below is a substring match on the whole locale string.
        String locale = c.getResources().getConfiguration().locale.toString();
	    // Ramadan is the 9th Hijri month
	    if(hijriCalendar.getMonth()==9&&locale.contains("tr") && theme != 2 && theme != 3){
	    	// The seasonal entry is created fresh on each call. It is never in menuItems, has no
	    	// saved order or flag, and findMenuItem cannot find it.
	    	ConfigItem ramazanOzel=new ConfigItem();
	    	ramazanOzel.setOrder(96);
	    	ramazanOzel.setIconRes(96);
	    	ramazanOzel.activityClass = RamadanSpecialScreen.class;
	    	ramazanOzel.setTitleRes(R.drawable.menu_icon_96);
	    	ramazanOzel.setTag("Ramazan Özel");
	    	ramazanOzel.setLevel(Color.parseColor("#13D87D"));
	    	ramazanOzel.setSummaryRes(0);
	    	// With more than 8 visible entries it goes in at index 7, becoming the eighth; with 8
	    	// or fewer it goes last. Example: with 10 entries it lands between the old 7th and
	    	// 8th.
	    	if(openItems.size()>8)
	    		openItems.add(7,ramazanOzel);
	    	else
	    		openItems.add(ramazanOzel);
	    }

		return openItems;
	}
	
	/**
	 * Returns every entry named in the order, after overwriting each one's enabled flag from the
	 * menu preferences. These are the same objects as in menuItems, so the new flag stays on them
	 * and becomes the default that getVisibleMenuItems reads later.
	 */
	public ArrayList<ConfigItem> getSavedMenuItems(Context c){
		ArrayList<ConfigItem> savedItems=new ArrayList<>();
		
		
		SharedPreferences settings =
				c.getSharedPreferences("MENU", Context.MODE_PRIVATE);
        int f1s=0;
        int ind=0;
        int f1l=0;
        while (ind>-1) {
        	try {
	        	f1l = menuOrder.indexOf(",", f1s);
				if(f1l==-1){
					ind=f1l;
					f1l=menuOrder.length();
				}
				else{
					ind=f1l+1;
				}
	        	int id = Integer.parseInt(menuOrder.substring(f1s, f1l));
	        	ConfigItem currentItem=findMenuItem(id);
	        	// An unknown id makes findMenuItem return null and this line throw. The catch
	        	// below moves past that field, so the id is skipped and the walk goes on.
	        	// Duplicate ids are not filtered here.
	        	currentItem.setEnabled(settings.getBoolean("item"+id, findMenuItem(id).isEnabled()));
	        	savedItems.add(currentItem);
	        	f1s=f1l+1;
        	} catch (Exception e) {
        		// Advancing f1s here keeps a bad field from being parsed again. After the last
        		// field ind is already -1, so the loop still ends.
        		f1s=f1l+1;
        		e.printStackTrace();
			}

		}
        return savedItems;		
	}

	/**
	 * Fills menuItems afresh with the entries for this device. Television and car UI modes leave
	 * out most interactive entries and add one entry of their own. Other entries depend on the
	 * locale, the stored location id or a flag on the application object. Each entry's summary
	 * value is read from "count" plus its order id, with a per-entry default.
	 */
	public final void buildMenuItems(Context c, String orderStr, SharedPreferences sp) {
		// Location id, default 1, used by the regional entries near the end.
		int locationId = sp.getInt("local", 1);


		UiModeManager uiModeManager = (UiModeManager) c.getSystemService(Context.UI_MODE_SERVICE);

		boolean isShopTV = false;
		// Either television or car UI mode counts as the restricted mode. A null service leaves it
		// off.
		if(uiModeManager != null && (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR)){
			isShopTV = true;
		}

		boolean hasHuaweiServices = ((EzanVaktiApplication)c.getApplicationContext()).hasHuaweiServices;
		boolean hasGoogleServices = ((EzanVaktiApplication)c.getApplicationContext()).hasGoogleServices;


		menuItems=new ArrayList<>();

			// Entry 0 is added only outside the restricted mode and only when the first
			// application flag is false.
			if(!isShopTV){
				if (!hasHuaweiServices) {
				ConfigItem pvtItem = new ConfigItem();
				int orderPvtInt = 0;
				pvtItem.setOrder(orderPvtInt);
				pvtItem.setIconRes(-1);
				pvtItem.activityClass = null;
				pvtItem.setTitleRes(R.drawable.home_icon_0571);
				pvtItem.setTag(c.getString(R.string.menu_0));
				// Preference keys are derived from the order id, here "count0". Changing an id
				// loses its stored count, its enabled flag and its place in the saved order.
				pvtItem.setSummaryRes(sp.getInt("count" + pvtItem.getOrder(), 0));
				pvtItem.setLevel(Color.parseColor("#13D87D"));
				menuItems.add(pvtItem);
			}
				}
			if(!isShopTV){
				ConfigItem ramazanItem = new ConfigItem();
				int ramazanItemOrder = 30;
				ramazanItem.setOrder(ramazanItemOrder);
				ramazanItem.setIconRes(-1);
				ramazanItem.activityClass = null;
				ramazanItem.setTag(c.getString(R.string.menu_30));
				ramazanItem.setTitleRes(R.drawable.menu_icon_30);
				ramazanItem.setTag(c.getString(R.string.menu_30));
				ramazanItem.setLevel(Color.parseColor("#457EFF"));
				ramazanItem.setSummaryRes(sp.getInt("count" + ramazanItem.getOrder(), 0));
				menuItems.add(ramazanItem);
				ConfigItem ramazanItem2 = new ConfigItem();
				int ramazanItemOrder2 = 45;
				ramazanItem2.setOrder(ramazanItemOrder2);
				ramazanItem2.setIconRes(-1);
				ramazanItem2.activityClass = null;
				ramazanItem2.setTag(c.getString(R.string.menu_45));
				ramazanItem2.setTitleRes(R.drawable.menu_icon_45);
				ramazanItem2.setTag(c.getString(R.string.menu_45));
				ramazanItem2.setLevel(Color.parseColor("#7345FF"));
				ramazanItem2.setSummaryRes(sp.getInt("count" + ramazanItem2.getOrder(), 0));
				menuItems.add(ramazanItem2);
			}
			if(!isShopTV){
				ConfigItem qibla = new ConfigItem();
				int qiblaorder = 1;
				qibla.setOrder(qiblaorder);
				qibla.setIconRes(qiblaorder);
				qibla.activityClass = QiblaFragment.class;
				qibla.setTag(c.getString(R.string.menu_1));
				qibla.setTitleRes(R.drawable.menu_icon_1);
				qibla.setLevel(Color.parseColor("#43C9F4"));
				qibla.setSummaryRes(sp.getInt("count"+qibla.getOrder(),2));
				menuItems.add(qibla);

				ConfigItem harita = new ConfigItem();
				int harita_order = 2;
				harita.setOrder(harita_order);
				harita.setIconRes(harita_order);
				harita.activityClass = HaritaActivity.class;
				harita.setTitleRes(R.drawable.menu_icon_2);
				harita.setTag(c.getString(R.string.menu_2));
				harita.setSummaryRes(sp.getInt("count" + harita.getOrder(), 0));
				harita.setLevel(Color.parseColor("#34A9F0"));
				menuItems.add(harita);
			}
			// Settings, radio and the timetable entry are added in every mode.
			ConfigItem settings=new ConfigItem();
			int settingsOrder = 3;
			settings.setOrder(settingsOrder);
			settings.setIconRes(2 * 10);
			settings.activityClass = SettingsFragment.class;
			settings.setTitleRes(R.drawable.menu_icon_3);
			settings.setTag(c.getString(R.string.izin_ver));
			settings.setLevel(Color.parseColor("#195F79"));
			settings.setSummaryRes(sp.getInt("count" + settings.getOrder(), 4));
			menuItems.add(settings);

			ConfigItem radio=new ConfigItem();
			int radioOrder=46;
			radio.setOrder(radioOrder);
			radio.setIconRes(-1);
			radio.activityClass = RadioFragment.class;
			radio.setTag(c.getString(R.string.menu_46));
			radio.setTitleRes(R.drawable.menu_icon_46);
			radio.setLevel(Color.parseColor("#23BFD1"));
			radio.setSummaryRes(sp.getInt("count" + radio.getOrder(), 0));
			menuItems.add(radio);

			ConfigItem imsakiye=new ConfigItem();
			int imsakiyeOrder=10;
			imsakiye.setOrder(imsakiyeOrder);
			imsakiye.setIconRes(46);
			imsakiye.activityClass = ImsakiyeActivity.class;
			imsakiye.setTitleRes(R.drawable.menu_icon_10);
			imsakiye.setTag(c.getString(R.string.menu_10));
			imsakiye.setLevel(Color.parseColor("#13D87D"));
			imsakiye.setSummaryRes(sp.getInt("count" + imsakiye.getOrder(), 0));
			menuItems.add(imsakiye);

			if(!isShopTV){
				ConfigItem pesres=new ConfigItem();
				int pesresid=12;
				pesres.setOrder(pesresid);
				pesres.setIconRes(31);
				pesres.activityClass = TesbihFragment.class;
				pesres.setTitleRes(R.drawable.menu_icon_12);
				pesres.setTag(c.getString(R.string.menu_12));
				pesres.setLevel(Color.parseColor("#41A8E8"));
				pesres.setSummaryRes(sp.getInt("count" + pesres.getOrder(), 0));
				menuItems.add(pesres);

				ConfigItem counter=new ConfigItem();
				int counteid=13;
				counter.setOrder(counteid);
				counter.setIconRes(42);
				counter.activityClass = CounterFragment.class;
				counter.setTitleRes(R.drawable.menu_icon_13);
				counter.setTag(c.getString(R.string.kaza_title));
				counter.setLevel(Color.parseColor("#3A61CB"));
				counter.setSummaryRes(sp.getInt("count" + counter.getOrder(), 0));
				menuItems.add(counter);
			}
			if(!isShopTV){
				ConfigItem multimedya=new ConfigItem();
				int multimedyaid=14;
				multimedya.setOrder(multimedyaid);
				multimedya.setIconRes(-1);
				multimedya.activityClass = MultimediaActivity.class;
				multimedya.setTitleRes(R.drawable.ic_reader_0570);
				multimedya.setTag(c.getString(R.string.menu_14));
				multimedya.setLevel(Color.parseColor("#AD4DE8"));
				multimedya.setSummaryRes(sp.getInt("count" + multimedya.getOrder(), 0));
				menuItems.add(multimedya);

				ConfigItem tebrik=new ConfigItem();
				int tebrikid=31;
				tebrik.setOrder(tebrikid);
				tebrik.setIconRes(-1);
				tebrik.activityClass = GreetingsActivity.class;
				tebrik.setTitleRes(R.drawable.menu_icon_31);
				tebrik.setTag(c.getString(R.string.menu_31));
				tebrik.setLevel(Color.parseColor("#AD4DE8"));
				tebrik.setSummaryRes(sp.getInt("count" + tebrik.getOrder(), 0));
				menuItems.add(tebrik);

				ConfigItem tema=new ConfigItem();
				int temaid=11;
				tema.setOrder(temaid);
				tema.setIconRes(-2);
				tema.activityClass = TemaDegisimActivity.class;
				tema.setTitleRes(R.drawable.menu_icon_11);
				tema.setTag(c.getString(R.string.menu_11));
					tema.setSummaryRes(sp.getInt("count" + tema.getOrder(), 0));
				tema.setLevel(Color.parseColor("#195F79"));
				menuItems.add(tema);

				ConfigItem amel=new ConfigItem();
				int amelid=15;
				amel.setOrder(amelid);
				amel.setIconRes(60);
				amel.activityClass = AmelDefteriFragment.class;
				amel.setTitleRes(R.drawable.menu_icon_15);
				amel.setTag(c.getString(R.string.menu_15));
				amel.setLevel(Color.parseColor("#1E5DDD"));
				amel.setSummaryRes(sp.getInt("count" + amel.getOrder(), 0));
				menuItems.add(amel);
			}
			if(!isShopTV){
				ConfigItem social=new ConfigItem();
				int socialid=16;
				social.setOrder(socialid);
				social.setIconRes(47);
				social.activityClass = SocialFragment.class;
				social.setTitleRes(R.drawable.menu_icon_16);
				social.setTag(c.getString(R.string.menu_16));
				social.setLevel(Color.parseColor("#2899ED"));
				social.setSummaryRes(sp.getInt("count" + social.getOrder(), 1));
				menuItems.add(social);
			}
			// City selection, the player and entry 18 are also added in every mode.
			ConfigItem sehir=new ConfigItem();
			int sehirid=32;
			sehir.setOrder(sehirid);
			sehir.setIconRes(48);
			sehir.activityClass = CitySelectFragment.class;
			sehir.setTitleRes(R.drawable.menu_icon_32);
			sehir.setTag(c.getString(R.string.menu_32));
			sehir.setLevel(Color.parseColor("#1E5DDD"));
			sehir.setSummaryRes(sp.getInt("count" + sehir.getOrder(), 1));
			menuItems.add(sehir);

			ConfigItem player=new ConfigItem();
			int playerid=17;
			player.setOrder(playerid);
			player.setIconRes(-1);
			player.activityClass = PlayerActivity.class;
			player.setTitleRes(R.drawable.menu_icon_17);
			player.setTag(c.getString(R.string.menu_17));
			player.setLevel(Color.parseColor("#3EA3AF"));
			player.setSummaryRes(sp.getInt("count" + player.getOrder(), 0));
			menuItems.add(player);
			
			ConfigItem menu=new ConfigItem();
			int menuid=18;
			menu.setOrder(menuid);
			menu.setIconRes(30);
			menu.activityClass = MenuFragment.class;
			menu.setTitleRes(R.drawable.menu_icon_18);
			menu.setSummaryRes(sp.getInt("count" + menu.getOrder(), 0));
			menu.setTag(c.getString(R.string.menu_18));
			menu.setLevel(Color.parseColor("#50BAD3"));
			menuItems.add(menu);
			

		ConfigItem ayetbul = new ConfigItem();
		int ayetbulid = 51;
		ayetbul.setOrder(ayetbulid);
		ayetbul.setIconRes(-1);
		ayetbul.activityClass = AyahFinderActivity.class;
		ayetbul.setTitleRes(R.drawable.menu_icon_51);
		ayetbul.setTag(c.getString(R.string.menu_51));
		ayetbul.setLevel(Color.parseColor("#416CF8"));
		ayetbul.setSummaryRes(sp.getInt("count" + ayetbul.getOrder(), 0));

		ConfigItem hikmetname = new ConfigItem();
		int hikmetnameid = 52;
		hikmetname.setOrder(hikmetnameid);
		hikmetname.setIconRes(-1);
		hikmetname.activityClass = HikmetnameActivity.class;
		hikmetname.setTitleRes(R.drawable.menu_icon_52);
		hikmetname.setTag(c.getString(R.string.mm_inspirations));
		hikmetname.setLevel(Color.parseColor("#AD4DE8"));
		hikmetname.setSummaryRes(sp.getInt("count" + hikmetname.getOrder(), 0));
		// Entry 52 is built in every mode but added only outside the restricted mode.
		if (!isShopTV)
			menuItems.add(hikmetname);
			

			// Entries 19, 20 and 21 are added in every mode but start disabled. They stay hidden
			// until their stored flag is set to true.
			ConfigItem welmenix=new ConfigItem();
			int ziririd=19;
			welmenix.setOrder(ziririd);
			welmenix.setIconRes(34);
			welmenix.activityClass = WelmenixListFragment.class;
			welmenix.setTitleRes(R.drawable.menu_icon_19);
			welmenix.setTag(c.getString(R.string.menu_19));
			welmenix.setEnabled(false);
			welmenix.setLevel(Color.parseColor("#50BAD3"));
			welmenix.setSummaryRes(sp.getInt("count" + welmenix.getOrder(), 0));
			menuItems.add(welmenix);

			ConfigItem hala=new ConfigItem();
			int halaid=20;
			hala.setOrder(halaid);
			hala.setIconRes(33);
			hala.activityClass = HalaDetailFragment.class;
			hala.setTitleRes(R.drawable.menu_icon_20);
			hala.setTag(c.getString(R.string.menu_20));
			hala.setLevel(Color.parseColor("#41A8E8"));
			hala.setSummaryRes(sp.getInt("count" + hala.getOrder(), 0));
			hala.setEnabled(false);
			menuItems.add(hala);

			ConfigItem history=new ConfigItem();
			int historyid=21;
			history.setOrder(historyid);
			history.setIconRes(32);
			history.activityClass = HistoryFragment.class;
			history.setTitleRes(R.drawable.menu_icon_21);
			history.setTag(c.getString(R.string.menu_21));
			history.setLevel(Color.parseColor("#41A8E8"));
			history.setSummaryRes(sp.getInt("count" + history.getOrder(), 0));
			history.setEnabled(false);
			menuItems.add(history);

		if(!isShopTV){
			ConfigItem hatirlatici=new ConfigItem();
			int hatilrtid=22;
			hatirlatici.setOrder(hatilrtid);
			hatirlatici.setIconRes(44);
			hatirlatici.activityClass = ReminderSettingsFragment.class;
			hatirlatici.setTitleRes(R.drawable.menu_icon_22);
			hatirlatici.setTag(c.getString(R.string.menu_22));
			hatirlatici.setLevel(Color.parseColor("#5A63D0"));
			hatirlatici.setSummaryRes(sp.getInt("count" + hatirlatici.getOrder(), 0));
			menuItems.add(hatirlatici);
		}

			// Entries 23 and 24 are added in every mode.
			ConfigItem gdayliste=new ConfigItem();
			int gdayid=23;
			gdayliste.setOrder(gdayid);
			gdayliste.setIconRes(43);
			gdayliste.activityClass = ReligiousDaysFragment.class;
			gdayliste.setTitleRes(R.drawable.menu_icon_23);
			gdayliste.setTag(c.getString(R.string.menu_23));
			gdayliste.setLevel(Color.parseColor("#13D87D"));
			gdayliste.setSummaryRes(sp.getInt("count" + gdayliste.getOrder(), 0));
			menuItems.add(gdayliste);

			ConfigItem takvim=new ConfigItem();
			int takvimid=24;
			takvim.setOrder(takvimid);
			takvim.setIconRes(41);
			takvim.activityClass = CalendarFragment.class;
			takvim.setTitleRes(R.drawable.menu_icon_24);
			takvim.setTag(c.getString(R.string.menu_24));
			takvim.setLevel(Color.parseColor("#1073D6"));
			takvim.setSummaryRes(sp.getInt("count" + takvim.getOrder(), 0));
			menuItems.add(takvim);
			
			// The locale checks below are substring matches on the locale string. Any locale whose
			// text contains one of these codes qualifies, including matches inside region or
			// variant parts.
			String locale = c.getResources().getConfiguration().locale.toString();

			if(locale.contains("tr")||locale.contains("en")||locale.contains("de")||locale.contains("ml") || locale.contains("az")|| locale.contains("in")){
				ConfigItem esam=new ConfigItem();
				int esamid=26;
				esam.setOrder(esamid);
				esam.setIconRes(-1);
				esam.activityClass = EsmaCardActivity.class;
				esam.setTitleRes(R.drawable.menu_icon_26);
				esam.setTag(c.getString(R.string.menu_26));
				esam.setLevel(Color.parseColor("#87B40C"));
				esam.setSummaryRes(sp.getInt("count" + esam.getOrder(), 0));
				menuItems.add(esam);
			}
			
		boolean uygun=false;
		// Entry 27 needs a supported location id and the normal mode.
		if(TreasureHelper.isSupportedRegion(locationId)&&!isShopTV){
			uygun=true;
		}
			
			if(uygun&&!isShopTV){
				ConfigItem hazine=new ConfigItem();
				int hazine_orderId=27;
				hazine.setOrder(hazine_orderId);
				hazine.setIconRes(-1);
				hazine.activityClass = HazineGosterenActivity.class;
				hazine.setTitleRes(R.drawable.menu_icon_27);
				hazine.setTag(c.getString(R.string.menu_27));
				hazine.setLevel(Color.parseColor("#87B40C"));
				hazine.setSummaryRes(sp.getInt("count" + hazine.getOrder(), 0));
				menuItems.add(hazine);
			}
			
			
			// Entry 29 appears only for locale strings containing "tr" and has a fixed title.
			if(locale.contains("tr")){
				ConfigItem zeka=new ConfigItem();
				int zekaid=29;
				zeka.setOrder(zekaid);
				zeka.setIconRes(-1);
				zeka.activityClass = null;
				zeka.setTitleRes(R.drawable.menu_icon_29);
				zeka.setTag("Zekatmatik");
				zeka.setLevel(Color.parseColor("#41A6F2"));
				zeka.setSummaryRes(sp.getInt("count" + zeka.getOrder(), 0));
				menuItems.add(zeka);
			}

			// Entry 55 depends on the location id through the playlist cache check and ignores the
			// UI mode.
			if(PlaylistCache.shouldAutoUpdate(locationId)){
				ConfigItem pinfo=new ConfigItem();
				int pinfoid=55;
				pinfo.setOrder(pinfoid);
				pinfo.setIconRes(70);
				pinfo.activityClass = null;
				pinfo.setTitleRes(R.drawable.menu_icon_55);
				pinfo.setTag(c.getString(R.string.menu_55));
				pinfo.setLevel(Color.parseColor("#13D87D"));
				pinfo.setSummaryRes(sp.getInt("count" + pinfo.getOrder(), 0));
				menuItems.add(pinfo);
			}

			if(!isShopTV){
				ConfigItem support=new ConfigItem();
				int supportid=25;
				support.setOrder(supportid);
				support.setIconRes(11);
				support.activityClass = SupportFragment.class;
				support.setTag(c.getString(R.string.menu_25));
				support.setTitleRes(R.drawable.menu_icon_25);
				support.setLevel(Color.parseColor("#195F79"));
				support.setSummaryRes(sp.getInt("count" + support.getOrder(),0));
				menuItems.add(support);
			}



			// Records the first-run time in milliseconds. Later builds see a nonzero value and
			// leave it unchanged.
			if(sp.getLong("install",0)==0){
				sp.edit().putLong("install", Calendar.getInstance().getTimeInMillis()).apply();
				long suan=Calendar.getInstance().getTimeInMillis();
			}

			// Entry 56 exists only in the restricted mode, the reverse of most guards above.
			if(isShopTV){
				ConfigItem masjed=new ConfigItem();
				int masjedid=56;
				masjed.setOrder(masjedid);
				masjed.setIconRes(-1);
				masjed.activityClass = MasjeedModeActivity.class;
				masjed.setTitleRes(R.drawable.menu_icon_2);
				masjed.setTag(c.getString(R.string.menu_56));
				masjed.setLevel(Color.parseColor("#13D87D"));
				masjed.setSummaryRes(sp.getInt("count" + masjed.getOrder(), 0));
				menuItems.add(masjed);
			}
			// Entry 57 is added last in every mode. Unlike the others, it gets no colour or stored
			// summary and keeps ConfigItem's defaults for them.
			ConfigItem mescit = new ConfigItem();
			int mescitId=57;
			mescit.setOrder(mescitId);
			mescit.setIconRes(-1);
			mescit.activityClass = MasjidMainActivity.class;
			mescit.setTitleRes(R.drawable.menu_icon_57);
			mescit.setTag("Mescit");
			menuItems.add(mescit);
	}

}
