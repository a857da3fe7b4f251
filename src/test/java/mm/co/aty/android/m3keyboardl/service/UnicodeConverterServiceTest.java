/*
 * Checks the clipboard monitor run by UnicodeConverterService. Turning the converter on in the
 * Advanced section starts the service, which posts a notification and opens ConverterActivity for
 * copied Myanmar text. The shared fields are set at the start of the single test and are used by
 * copy, which puts text on the clipboard and waits for the monitor. The service is destroyed in
 * finally, and its notification must be gone afterwards.
 */
package mm.co.aty.android.m3keyboardl.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import mm.co.aty.android.m3keyboardl.Host;
import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.activity.ConverterActivity;
import mm.co.aty.android.m3keyboardl.activity.SettingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnicodeConverterServiceTest {

    /**
     * The same word in the two encodings, so each direction of conversion can be checked against
     * the other constant.
     */
    static final String ZAWGYI = "\u103B\u1019\u1014\u1039\u1019\u102C";
    static final String UNICODE = "\u1019\u103C\u1014\u103A\u1019\u102C";

    SharedPreferences prefs;
    ClipboardManager clipboard;
    ShadowApplication app;

    @Test
    public void converterSwitchRunsTheClipboardMonitor() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(settings);
        // The interval is stored before the service starts, and the fixed 60 ms wait in copy is
        // longer than it.
        prefs.edit().putInt("monitor.interval", 20).apply();
        clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        app = shadowOf(settings.getApplication());
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);

        shadowOf(settings).clickMenuItem(3);
        Host.idle();
        // The service is built from the intent the section started, and its start command is then
        // run by hand.
        ServiceController<UnicodeConverterService> service = Robolectric.buildService(
                UnicodeConverterService.class, app.getNextStartedService()).create().startCommand(0, 1);
        try {
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            // The notification's tap intent must open a converter with an empty text field.
            Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
            TextView empty = Robolectric.buildActivity(ConverterActivity.class, tapped).setup().get().findViewById(R.id.et_text);
            assertEquals("", empty.getText().toString());

            assertEquals(UNICODE, convert(copy(ZAWGYI), R.id.btn_zawgyi_to_unicode));
            assertEquals(ZAWGYI, convert(copy(UNICODE), R.id.btn_unicode_to_zawgyi));
            // Latin text opens no converter, and copying it a second time checks that the repeat
            // is ignored as well.
            assertNull(copy("Latin text"));
            assertNull(copy("Latin text"));
            // Once the check box is cleared, even Myanmar text opens nothing.
            settings.findViewById(R.id.check_converter).performClick();
            assertNull(copy(UNICODE));

            Host.setRunning(settings, UnicodeConverterService.class);
            settings.findViewById(R.id.sw_converter).performClick();
            assertEquals(UnicodeConverterService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        } finally {
            service.destroy();
        }
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Copies text, lets the monitor see it, and returns the converter that it opened, if any. */
    private ConverterActivity copy(String text) throws InterruptedException {
        clipboard.setPrimaryClip(ClipData.newPlainText("copied", text));
        // The monitor records each clip it has seen under old_clip; the test waits for that key
        // for up to 5 s, then 60 ms more, before reading the started activity.
        for (int i = 0; i < 500 && !text.equals(prefs.getString("old_clip", null)); i++) {
            Thread.sleep(10);
        }
        Thread.sleep(60);
        Host.idle();
        Intent intent = app.getNextStartedActivity();
        // No started activity means the monitor did not open the converter for this text.
        if (intent == null) {
            return null;
        }
        assertEquals(text, intent.getStringExtra("text"));
        return Robolectric.buildActivity(ConverterActivity.class, intent).setup().get();
    }

    /**
     * The converter must arrive with the copied text already in its field, and the chosen button
     * writes the result to tv_result.
     */
    private static String convert(ConverterActivity converter, int button) {
        assertTrue(((EditText) converter.findViewById(R.id.et_text)).getText().toString().length() > 0);
        converter.findViewById(button).performClick();
        return ((TextView) converter.findViewById(R.id.tv_result)).getText().toString();
    }
}
