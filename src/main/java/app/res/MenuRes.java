/*
 * Holds two int id constants, 2131755010 and 2131755011, inlined into callers at compile time.
 */
package app.res;

public final class MenuRes {

    public static final int hiad_land_page_expand_menu = 2131755010;

    public static final int hiad_land_page_menu = 2131755011;
}
