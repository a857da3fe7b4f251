/*
 * Maps the keyboard_theme preference, an int index, to theme names and resources. Each method
 * reads the preference again on every call, so a new choice takes effect on the next lookup. The
 * index follows the order in getKeyboardThemes, from 0 for Classic to 9 for BigBlue, and the
 * switches below use the same numbers. Indexes without a case of their own fall into each method's
 * default, which differs from method to method.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import mm.co.aty.android.m3keyboardl.R;

public class KeyboardThemesUtil {
    /**
     * A new list is built on each call, and each name's position in it is its preference index.
     */
    public static List<String> getKeyboardThemes() {
        List<String> keyboardThemes = new ArrayList<>();
        keyboardThemes.add("Classic");
        keyboardThemes.add("Flat");
        keyboardThemes.add("Modern");
        keyboardThemes.add("iTheme");
        keyboardThemes.add("iThemeDark");
        keyboardThemes.add("Matrix");
        keyboardThemes.add("Pinky");
        keyboardThemes.add("Bluely");
        keyboardThemes.add("Big");
        keyboardThemes.add("BigBlue");
        return keyboardThemes;
    }
    
    public static String getCurrentThemeName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int theme = prefs.getInt("keyboard_theme", 0);
        // For example, a stored 4 gives iThemeDark. A value outside 0 to 9 makes get throw
        // IndexOutOfBoundsException.
        return getKeyboardThemes().get(theme);
    }

    public static int getThemeId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int theme = prefs.getInt("keyboard_theme", 0);
        int themeResId;
        // Index 0 and any index outside 1 to 9 use the base keyboard layout.
        switch (theme) {
            case 1:
                themeResId = R.layout.keyboard_flat;
                break;
            case 2:
                themeResId = R.layout.keyboard_modern;
                break;
            case 3:
                themeResId = R.layout.keyboard_itheme;
                break;
            case 4:
                themeResId = R.layout.keyboard_ithemedark;
                break;
            case 5:
                themeResId = R.layout.keyboard_matrix;
                break;
            case 6:
                themeResId = R.layout.keyboard_pinky;
                break;
            case 7:
                themeResId = R.layout.keyboard_bluely;
                break;
            case 8:
                themeResId = R.layout.keyboard_big;
                break;
            case 9:
                themeResId = R.layout.keyboard_bigblue;
                break;
            default:
                themeResId = R.layout.keyboard;
        }
        return themeResId;
    }

    public static int getKeyTextColor(Context context) {
        // The color starts as black, so indexes 2 and 4 and any unlisted value stay black, while 0
        // gives white.
        int color = Color.BLACK;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int theme = prefs.getInt("keyboard_theme", 0);

        if (theme == 0) {
            color = Color.WHITE;
        } else if (theme == 1) {
            color = Color.BLACK;
        } else if (theme == 3) {
            // Per-theme colors are looked up in resources here, so this method returns a color
            // value rather than a resource id.
            color = context.getResources().getColor(R.color.itheme_font);
        } else if (theme == 5) {
            color = context.getResources().getColor(R.color.matrix_font);
        } else if (theme == 6) {
            color = context.getResources().getColor(R.color.pinky_font);
        } else if (theme == 7) {
            color = context.getResources().getColor(R.color.bluely_font);
        } else if (theme == 8) {
            color = context.getResources().getColor(R.color.big_font);
        } else if (theme == 9) {
            color = context.getResources().getColor(R.color.bigblue_font);
        }
        return color;
    }

    public static int getKeyBackgroundId(Context context) {
        int keyBgId;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int theme = prefs.getInt("keyboard_theme", 0);

        // Indexes 0 and 4 and any unlisted value share the default key background drawable,
        // because 4 has no case of its own.
        switch (theme) {
            case 1:
                keyBgId = R.drawable.key_flatbg;
                break;
            case 2:
                keyBgId = R.drawable.key_modernbg;
                break;
            case 3:
                keyBgId = R.drawable.key_ithemebg;
                break;
            case 5:
                keyBgId = R.drawable.key_matrixbg;
                break;
            case 6:
                keyBgId = R.drawable.key_pinkkybg;
                break;
            case 7:
                keyBgId = R.drawable.key_bluelybg;
                break;
            case 8:
                keyBgId = R.drawable.key_bigbg;
                break;
            case 9:
                keyBgId = R.drawable.key_bigbluebg;
                break;
            default:
                keyBgId = R.drawable.key_ithemedarkbg;
        }

        return keyBgId;
    }

    public static int getBackgroundId(Context context) {
        int colorId;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int theme = prefs.getInt("keyboard_theme", 0);

        // Returns a color resource id that the caller must resolve. Indexes 0 and 5 and any
        // unlisted value share the default color.
        switch (theme) {
            case 1:
                colorId = R.color.flat_background;
                break;
            case 2:
                colorId = R.color.modern_background;
                break;
            case 3:
                colorId = R.color.itheme_background;
                break;
            case 4:
                colorId = R.color.ithemedark_background;
                break;
            case 6:
                colorId = R.color.pinky_background;
                break;
            case 7:
                colorId = R.color.bluely_background;
                break;
            case 8:
                colorId = R.color.big_background;
                break;
            case 9:
                colorId = R.color.bigblue_background;
                break;
            default:
                colorId = R.color.matrix_background;
        }

        return colorId;
    }
}
