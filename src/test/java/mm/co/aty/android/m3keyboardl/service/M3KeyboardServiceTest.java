/*
 * Runs M3KeyboardService against a focused multi-line EditText in a plain activity and checks what
 * its keys write, and how the typing method and the Zawgyi option rewrite the text. It also checks
 * how themes, key height and preview follow the preferences, as well as vibration, key tone, long
 * presses and the running indicator. setUp gives every test a window-focused activity whose
 * content view is that field, so the keyboard has a live input connection. Preferences changed in
 * the middle of a test are followed by Host.startInput before anything is asserted.
 */
package mm.co.aty.android.m3keyboardl.service;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.SoundPool;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ibm.icu.text.Transliterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import mm.co.aty.android.m3keyboardl.Host;
import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.activity.SettingActivity;
import mm.co.aty.android.m3keyboardl.util.CommonUtil;
import mm.co.aty.android.m3keyboardl.util.KeyboardThemesUtil;
import mm.co.aty.android.m3keyboardl.view.M3KeyboardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Picker.class)
public class M3KeyboardServiceTest {

    /**
     * Index k of KEYBOARDS pairs with index k of NAMES, and each string is stored as
     * primary_keyboard.
     */
    static final String[] KEYBOARDS = {"Myanmar", "Shan", "Mon", "Kayah", "Karen", "Pa-Oh"};
    // What Character.getName calls the letters and signs of each language after Myanmar.
    static final String[] NAMES = {null, ".* SHAN .*", ".* MON .*", ".* KAYAH .*",
            ".* (SGAW|WESTERN PWO|EASTERN PWO|GEBA) KAREN .*", ".* PAO KAREN .*"};

    /**
     * Created again in setUp for every test, together with prefs and field.
     */
    Activity activity;
    SharedPreferences prefs;
    EditText field;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        field = new EditText(activity);
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        activity.setContentView(field);
        field.requestFocus();
    }

    @Test
    public void eachKeyboardWritesItsLettersOnItsPages() throws Exception {
        M3KeyboardService ims = Host.startKeyboard(field);
        // For each keyboard, every key whose first code is 0x1000 or above is typed on every page,
        // and shift moves to the next page until the first page's codes come back. The field must
        // then hold exactly what was typed, and the collected codes must cover the language's
        // letters.
        for (int k = 0; k < KEYBOARDS.length; k++) {
            prefs.edit().putString("primary_keyboard", KEYBOARDS[k]).apply();
            Host.startInput(ims, field);
            field.setText("");
            M3KeyboardView view = Host.keyboardView(ims);
            Keyboard first = view.getKeyboard();
            StringBuilder typed = new StringBuilder();
            Set<Integer> codes = new HashSet<>();
            do {
                for (Keyboard.Key key : view.getKeyboard().getKeys()) {
                    for (int code : key.codes) {
                        codes.add(code);
                    }
                    // Codes below 0x1000, which include the negative control codes, 32 and 10, are
                    // collected but not typed, so they cannot change the text.
                    if (key.codes[0] >= 0x1000) {
                        Host.type(view, key.codes[0]);
                        // Only the first code is typed, so a key's second code counts towards
                        // coverage but never reaches the field.
                        typed.append((char) key.codes[0]);
                    }
                }
                Host.type(view, Keyboard.KEYCODE_SHIFT);
            } while (!sameKeys(first, view.getKeyboard()));
            assertEquals(KEYBOARDS[k], typed.toString(), field.getText().toString());

            // Myanmar needs the points up to 0x1021 and 0x1040-0x1049, and each other language
            // needs the points whose names match its NAMES pattern. Only points in a block whose
            // name starts with MYANMAR are required.
            for (int c = 0x1000; c <= 0xAA7F; c++) {
                String name = Character.getName(c);
                boolean wanted = NAMES[k] == null ? c <= 0x1021 || (c >= 0x1040 && c <= 0x1049)
                        : name != null && name.matches(NAMES[k]);
                if (wanted && Character.UnicodeBlock.of(c).toString().startsWith("MYANMAR")) {
                    assertTrue(KEYBOARDS[k] + " lacks " + name, codes.contains(c));
                }
            }
        }
    }

    /**
     * Compares two layouts by the first code of each key in order, so a different Keyboard object
     * with the same keys counts as the same page.
     */
    private static boolean sameKeys(Keyboard a, Keyboard b) {
        List<Integer> codesA = new ArrayList<>();
        List<Integer> codesB = new ArrayList<>();
        for (Keyboard.Key key : a.getKeys()) codesA.add(key.codes[0]);
        for (Keyboard.Key key : b.getKeys()) codesB.add(key.codes[0]);
        return codesA.equals(codesB);
    }

    @Test
    public void deleteEnterSpaceAndDoubleTouch() throws Exception {
        M3KeyboardView view = Host.keyboardView(Host.startKeyboard(field));
        // Traced: 0x1000 and 0x1001 are typed, delete removes 0x1001, then space, 0x1001 and enter
        // (10) give the first line of the expected text.
        Host.type(view, 0x1000, 0x1001, Keyboard.KEYCODE_DELETE, 32, 0x1001, 10);
        // A second touch of a two-code key within the double touch interval writes its second code.
        Host.press(view, 0x100A, 10);
        // The two 10 ms presses together leave only 0x1009, the key's second code, and not two
        // copies of 0x100A.
        Host.press(view, 0x100A, 10);
        assertEquals("\u1000 \u1001\n\u1009", field.getText().toString());
    }

    @Test
    public void realMyanmarSortsTheWordBeingTyped() throws Exception {
        // With typing_method 1, 0x1031 typed before 0x1019 is stored after it, so the field reads
        // 0x1019 first.
        prefs.edit().putInt("typing_method", 1).apply();
        M3KeyboardView view = Host.keyboardView(Host.startKeyboard(field));
        Host.type(view, Keyboard.KEYCODE_SHIFT, 0x1031, Keyboard.KEYCODE_SHIFT, 0x1019, Keyboard.KEYCODE_SHIFT, 0x102C);
        assertEquals("\u1019\u1031\u102C", field.getText().toString());
        // Delete removes only the last character, 0x102C, and the space closes the word before the
        // method changes.
        Host.type(view, Keyboard.KEYCODE_DELETE, 32);
        assertEquals("\u1019\u1031 ", field.getText().toString());

        // Method 0 writes codes in typing order, so the same two keys now stay as 0x1031 followed
        // by 0x1019.
        prefs.edit().putInt("typing_method", 0).apply();
        Host.type(view, 0x1031, Keyboard.KEYCODE_SHIFT, 0x1019);
        assertEquals("\u1019\u1031 \u1031\u1019", field.getText().toString());
    }

    @Test
    public void zawgyiTextWritesTheZawgyiForm() throws Exception {
        prefs.edit().putInt("typing_method", 1).putBoolean("zawgyi_text", true).apply();
        M3KeyboardView view = Host.keyboardView(Host.startKeyboard(field));
        Host.type(view, 0x1000, Keyboard.KEYCODE_SHIFT, 0x103C, 0x1031, 0x102C, Keyboard.KEYCODE_SHIFT, 0x1004,
                Keyboard.KEYCODE_SHIFT, 0x103A);
        String unicode = "\u1000\u103C\u1031\u102C\u1004\u103A";
        // The expected text is ICU's my-Zawgyi transliteration of the Unicode spelling, and the
        // second assertion makes sure the two forms differ, so an unconverted result cannot pass.
        assertEquals(Transliterator.getInstance("my-Zawgyi").transliterate(unicode), field.getText().toString());
        assertNotEquals(unicode, field.getText().toString());
    }

    @Test
    public void eachThemeShowsItsOwnColors() throws Exception {
        M3KeyboardService ims = Host.startKeyboard(field);
        Set<String> looks = new HashSet<>();
        // Each of themes 0 to 9 must match the colours KeyboardThemesUtil reports for it, and
        // pressing must change the key colour. The background, key and text triple must also
        // differ across all ten themes.
        for (int theme = 0; theme < 10; theme++) {
            prefs.edit().putInt("keyboard_theme", theme).apply();
            Host.startInput(ims, field);
            KeyboardView view = Host.keyboardView(ims);
            int background = ((ColorDrawable) view.getBackground()).getColor();
            assertEquals(ims.getColor(KeyboardThemesUtil.getBackgroundId(ims)), background);
            // The key text colour and the key background are read from private fields of the view
            // by reflection.
            int text = ReflectionHelpers.getField(view, "mKeyTextColor");
            assertEquals(KeyboardThemesUtil.getKeyTextColor(ims), text);
            Drawable keys = ReflectionHelpers.getField(view, "mKeyBackground");
            Drawable expected = ims.getDrawable(KeyboardThemesUtil.getKeyBackgroundId(ims));
            int up = stateColor(keys, new int[0]);
            int pressed = stateColor(keys, new int[]{android.R.attr.state_pressed});
            assertEquals(stateColor(expected, new int[0]), up);
            assertEquals(stateColor(expected, new int[]{android.R.attr.state_pressed}), pressed);
            assertNotEquals(up, pressed);
            looks.add(background + "/" + up + "/" + text);
        }
        assertEquals(10, looks.size());
    }

    /**
     * Expects the drawable's current layer for the given state to be a ColorDrawable; setState
     * leaves the drawable in that state, so the order of calls matters.
     */
    private static int stateColor(Drawable drawable, int[] state) {
        drawable.setState(state);
        return ((ColorDrawable) drawable.getCurrent()).getColor();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void keyHeightAndPreviewFollowTheSettings() throws Exception {
        M3KeyboardService ims = Host.startKeyboard(field);
        prefs.edit().putInt("key_height_value", 0).putBoolean("key_preview", false).apply();
        Host.startInput(ims, field);
        // key_height_value 0 gives the low height that serves as the baseline.
        int low = Host.keyboardView(ims).getKeyboard().getKeys().get(0).height;
        assertFalse(Host.keyboardView(ims).isPreviewEnabled());

        prefs.edit().putInt("key_height_value", 100).putBoolean("key_preview", true).apply();
        Host.startInput(ims, field);
        M3KeyboardView view = Host.keyboardView(ims);
        assertTrue(view.getKeyboard().getKeys().get(0).height > low);
        // 150% of the density-scaled key height.
        assertEquals((int) (1.5f * activity.getResources().getDimension(R.dimen.key_height)),
                view.getKeyboard().getKeys().get(0).height);
        // The view's inner height must equal the keyboard's height, so the measured view grows
        // with the keys.
        assertEquals(view.getKeyboard().getHeight(), view.getMeasuredHeight() - view.getPaddingTop() - view.getPaddingBottom());
        assertTrue(view.isPreviewEnabled());
    }

    @Test
    public void keysVibrateAndSoundWhenSwitchedOn() throws Exception {
        prefs.edit().putBoolean("vibrate", true).putInt("vibrate_value", 50)
                .putBoolean("key_tone", true).putInt("volume_value", 40).apply();
        M3KeyboardView view = Host.keyboardView(Host.startKeyboard(field));
        // The tone plays through a static SoundPool in CommonUtil, which is marked loaded by hand;
        // the loop below waits up to 2 s (200 x 10 ms) for playback to be recorded.
        SoundPool sounds = ReflectionHelpers.getStaticField(CommonUtil.class, "soundPool");
        shadowOf(sounds).notifyResourceLoaded(R.raw.tone, true);
        Host.type(view, 0x1000);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        for (int i = 0; i < 200 && !shadowOf(sounds).wasResourcePlayed(R.raw.tone); i++) {
            Thread.sleep(10);
        }
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        // volume_value 40 becomes 0.4 and is scaled by CommonUtil's static actVolume/maxVolume
        // ratio; only the left channel is checked, to within 0.001.
        assertEquals(0.4f * ReflectionHelpers.<Float>getStaticField(CommonUtil.class, "actVolume")
                        / ReflectionHelpers.<Float>getStaticField(CommonUtil.class, "maxVolume"),
                shadowOf(sounds).getResourcePlaybacks(R.raw.tone).get(0).leftVolume, 0.001f);
    }

    @Test
    public void longPressesShowThePickerAndTheSettings() throws Exception {
        Host.Picker.shown = 0;
        M3KeyboardView view = Host.keyboardView(Host.startKeyboard(field));
        // A 1000 ms press of the cancel code opens the picker counted by Host.Picker, a long press
        // of enter (10) starts SettingActivity, and neither press writes any text.
        Host.press(view, Keyboard.KEYCODE_CANCEL, 1000);
        assertEquals(1, Host.Picker.shown);
        Host.press(view, 10, 1000);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", field.getText().toString());
    }

    @Test
    public void settingRowShowsWhetherTheKeyboardRuns() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        CheckBox running = settings.findViewById(R.id.chk_keyboard);
        assertFalse(running.isChecked());

        // Only create is driven, so the check box follows the service from its creation to its
        // destruction while the settings activity stays open.
        ServiceController<M3KeyboardService> service = Robolectric.buildService(M3KeyboardService.class).create();
        assertTrue(running.isChecked());
        // R.drawable.tab_background is read with getColor, so it must resolve to a colour, which
        // the row holding the check box takes as its background.
        assertEquals(settings.getColor(R.drawable.tab_background),
                ((ColorDrawable) ((android.view.View) running.getParent()).getBackground()).getColor());
        service.destroy();
        assertFalse(running.isChecked());
    }
}
