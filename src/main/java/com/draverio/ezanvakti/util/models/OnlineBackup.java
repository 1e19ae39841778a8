/*
 * Bundles a backup as one object graph: a String tarih, a platform String that defaults to
 * "Android", a double version, one BackupKaza, one BackupKuran, one BackupAyarlar and an array of
 * BackupProfil. Deeper down are BackupVakitAyari, BackupYerImi and BackupNote. Every field is
 * public and also has a plain getter and setter, so both paths reach the same value. No class
 * declares a constructor, so object fields and arrays start null unless an initializer sets them,
 * and no setter validates or copies what it is given.
 */
package com.draverio.ezanvakti.util.models;

public class OnlineBackup {

	/**
	 * Stored as a plain String with no parsing here, so any format survives a set and get
	 * unchanged.
	 */
	public String tarih;
	/**
	 * The field initializer gives every new instance this value even if setPlatform is never
	 * called; setPlatform can still overwrite it, null included.
	 */
	public String platform = "Android";
	/**
	 * Starts at 0.0 until set, which can't be told apart from an explicit 0.0.
	 */
	public double version;

	/**
	 * Each of these sections starts null: new OnlineBackup() has no kaza, kuran or ayar object
	 * until a setter or a direct field write supplies one, so callers must check before
	 * dereferencing.
	 */
	public BackupKaza kaza;
	public BackupKuran kuran;
	public BackupAyarlar ayar;
	/**
	 * The brackets after the name declare the same type as BackupProfil[] profil; it starts null,
	 * not empty, so iterating needs a null check first.
	 */
	public BackupProfil profil[];

	public BackupAyarlar getAyar() {
		return ayar;
	}

	public BackupKaza getKaza() {
		return kaza;
	}

	public BackupKuran getKuran() {
		return kuran;
	}

	public String getPlatform() {
		return platform;
	}

	public BackupProfil[] getProfil() {
		return profil;
	}

	public String getTarih() {
		return tarih;
	}

	public double getVersion() {
		return version;
	}

	public void setAyar(BackupAyarlar ayar) {
		this.ayar = ayar;
	}

	public void setKaza(BackupKaza kaza) {
		this.kaza = kaza;
	}

	public void setKuran(BackupKuran kuran) {
		this.kuran = kuran;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setProfil(BackupProfil[] profil) {
		this.profil = profil;
	}

	public void setTarih(String tarih) {
		this.tarih = tarih;
	}

	public void setVersion(double version) {
		this.version = version;
	}

	/**
	 * Static, so it can be created without an OnlineBackup instance; its initializers run on every
	 * new instance, so a fresh object already carries the defaults below while its six
	 * BackupVakitAyari fields stay null.
	 */
	public static class BackupAyarlar {
		public BackupVakitAyari imsak;
		public BackupVakitAyari gunes;
		public BackupVakitAyari ogle;
		public BackupVakitAyari ikindi;
		public BackupVakitAyari aksam;
		public BackupVakitAyari yatsi;

		/**
		 * kerahatSuresi defaults to 45 and interfaceStyle to 3; their setters take any int,
		 * negative included.
		 */
		public int kerahatSuresi = 45;
		/**
		 * The explicit 0 equals the int default; the setter applies no bound, so negative values
		 * are kept too.
		 */
		public int hicriDuzeltme = 0;
		public int temaKodu_android = 0;
		public int interfaceStyle = 3;

		public boolean camiSessiz = false;
		public boolean kazaTakibi = true;
		public boolean ongoingWidget = true;
		/**
		 * ongoingTheme defaults to 2, not 0, so an unset backup and one set to 0 differ.
		 */
		public int ongoingTheme = 2;
		public boolean superWidget = false;

		/**
		 * Starts false and is read through isVakitSessiz(); its setter is the boolean overload of
		 * setVakitSessiz.
		 */
		public boolean isVakitSessiz = false;
		/**
		 * Starts as five entries of 15; nothing here fixes the length, so the int[] setter accepts
		 * any length or null.
		 */
		public int[] vakitSessiz = { 15, 15, 15, 15, 15 };
		public int bildirimTipi = 0;
		public boolean yuzustuSessiz = false;
		public boolean iftarSayaci = false;
		public boolean ezanDuasi = false;

		public boolean cumaSessiz = true;
		/**
		 * Defaults to two entries, 15 then 40. The getter hands out this same array, so writing
		 * into the array returned by getCumaSure changes this object, and the same holds for
		 * vakitSessiz.
		 */
		public int cumaSure[] = { 15, 40 };

		public boolean is24 = true;
		/**
		 * By JavaBeans naming, isCelcius() and setCelcius form a property named celcius and
		 * isMetric()/setMetric one named metric, while isIs24()/setIs24 form is24; tooling that
		 * goes by accessors sees those names, not the field names.
		 */
		public boolean isCelcius = true;
		public boolean isMetric = true;
		public boolean useLed = true;
		public int sesAyari = 0;
		public boolean uygulamaIciBildirimler = true;

		public BackupVakitAyari getAksam() {
			return aksam;
		}

		public int getBildirimTipi() {
			return bildirimTipi;
		}

		public int[] getCumaSure() {
			return cumaSure;
		}

		public BackupVakitAyari getGunes() {
			return gunes;
		}

		public int getHicriDuzeltme() {
			return hicriDuzeltme;
		}

		public BackupVakitAyari getIkindi() {
			return ikindi;
		}

		public BackupVakitAyari getImsak() {
			return imsak;
		}

		public int getInterfaceStyle() {
			return interfaceStyle;
		}

		public int getKerahatSuresi() {
			return kerahatSuresi;
		}

		public BackupVakitAyari getOgle() {
			return ogle;
		}

		public int getOngoingTheme() {
			return ongoingTheme;
		}

		public int getSesAyari() {
			return sesAyari;
		}

		public int getTemaKodu_android() {
			return temaKodu_android;
		}

		public int[] getVakitSessiz() {
			return vakitSessiz;
		}

		public BackupVakitAyari getYatsi() {
			return yatsi;
		}

		public boolean isCamiSessiz() {
			return camiSessiz;
		}

		public boolean isCelcius() {
			return isCelcius;
		}

		public boolean isCumaSessiz() {
			return cumaSessiz;
		}

		public boolean isEzanDuasi() {
			return ezanDuasi;
		}

		public boolean isIftarSayaci() {
			return iftarSayaci;
		}

		public boolean isIs24() {
			return is24;
		}

		public boolean isKazaTakibi() {
			return kazaTakibi;
		}

		public boolean isMetric() {
			return isMetric;
		}

		public boolean isOngoingWidget() {
			return ongoingWidget;
		}

		public boolean isSuperWidget() {
			return superWidget;
		}

		public boolean isUseLed() {
			return useLed;
		}

		public boolean isUygulamaIciBildirimler() {
			return uygulamaIciBildirimler;
		}

		public boolean isVakitSessiz() {
			return isVakitSessiz;
		}

		public boolean isYuzustuSessiz() {
			return yuzustuSessiz;
		}

		public void setAksam(BackupVakitAyari aksam) {
			this.aksam = aksam;
		}
		
		public void setBildirimTipi(int bildirimTipi) {
			this.bildirimTipi = bildirimTipi;
		}

		public void setCamiSessiz(boolean camiSessiz) {
			this.camiSessiz = camiSessiz;
		}

		public void setCelcius(boolean isCelcius) {
			this.isCelcius = isCelcius;
		}

		public void setCumaSessiz(boolean cumaSessiz) {
			this.cumaSessiz = cumaSessiz;
		}

		public void setCumaSure(int[] cumaSure) {
			this.cumaSure = cumaSure;
		}

		public void setEzanDuasi(boolean ezanDuasi) {
			this.ezanDuasi = ezanDuasi;
		}

		public void setGunes(BackupVakitAyari gunes) {
			this.gunes = gunes;
		}

		public void setHicriDuzeltme(int hicriDuzeltme) {
			this.hicriDuzeltme = hicriDuzeltme;
		}

		public void setIftarSayaci(boolean iftarSayaci) {
			this.iftarSayaci = iftarSayaci;
		}

		public void setIkindi(BackupVakitAyari ikindi) {
			this.ikindi = ikindi;
		}

		public void setImsak(BackupVakitAyari imsak) {
			this.imsak = imsak;
		}

		public void setInterfaceStyle(int interfaceStyle) {
			this.interfaceStyle = interfaceStyle;
		}

		public void setIs24(boolean is24) {
			this.is24 = is24;
		}

		public void setKazaTakibi(boolean kazaTakibi) {
			this.kazaTakibi = kazaTakibi;
		}

		public void setKerahatSuresi(int kerahatSuresi) {
			this.kerahatSuresi = kerahatSuresi;
		}

		public void setMetric(boolean isMetric) {
			this.isMetric = isMetric;
		}

		public void setOgle(BackupVakitAyari ogle) {
			this.ogle = ogle;
		}

		public void setOngoingTheme(int ongoingTheme) {
			this.ongoingTheme = ongoingTheme;
		}

		public void setOngoingWidget(boolean ongoingWidget) {
			this.ongoingWidget = ongoingWidget;
		}

		public void setSesAyari(int sesAyari) {
			this.sesAyari = sesAyari;
		}

		public void setSuperWidget(boolean superWidget) {
			this.superWidget = superWidget;
		}

		public void setTemaKodu_android(int temaKodu_android) {
			this.temaKodu_android = temaKodu_android;
		}

		public void setUseLed(boolean useLed) {
			this.useLed = useLed;
		}

		public void setUygulamaIciBildirimler(boolean uygulamaIciBildirimler) {
			this.uygulamaIciBildirimler = uygulamaIciBildirimler;
		}

		/**
		 * Boolean overload: writes only the isVakitSessiz flag and leaves the vakitSessiz array
		 * untouched; the argument type alone picks which field changes.
		 */
		public void setVakitSessiz(boolean isVakitSessiz) {
			this.isVakitSessiz = isVakitSessiz;
		}

		public void setYatsi(BackupVakitAyari yatsi) {
			this.yatsi = yatsi;
		}

		public void setYuzustuSessiz(boolean yuzustuSessiz) {
			this.yuzustuSessiz = yuzustuSessiz;
		}

		/**
		 * Array overload: replaces the vakitSessiz reference outright; passing null makes
		 * getVakitSessiz return null afterwards.
		 */
		public void setVakitSessiz(int[] vakitSessiz) {
			this.vakitSessiz = vakitSessiz;
		}


	};

	/**
	 * Static holder for an int id, a String adi, lat and lng doubles, an int radius and the same
	 * six BackupVakitAyari slots as BackupAyarlar; with no initializers, numbers start at 0 and
	 * the six slots at null.
	 */
	public static class BackupProfil {
		public int id;
		public String adi;
		public double lat;
		public double lng;
		/**
		 * Stored as given: nothing here range-checks lat, lng or radius, and being an int, radius
		 * can't hold a fraction.
		 */
		public int radius;
		public BackupVakitAyari imsak;
		public BackupVakitAyari gunes;
		public BackupVakitAyari ogle;
		public BackupVakitAyari ikindi;
		public BackupVakitAyari aksam;
		public BackupVakitAyari yatsi;

		public String getAdi() {
			return adi;
		}

		public BackupVakitAyari getAksam() {
			return aksam;
		}

		public BackupVakitAyari getGunes() {
			return gunes;
		}

		public int getId() {
			return id;
		}

		public BackupVakitAyari getIkindi() {
			return ikindi;
		}

		public BackupVakitAyari getImsak() {
			return imsak;
		}

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}

		public BackupVakitAyari getOgle() {
			return ogle;
		}

		public int getRadius() {
			return radius;
		}

		public BackupVakitAyari getYatsi() {
			return yatsi;
		}

		public void setAdi(String adi) {
			this.adi = adi;
		}

		public void setAksam(BackupVakitAyari aksam) {
			this.aksam = aksam;
		}

		public void setGunes(BackupVakitAyari gunes) {
			this.gunes = gunes;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setIkindi(BackupVakitAyari ikindi) {
			this.ikindi = ikindi;
		}

		public void setImsak(BackupVakitAyari imsak) {
			this.imsak = imsak;
		}

		public void setLat(double lat) {
			this.lat = lat;
		}

		public void setLng(double lng) {
			this.lng = lng;
		}

		public void setOgle(BackupVakitAyari ogle) {
			this.ogle = ogle;
		}

		public void setRadius(int radius) {
			this.radius = radius;
		}

		public void setYatsi(BackupVakitAyari yatsi) {
			this.yatsi = yatsi;
		}
	}

	/**
	 * Three booleans and three ints, all false or 0 by default, unlike the explicit defaults in
	 * BackupAyarlar. Six fields in BackupAyarlar and six in each BackupProfil refer to this type,
	 * and since setters store the reference they are given, two slots can share one instance, so
	 * an edit through one shows through the other.
	 */
	public static class BackupVakitAyari {
		public boolean ezan;
		public boolean imsakvaktinde;
		public boolean uyari;
		public int ezanSesi;
		public int uyariSesi;
		/**
		 * The three int settings accept any value, zero and negative included; no unit or range is
		 * enforced here.
		 */
		public int uyariSuresi;

		public int getEzanSesi() {
			return ezanSesi;
		}

		public int getUyariSesi() {
			return uyariSesi;
		}

		public int getUyariSuresi() {
			return uyariSuresi;
		}

		public boolean isEzan() {
			return ezan;
		}

		public boolean isImsakvaktinde() {
			return imsakvaktinde;
		}

		public boolean isUyari() {
			return uyari;
		}

		public void setEzan(boolean ezan) {
			this.ezan = ezan;
		}

		public void setEzanSesi(int ezanSesi) {
			this.ezanSesi = ezanSesi;
		}

		public void setImsakvaktinde(boolean imsakvaktinde) {
			this.imsakvaktinde = imsakvaktinde;
		}

		public void setUyari(boolean uyari) {
			this.uyari = uyari;
		}

		public void setUyariSesi(int uyariSesi) {
			this.uyariSesi = uyariSesi;
		}

		public void setUyariSuresi(int uyariSuresi) {
			this.uyariSuresi = uyariSuresi;
		}
	}

	/**
	 * Seven int counters, each followed by a long with the same prefix and the suffix Tarih; each
	 * pair is two independent fields, so setting a count never touches its companion long.
	 */
	public static class BackupKaza {

		public int imsak;
		public long imsakTarih;
		public int ogle;
		public long ogleTarih;
		public int ikindi;
		public long ikindiTarih;
		public int aksam;
		public long aksamTarih;
		public int yatsi;
		public long yatsiTarih;
		public int vitr;
		public long vitrTarih;
		public int oruc;
		public long orucTarih;

		public int getAksam() {
			return aksam;
		}

		public long getAksamTarih() {
			return aksamTarih;
		}

		public int getIkindi() {
			return ikindi;
		}

		public long getIkindiTarih() {
			return ikindiTarih;
		}

		public int getImsak() {
			return imsak;
		}

		public long getImsakTarih() {
			return imsakTarih;
		}

		public int getOgle() {
			return ogle;
		}

		public long getOgleTarih() {
			return ogleTarih;
		}

		public int getOruc() {
			return oruc;
		}

		public long getOrucTarih() {
			return orucTarih;
		}

		public int getVitr() {
			return vitr;
		}

		public long getVitrTarih() {
			return vitrTarih;
		}

		/**
		 * Returns long although the yatsi field is an int; the value is widened, so assigning it
		 * to an int needs a cast, unlike getAksam, getImsak and the other count getters.
		 */
		public long getYatsi() {
			return yatsi;
		}

		public long getYatsiTarih() {
			return yatsiTarih;
		}

		public void setAksam(int aksam) {
			this.aksam = aksam;
		}

		public void setAksamTarih(long aksamTarih) {
			this.aksamTarih = aksamTarih;
		}

		public void setIkindi(int ikindi) {
			this.ikindi = ikindi;
		}

		public void setIkindiTarih(long ikindiTarih) {
			this.ikindiTarih = ikindiTarih;
		}

		public void setImsak(int imsak) {
			this.imsak = imsak;
		}

		public void setImsakTarih(long imsakTarih) {
			this.imsakTarih = imsakTarih;
		}

		public void setOgle(int ogle) {
			this.ogle = ogle;
		}

		public void setOgleTarih(long ogleTarih) {
			this.ogleTarih = ogleTarih;
		}

		public void setOruc(int oruc) {
			this.oruc = oruc;
		}

		public void setOrucTarih(long orucTarih) {
			this.orucTarih = orucTarih;
		}

		public void setVitr(int vitr) {
			this.vitr = vitr;
		}

		public void setVitrTarih(long vitrTarih) {
			this.vitrTarih = vitrTarih;
		}

		public void setYatsi(int yatsi) {
			this.yatsi = yatsi;
		}

		public void setYatsiTarih(long yatsiTarih) {
			this.yatsiTarih = yatsiTarih;
		}

	};

	/**
	 * Holds twelve scalar settings and four arrays; secimsekli is the only field with an explicit
	 * initializer, and it sets the same 0 an int gets anyway.
	 */
	public static class BackupKuran {
		public int secimsekli=0;
		public boolean tecvid;
		public int script;
		public int textSize;
		public int latinTextSize;
		public int hatimimID;
		public int sonID;
		public int sonSayfa;
		public int hafiz;
		public int gorunum;
		public int arkaplan;
		public int font;
		/**
		 * yerimi and bookmark share the element type BackupYerImi but are separate arrays;
		 * setYerimi and setBookmark each replace only their own.
		 */
		public BackupYerImi yerimi[];
		/**
		 * Each BackupNote carries its own index, so an entry's position in this array and that
		 * index need not agree; nothing here keeps them in step.
		 */
		public BackupNote notes[];
		public BackupYerImi bookmark[];
		/**
		 * Starts null like the other three arrays; null and an empty array are distinct states
		 * callers must handle separately.
		 */
		public int meallerAndroid[];

		public int getArkaplan() {
			return arkaplan;
		}

		public BackupYerImi[] getBookmark() {
			return bookmark;
		}

		public int getFont() {
			return font;
		}

		public int getGorunum() {
			return gorunum;
		}

		public int getHafiz() {
			return hafiz;
		}

		public int getHatimimID() {
			return hatimimID;
		}

		public int getLatinTextSize() {
			return latinTextSize;
		}

		public int[] getMeallerAndroid() {
			return meallerAndroid;
		}

		public BackupNote[] getNotes() {
			return notes;
		}

		public int getScript() {
			return script;
		}

		public int getSecimsekli() {
			return secimsekli;
		}

		public int getSonID() {
			return sonID;
		}

		public int getSonSayfa() {
			return sonSayfa;
		}

		public int getTextSize() {
			return textSize;
		}

		public BackupYerImi[] getYerimi() {
			return yerimi;
		}

		public boolean isTecvid() {
			return tecvid;
		}

		public void setArkaplan(int arkaplan) {
			this.arkaplan = arkaplan;
		}

		public void setBookmark(BackupYerImi[] bookmark) {
			this.bookmark = bookmark;
		}

		public void setFont(int font) {
			this.font = font;
		}

		public void setGorunum(int gorunum) {
			this.gorunum = gorunum;
		}

		public void setHafiz(int hafiz) {
			this.hafiz = hafiz;
		}

		public void setHatimimID(int hatimimID) {
			this.hatimimID = hatimimID;
		}

		public void setLatinTextSize(int latinTextSize) {
			this.latinTextSize = latinTextSize;
		}

		public void setMeallerAndroid(int[] meallerAndroid) {
			this.meallerAndroid = meallerAndroid;
		}

		public void setNotes(BackupNote[] notes) {
			this.notes = notes;
		}

		public void setScript(int script) {
			this.script = script;
		}

		public void setSecimsekli(int secimsekli) {
			this.secimsekli = secimsekli;
		}

		public void setSonID(int sonID) {
			this.sonID = sonID;
		}

		public void setSonSayfa(int sonSayfa) {
			this.sonSayfa = sonSayfa;
		}

		public void setTecvid(boolean tecvid) {
			this.tecvid = tecvid;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

		public void setYerimi(BackupYerImi[] yerimi) {
			this.yerimi = yerimi;
		}

	}

	/**
	 * Pairs an int index with a String tarih; the index has no range check, and duplicate indexes
	 * within one array are allowed since nothing compares entries.
	 */
	public static class BackupYerImi {
		public int index;
		public String tarih;

		public int getIndex() {
			return index;
		}

		public String getTarih() {
			return tarih;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public void setTarih(String tarih) {
			this.tarih = tarih;
		}
	};

	/**
	 * Same shape as BackupYerImi except that its String field is note; index starts at 0 and note
	 * at null.
	 */
	public static class BackupNote {
		public int index;
		public String note;

		public int getIndex() {
			return index;
		}

		public String getNote() {
			return note;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * Stores the String as given, null and empty alike; there is no length limit.
		 */
		public void setNote(String note) {
			this.note = note;
		}
	};
}
