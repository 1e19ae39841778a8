/*
 * Named slot numbers from 0 to 5, held in static fields that are not final and so can be
 * reassigned.
 */
package app.prayer;

/**
 * Slot index constants.
 */
public class PrayerSlots {
    public static int none = 0;
    public static int first = 1;
    public static int second = 2;
    public static int third = 3;
    public static int fourth = 4;
    public static int fifth = 5;
}
