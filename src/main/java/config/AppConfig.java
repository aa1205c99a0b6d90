package config;

/**
 * Settings of the shipped app.
 */
public class AppConfig {
    public static final String TAG = "welnonex";
    public static final boolean isDebug = false;
    public static final boolean adsDisabled = false;
    /** Milliseconds between the splash screen's polls for the ad. */
    public static final int retryDelay = 1500;
}
