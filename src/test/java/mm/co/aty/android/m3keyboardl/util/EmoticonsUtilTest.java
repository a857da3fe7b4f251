/*
 * Checks the emoji popup from end to end. The keyboard's emoji key shows a PopupWindow coloured
 * like the keyboard's theme and as tall as the keyboard. Grid items write emoji into the focused
 * field, and the backspace button removes one emoji. The popup closes from its dismiss button and
 * also when the input method hides the soft input, and the same PopupWindow is expected to show
 * again when the key is pressed a second time.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.example.user.emojilibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import mm.co.aty.android.m3keyboardl.Host;
import mm.co.aty.android.m3keyboardl.service.M3KeyboardService;
import mm.co.aty.android.m3keyboardl.view.M3KeyboardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EmoticonsUtilTest {

    @Test
    public void emojiKeyOpensThePopupThatWritesEmoji() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        field.requestFocus();
        M3KeyboardService ims = Host.startKeyboard(field);
        M3KeyboardView keyboard = Host.keyboardView(ims);

        Host.type(keyboard, M3KeyboardService.KEYCODE_EMOJI);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        assertEquals(ims.getColor(KeyboardThemesUtil.getBackgroundId(ims)), ((ColorDrawable) content.getBackground()).getColor());
        // Equal heights mean the popup covers exactly the keyboard's area.
        assertEquals(keyboard.getHeight(), content.getHeight());

        GridView grid = content.findViewById(R.id.Emoji_GridView);
        // Items 0 and 3 each write one emoji made of a surrogate pair.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("\uD83D\uDE00\uD83D\uDE03", field.getText().toString());
        // Backspace removes the whole last emoji, both UTF-16 units, and the text is read after
        // Host.idle.
        content.findViewById(R.id.emojis_backspace).performClick();
        Host.idle();
        assertEquals("\uD83D\uDE00", field.getText().toString());
        content.findViewById(R.id.emojis_dismiss).performClick();
        assertFalse(popup.isShowing());

        Host.type(keyboard, M3KeyboardService.KEYCODE_EMOJI);
        assertTrue(popup.isShowing());
        ((InputMethod) ims.onCreateInputMethodInterface()).hideSoftInput(0, null);
        Host.idle();
        assertFalse(popup.isShowing());
    }
}
