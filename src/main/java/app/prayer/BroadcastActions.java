/*
 * Holds intent action strings as shared public fields, so code that sends an intent and code that
 * filters for it can use the same value instead of repeating the literal.
 */
package app.prayer;

public class BroadcastActions {
    /**
     * Actions match only on the exact string, case included, and these fields are not final, so
     * reassigning one changes it for every later reader.
     */
    public static String screenOnAction = "com.draverio.ezanvakti.SCREEN_ON";

    public static String screenOffAction = "com.draverio.ezanvakti.SCREEN_OFF";
    public static String minuteTickAction = "com.draverio.ezanvakti.TIME_MINUTE_TICK";
    public static String notificationAlertAction = "com.draverio.ezanvakti.NOTIFICATION_ALERT";
    public static String closeOngoingWidgetAction = "com.draverio.ezanvakti.close_ongoing_widget";
    public static String languageChangedAction = "com.draverio.ezanvakti.dil_degisti";
    public static String themeChangedAction = "com.draverio.ezanvakti.tema_degisti";
    public static String profileChangedAction = "com.draverio.ezanvakti.profil_degisti";
    public static String widgetUpdateAction = "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE";
    public static String prayerTimeAlertAction = "com.draverio.ezanvakti.vaktindekilmesaji";
    public static String cityChangedAction = "com.draverio.ezanvakti.sehirdegisti";
    public static String vhUpdateAction = "com.draverio.ezanvakti.vhguncelle";
}
