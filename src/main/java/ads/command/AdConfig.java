package ads.command;

/** An ad configuration handed to {@link AdStateCallback#onConfigLoaded}; the code reads none of its members. */
public class AdConfig {
}
