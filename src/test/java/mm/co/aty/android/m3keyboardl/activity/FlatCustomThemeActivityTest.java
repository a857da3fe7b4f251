/*
 * Drives the settings screen, the custom-theme editor and a running keyboard service together to
 * check that the flat theme's background can be replaced. It is replaced first by a colour mixed
 * on three seek bars and then by an image picked through the document picker. The settings
 * activity stays alive throughout, and openEditor builds a new editor from the intent its
 * theme-editor row starts. Each change reaches the keyboard only after Host.startInput restarts
 * input on the same field. Switching to another theme at the end shows that the custom background
 * belongs to the flat theme alone.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import mm.co.aty.android.m3keyboardl.Host;
import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.service.M3KeyboardService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlatCustomThemeActivityTest {

    @Test
    public void pickedColorThenImageShowBehindFlatKeys() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Menu item 3 is the section that holds the theme spinner; SettingActivityTest shows the
        // same item titled Advanced.
        shadowOf(settings).clickMenuItem(3);
        Host.idle();
        Spinner themes = settings.findViewById(R.id.spn_keyboard_theme);
        // Index 1 is the theme whose default background is R.color.flat_background, as checked
        // below before any customising.
        themes.setSelection(1);
        Host.idle();
        EditText field = new EditText(settings);
        M3KeyboardService ims = Host.startKeyboard(field);
        int flat = settings.getColor(R.color.flat_background);
        assertEquals(flat, ((ColorDrawable) Host.keyboardView(ims).getBackground()).getColor());

        Activity editor = openEditor(settings);
        ((SeekBar) editor.findViewById(R.id.sb_red)).setProgress(200);
        ((SeekBar) editor.findViewById(R.id.sb_green)).setProgress(30);
        ((SeekBar) editor.findViewById(R.id.sb_blue)).setProgress(90);
        // The bars set red 200, green 30 and blue 90, so the preview must read exactly
        // Color.rgb(200, 30, 90), fully opaque.
        int picked = Color.rgb(200, 30, 90);
        assertEquals(picked, ((ColorDrawable) editor.findViewById(R.id.view_preview).getBackground()).getColor());
        editor.findViewById(R.id.btn_use_color).performClick();
        // Using the colour finishes the editor, and the keyboard shows the colour only after the
        // next startInput.
        assertTrue(editor.isFinishing());
        Host.startInput(ims, field);
        assertEquals(picked, ((ColorDrawable) Host.keyboardView(ims).getBackground()).getColor());

        editor = openEditor(settings);
        editor.findViewById(R.id.btn_pick_image).performClick();
        // The button must start an activity for result with an open-document intent limited to
        // images, so the test can answer it below.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // The document provider's answer.
        Uri image = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // A stream is registered for the URI before the result arrives, so the URI can be opened
        // once the result is handled; only the drawable's type is checked, not its pixels.
        shadowOf(editor.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[100]));
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION));
        // The result carries a persistable read grant, and the editor is expected to take it,
        // which leaves the image as the first persisted URI permission.
        assertEquals(image, editor.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        Host.startInput(ims, field);
        assertTrue(Host.keyboardView(ims).getBackground() instanceof BitmapDrawable);

        // Index 2 uses R.color.modern_background, so neither the custom colour nor the image may
        // carry over to another theme.
        themes.setSelection(2);
        Host.idle();
        Host.startInput(ims, field);
        assertEquals(settings.getColor(R.color.modern_background),
                ((ColorDrawable) Host.keyboardView(ims).getBackground()).getColor());
    }

    /**
     * Returns a new editor on each call; the row must launch FlatCustomThemeActivity, and the
     * intent it started, extras included, is handed to the built activity.
     */
    private static Activity openEditor(Activity settings) {
        settings.findViewById(R.id.ll_theme_editor).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(FlatCustomThemeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FlatCustomThemeActivity.class, intent).setup().get();
    }
}
