/*
 * Checks that a long press on the space key opens LanguageChooserActivity, and that the language
 * picked there becomes the keyboard at the next input start. It also checks that choosing a
 * primary keyboard in the settings screen replaces that choice again. Each step ends with Host.key
 * on a code expected on the chosen layout, after a shift where that code sits on the shifted page.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mm.co.aty.android.m3keyboardl.Host;
import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.service.M3KeyboardService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageChooserActivityTest {

    @Test
    public void longPressOfSpaceChoosesTheNextKeyboard() throws Exception {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        M3KeyboardService ims = Host.startKeyboard(field);

        pickFromSpaceKey(ims, "Shan");
        Host.startInput(ims, field);
        Host.key(Host.keyboardView(ims), 0x1075);

        pickFromSpaceKey(ims, "Mon");
        Host.startInput(ims, field);
        Host.type(Host.keyboardView(ims), Keyboard.KEYCODE_SHIFT);
        Host.key(Host.keyboardView(ims), 0x105A);

        // Choosing a primary keyboard drops the chosen one.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Menu item 2 is the Functions section, which holds the primary keyboard spinner.
        shadowOf(settings).clickMenuItem(2);
        Host.idle();
        ((Spinner) settings.findViewById(R.id.spn_primary_keyboard)).setSelection(3);
        Host.idle();
        Host.startInput(ims, field);
        Host.type(Host.keyboardView(ims), Keyboard.KEYCODE_SHIFT);
        Host.key(Host.keyboardView(ims), 0x1072);
    }

    private static void pickFromSpaceKey(M3KeyboardService ims, String name) {
        // Code 32 is the space key, held for 1000 ms so the press counts as long; the chooser is
        // found among the activities started from the application context.
        Host.press(Host.keyboardView(ims), 32, 1000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanguageChooserActivity.class.getName(), intent.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(LanguageChooserActivity.class, intent).setup().get();
        ListView list = chooser.findViewById(android.R.id.list);
        // The loop has no bound, so the name must be one of the list's items.
        int position = 0;
        while (!name.equals(list.getItemAtPosition(position))) {
            position++;
        }
        // The click must finish the chooser, which is the only sign here that the choice was
        // accepted.
        shadowOf(list).performItemClick(position);
        assertTrue(chooser.isFinishing());
    }
}
