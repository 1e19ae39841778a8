package ads.command;

/**
 * Reports a config load result: failure carries no detail, and success passes the loaded config.
 */
public interface AdStateCallback {

    void onConfigFailed();

    void onConfigLoaded(AdConfig adConfig);

}
