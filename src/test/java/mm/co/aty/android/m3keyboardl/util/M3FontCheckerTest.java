/*
 * Unit tests for M3FontChecker under Robolectric, which supplies the application Context and its
 * default SharedPreferences. One test checks how sortChar reorders Myanmar code points, and the
 * other checks which strings isMyanmarText accepts.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class M3FontCheckerTest {

    @Test
    public void sortCharMovesTheVowelSignAfterItsSyllable() {
        Context context = RuntimeEnvironment.getApplication();
        // Medials and a stacked consonant stay with the consonant before ေ.
        assertEquals("\u1000\u103C\u1031\u102C", M3FontChecker.sortChar(context, "\u1031\u1000\u103C\u102C"));
        assertEquals("\u1015\u1039\u1015\u1031", M3FontChecker.sortChar(context, "\u1031\u1015\u1039\u1015"));
        assertEquals("\u1000\u1031\u1001\u1031", M3FontChecker.sortChar(context, "\u1031\u1000\u1031\u1001"));
        // A trailing ေ waits for its consonant behind a zero width space.
        assertEquals("\u1000\u200B\u1031", M3FontChecker.sortChar(context, "\u1000\u1031"));
        // Two rewrites are expected here: U+1036 and U+102F swap places, and U+1005 followed by
        // U+103B becomes the single U+1008.
        assertEquals("\u1019\u102F\u1036\u1008", M3FontChecker.sortChar(context, "\u1019\u1036\u102F\u1005\u103B"));

        // This runs after the Myanmar cases because the stored "Shan" value changes what sortChar
        // does. With it set, the reordering is skipped and the input comes back unchanged.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("primary_keyboard", "Shan").apply();
        assertEquals("\u1031\u1000", M3FontChecker.sortChar(context, "\u1031\u1000"));
    }

    @Test
    public void isMyanmarTextTakesTheExtendedBlocksToo() {
        // Mixed text passes if it holds one Myanmar Extended-A character. U+A9E0 covers
        // Extended-B, and an empty string is rejected.
        assertTrue(M3FontChecker.isMyanmarText("abc \uAA7B"));
        assertTrue(M3FontChecker.isMyanmarText("\uA9E0"));
        assertFalse(M3FontChecker.isMyanmarText(""));
    }
}
