/*
 * Holds app-wide constant values: the package id, store and page addresses, share message text,
 * preference keys paired with their defaults, and one mutable clipboard id shared across threads.
 */
package mm.co.aty.android.m3keyboardl.constant;

public class Constants {
    /**
     * Private so this holder cannot be instantiated.
     */
    private Constants() {

    }

    public static final String APP_ID = "mm.co.aty.android.m3keyboardl";
    public static final String CONVERTER_PREFS = "ConverterPrefs";
    public static final String FACEBOOK_URI = "https://m.facebook.com/pages/Example-Page/100000000000000?fref=ts";
    public static final String FACEBOOK_APP_URI = "fb://page/100000000000000";
    /**
     * Both store addresses append APP_ID, so changing APP_ID changes them and MESSAGE_BODY
     * together.
     */
    public static final String MARKET_WEB_URI = "https://play.google.com/store/apps/details?id=" + APP_ID;
    public static final String MARKET_APP_URI = "market://details?id=" + APP_ID;
    public static final int VIBRATE_INTERVAL = 30;
    public static final String KEY_MONITOR_INTERVAL = "monitor.interval";
    public static final String KEY_OPERATING_CLIPBOARD = "clipboard";
    public static final int DEF_MONITOR_INTERVAL = 3000;
    public static final int DEF_OPERATING_CLIPBOARD = 1;
    public static final String ENCRYPTION_KEY = "REPLACE_WITH_KEY";
    public static final String ADS_TEST_DEVICE_ID = "7FD20D1C49F2EBB0D444B6D2DE783C3F";

    /**
     * The only mutable member; volatile so a write on one thread is seen by reads on another
     * without locking.
     */
    public static volatile int operatingClipboardId;

    public static final String MESSAGE_SUBJECT = "M3 Keyboard";
    public static final String MESSAGE_BODY = "Please use this keyboard application to type Myanmar font easily. You can download it at : " + MARKET_WEB_URI;
}
