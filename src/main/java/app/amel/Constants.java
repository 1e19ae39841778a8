/*
 * Holds the SharedPreferences file name used as a fallback store.
 */
package app.amel;

public final class Constants {
    static final String PREF_NAME = "AYARLAR";
}
