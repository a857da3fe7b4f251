/*
 * Static helpers shared across the keyboard: key-tone playback, vibration, key height scaling,
 * input method checks, and starting or stopping the clipboard service. loadSoundFiles must run
 * first, because it sets the prefs field that playKeyTone, makeVibrate and getKeyHeightModifier
 * read. The service helpers look the converter service up by class name among running services.
 * They keep its Intent in a static field for a later stop.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.constant.Constants;
import mm.co.aty.android.m3keyboardl.service.UnicodeConverterService;

public class CommonUtil {

    private static final String TAG = "CommonUtil";

    /**
     * This sound state is set once by loadSoundFiles and then used by every playKeyTone call.
     */
    private static SoundPool soundPool;
    private static int keyTone;
    /**
     * Set by the load listener once the tone sample finishes loading; until then playKeyTone plays
     * nothing.
     */
    static boolean loaded = false;
    static float volume;
    static AudioManager audioManager;
    static float actVolume, maxVolume;

    private static SharedPreferences prefs;

    private static Intent converterServiceIntent;

    public static void loadSoundFiles(Context context) {

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // actVolume and maxVolume are read only here, and playKeyTone reuses them. For example,
        // stream level 6 of a maximum 15 gives 0.4.
        volume = actVolume / maxVolume;

        prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Up to 10 streams can play at once, so tones from quick key presses can overlap.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        keyTone = soundPool.load(context, R.raw.tone, 1);
    }

    public static void playKeyTone() {
        if (loaded) {
            int volumeValue = prefs.getInt("volume_value", 100);
            // Scales the stored stream fraction by the volume_value percent, which defaults to
            // 100. With 0.4 and 50, the tone plays at 0.2 on both channels.
            volume = actVolume / maxVolume * (volumeValue / 100F);
            soundPool.play(keyTone, volume, volume, 1, 0, 1f);
        }
    }

    public static void showInputDialog(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the system dialog for choosing the current input method.
        inputMethodManager.showInputMethodPicker();
    }

    public static boolean isCheckedM3Keyboard(Context context) {
        boolean isChecked = false;

        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only enabled input methods are searched, and a match is made by display label rather
        // than by package. The loop stops at the first match, and an empty list returns false.
        List<InputMethodInfo> list = inputMethodManager.getEnabledInputMethodList();
        for (InputMethodInfo inputMethodInfo : list) {
            String selectedKeyboard = inputMethodInfo.loadLabel(context.getPackageManager()).toString();
            if ("M3 Keyboard".equals(selectedKeyboard)) {
                isChecked = true;
                break;
            }
        }
        return isChecked;
    }

    public static void sendKeyboardTracking(Application app) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());

        String converter;
        if (prefs.getBoolean("converter", false)) {
            converter = "on";
        } else {
            converter = "off";
        }

        String vibrate;
        if (prefs.getBoolean("vibrate", false)) {
            vibrate = "on";
        } else {
            vibrate = "off";
        }

        String sound;
        if (prefs.getBoolean("key_tone", false)) {
            sound = "on";
        } else {
            sound = "off";
        }

        String keyboard = prefs.getString("primary_keyboard", "Myanmar");

        String method;
        if (prefs.getInt("typing_method", 0) == 0) {
            method = "Unicode Default";
        } else {
            method = "Real Myanmar";
        }

        String theme = KeyboardThemesUtil.getCurrentThemeName(app.getApplicationContext());

        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("Theme", theme);
        dimensions.put("Method", method);
        dimensions.put("Keyboard", keyboard);
        dimensions.put("Vibrate", vibrate);
        dimensions.put("Sound", sound);
        dimensions.put("Converter", converter);
    }

    public static void makeVibrate(Context context) {
        int vibrateValue = prefs.getInt("vibrate_value", 100);
        // The duration is VIBRATE_INTERVAL scaled by the vibrate_value percent and truncated to an
        // int. A value of 50 halves it, and 0 gives zero.
        int vibrateDuration = (int) (Constants.VIBRATE_INTERVAL * (vibrateValue / 100F));
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(vibrateDuration);
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, and a match needs the exact fully
        // qualified class name.
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo service : services) {
            if (service.service.getClassName().equals(serviceName)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void startClipboardMonitor(Context context) {
        converterServiceIntent = new Intent(context, UnicodeConverterService.class);
        // The service is started only when it is not already running. startService returns null
        // when the component cannot be found, and that case is only logged.
        if (!isServiceRunning(context, UnicodeConverterService.class.getName())) {
            ComponentName c = context.startService(converterServiceIntent);
            if (c == null) {
                Log.e(TAG, "Can't start service " + UnicodeConverterService.class.getName());
            }
        }
    }

    public static void stopClipboardMonitor(Context context) {
        if (isServiceRunning(context, UnicodeConverterService.class.getName())) {
            // The service may outlive the process that started it
            if (converterServiceIntent == null) {
                converterServiceIntent = new Intent(context, UnicodeConverterService.class);
            }
            context.stopService(converterServiceIntent);
        }
    }

    public static int getKeyHeight(Context context) {
        // The key_height dimension, already in pixels, is scaled by the user modifier.
        return (int) (context.getResources().getDimension(R.dimen.key_height) * getKeyHeightModifier());
    }

    public static float getKeyHeightModifier() {
        // The stored value is offset by 50 and read as a percent: the default 50 gives 1.0, 0
        // gives 0.5 and 100 gives 1.5. At 100, a 40px key_height becomes 60px in getKeyHeight.
        int heightModifier = prefs.getInt("key_height_value", 50) + 50;
        Log.d("Key Height Modi", heightModifier + "");
        return heightModifier / 100F;
    }

    private static int convertDpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }
}
