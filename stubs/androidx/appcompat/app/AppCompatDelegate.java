// Stand-in for androidx.appcompat.app.AppCompatDelegate (AndroidX appcompat): keeps the app-wide
// night mode setting.
package androidx.appcompat.app;

public abstract class AppCompatDelegate {

    public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
    public static final int MODE_NIGHT_NO = 1;
    public static final int MODE_NIGHT_YES = 2;

    private static int defaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

    public static void setDefaultNightMode(int mode) {
        defaultNightMode = mode;
    }

    private static boolean compatVectorFromResources;

    /** Whether vector drawables may be loaded from resources on old platforms; the framework always can here. */
    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResources = enabled;
    }

    private int localNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

    public void setLocalNightMode(int mode) {
        localNightMode = mode;
    }
}
