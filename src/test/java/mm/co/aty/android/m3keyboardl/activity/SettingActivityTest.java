/*
 * Exercises the three sections of SettingActivity against the default shared preferences. Every
 * switch, check box, seek bar and spinner must write its own key, and the Advanced section must
 * start and stop UnicodeConverterService. The launch helper builds the activity from a launcher
 * intent and keeps its controller, so a test can later drive it through pause and resume. Seek
 * bars are moved with touch events rather than setProgress, so they reach the bar as user changes.
 * Host.Picker is installed as a shadow so that each opening of the keyboard picker can be counted.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import mm.co.aty.android.m3keyboardl.Host;
import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.service.UnicodeConverterService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Picker.class)
public class SettingActivityTest {

    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    ActivityController<SettingActivity> controller;

    /**
     * Section 2 opens Functions and 3 opens Advanced through the options menu, while 4 skips the
     * click and keeps the default Setting section, as the titles asserted in each test show.
     */
    private Activity launch(int section) {
        controller = Robolectric.buildActivity(SettingActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        Activity activity = controller.get();
        if (section != 4) {
            shadowOf(activity).clickMenuItem(section);
            Host.idle();
        }
        return activity;
    }

    /**
     * Sends a down and an up 50 ms apart at y 1 and at the given fraction of the view's width, so
     * 1 touches the right end and 0.3 a point 30% along.
     */
    private static void tap(View view, float fraction) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() * fraction;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
    }

    @Test
    public void functionsStoresEachSetting() {
        // key_height_value is seeded at 100 so the first tap at the right end can be seen to keep
        // it, and current_keyboard is seeded so its removal can be seen.
        prefs.edit().putString("current_keyboard", "Shan").putInt("key_height_value", 100).apply();
        Activity activity = launch(2);
        assertEquals("Functions", activity.getTitle().toString());

        int[] switches = {R.id.sw_vibrate, R.id.sw_key_tone, R.id.sw_embed_font, R.id.sw_key_preview, R.id.chk_double_touch};
        String[] keys = {"vibrate", "key_tone", "embed_font", "key_preview", "double_touch_chars"};
        // Each control is clicked twice, and the opposite defaults in the two reads make a missing
        // key fail both, so the pair proves a toggle to true and back to false.
        for (int i = 0; i < switches.length; i++) {
            activity.findViewById(switches[i]).performClick();
            assertTrue(keys[i], prefs.getBoolean(keys[i], false));
            activity.findViewById(switches[i]).performClick();
            assertFalse(keys[i], prefs.getBoolean(keys[i], true));
        }

        int[] bars = {R.id.vibrate_intensity, R.id.key_tone_vol, R.id.sb_key_height};
        String[] values = {"vibrate_value", "volume_value", "key_height_value"};
        // A tap at the right end must store 100 for each of the three bars, so all of them are
        // expected to run up to 100.
        for (int i = 0; i < bars.length; i++) {
            SeekBar bar = activity.findViewById(bars[i]);
            // A touch at the stored value keeps it.
            tap(bar, 1);
            assertEquals(values[i], 100, prefs.getInt(values[i], -1));
            tap(bar, 0.3f);
            // A touch 30% along a 0-100 bar lands near 30; the wide 5-45 window only requires the
            // value to follow the touch, and the stored value must equal the progress shown.
            assertTrue(values[i], bar.getProgress() > 5 && bar.getProgress() < 45);
            assertEquals(values[i], bar.getProgress(), prefs.getInt(values[i], -1));
        }

        Spinner primary = activity.findViewById(R.id.spn_primary_keyboard);
        primary.setSelection(2);
        Host.idle();
        // Index 2 of the primary spinner is Mon, and storing it must remove current_keyboard.
        assertEquals("Mon", prefs.getString("primary_keyboard", null));
        assertFalse(prefs.contains("current_keyboard"));
    }

    @Test
    public void advancedStoresEachSettingAndRunsTheConverter() {
        Activity activity = launch(3);
        assertEquals("Advanced", activity.getTitle().toString());
        ShadowApplication app = shadowOf(activity.getApplication());
        // A fresh install: the converter is on, and the theme stays Classic.
        assertEquals(UnicodeConverterService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(0, prefs.getInt("keyboard_theme", -1));
        Spinner themes = activity.findViewById(R.id.spn_keyboard_theme);
        assertEquals("Classic", themes.getSelectedItem());
        View themeEditor = activity.findViewById(R.id.ll_theme_editor);
        assertEquals(View.GONE, themeEditor.getVisibility());

        // The switch is flipped only after Host.setRunning, and it must then stop the service and
        // store converter as false.
        Host.setRunning(activity, UnicodeConverterService.class);
        activity.findViewById(R.id.sw_converter).performClick();
        assertEquals(UnicodeConverterService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertFalse(prefs.getBoolean("converter", true));

        activity.findViewById(R.id.check_converter).performClick();
        assertFalse(prefs.getBoolean("converter_auto_start", true));
        activity.findViewById(R.id.sw_zawgyi_text).performClick();
        assertTrue(prefs.getBoolean("zawgyi_text", false));
        ((Spinner) activity.findViewById(R.id.spn_typing_method)).setSelection(1);
        themes.setSelection(1);
        Host.idle();
        assertEquals(1, prefs.getInt("typing_method", -1));
        assertEquals(1, prefs.getInt("keyboard_theme", -1));
        // Theme 1 shows the theme-editor row and theme 2 hides it again, so among the themes tried
        // the row belongs to theme 1 alone.
        assertEquals(View.VISIBLE, themeEditor.getVisibility());
        // Leaving the app and coming back keeps the new choices.
        controller.pause().stop().restart().start().resume();
        Host.idle();
        assertEquals(1, prefs.getInt("typing_method", -1));
        assertEquals(1, prefs.getInt("keyboard_theme", -1));
        themes.setSelection(2);
        Host.idle();
        assertEquals(2, prefs.getInt("keyboard_theme", -1));
        assertEquals(View.GONE, themeEditor.getVisibility());
    }

    @Test
    public void settingRowsShowTheKeyboardStateAndOpenSystemScreens() throws Exception {
        Activity activity = launch(4);
        assertEquals("Setting", activity.getTitle().toString());
        View enabledRow = activity.findViewById(R.id.rl_language_and_input);
        assertFalse(((CheckBox) activity.findViewById(R.id.chk_input)).isChecked());
        // The row's colour while the keyboard is not enabled is kept so the enabled state can be
        // shown to differ from it.
        int invalid = ((ColorDrawable) enabledRow.getBackground()).getColor();

        Host.enableKeyboard(activity);
        // The activity is launched again after Host.enableKeyboard, because the rows are checked
        // as they are set at launch.
        activity = launch(4);
        enabledRow = activity.findViewById(R.id.rl_language_and_input);
        assertTrue(((CheckBox) activity.findViewById(R.id.chk_input)).isChecked());
        assertNotEquals(invalid, ((ColorDrawable) enabledRow.getBackground()).getColor());

        enabledRow.performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The static counter is shared with other tests that use the same shadow, so it is reset
        // before the click.
        Host.Picker.shown = 0;
        activity.findViewById(R.id.rl_current_keyboard).performClick();
        assertEquals(1, Host.Picker.shown);
    }
}
