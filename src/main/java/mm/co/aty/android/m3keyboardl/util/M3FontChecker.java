/*
 * Reorders Myanmar text for the Myanmar and Pa-Oh keyboards, which are chosen by the
 * primary_keyboard preference. sortChar runs three passes in a fixed order: it swaps U+1036
 * U+102F, moves each U+1031 from before a consonant cluster to after it, then applies literal
 * replacements. isMyanmarText separately tests whether any character is in a Myanmar block.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class M3FontChecker {

    /**
     * Any other keyboard gets the input back unchanged. correctAll runs last, so its rules see
     * text in which U+1031 has already been moved.
     */
    public static String sortChar(Context context, String input) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String primaryKeyboard = sp.getString("primary_keyboard", "Myanmar");

        if ("Myanmar".equals(primaryKeyboard) || "Pa-Oh".equals(primaryKeyboard)) {
            input = sortTayTayTin(input);
            input = sortTaWayHtoes(input);
            input = correctAll(input);
        }
        
        return input;
    }

    private static String sortTayTayTin(String input) {
        return input.replaceAll("\u1036\u102f", "\u102f\u1036");
    }

    private static String sortTaWayHtoes(String input) {
        // split drops trailing empty pieces, so lastPos is needed to restore a final U+1031. Text
        // made only of U+1031 splits into no pieces and is returned as is.
        int firstPos = input.indexOf('\u1031');
        int lastPos = input.lastIndexOf('\u1031');

        if (firstPos != -1) {
            String[] tosort = input.split("\u1031");

            if (tosort.length > 0) {
                // The piece before the first U+1031 is kept as is. Each later piece lost its
                // leading sign to split, and sortTaWayHtoe puts that sign back in its new place.
                String sorted = tosort[0];
                for (int i = 1; i < tosort.length; i++) {
                    sorted += sortTaWayHtoe(tosort[i]);
                }

                // a trailing vowel sign is kept after a zero width space
                if (lastPos == (input.length() - 1)) {
                    sorted += "\u200b\u1031";
                }
                input = sorted;
            }
        }
        return input;
    }

    /**
     * temp gathers the consonant cluster and comp the output. twflag stays true until U+1031 is
     * placed, and cflag marks that temp holds a consonant. For the piece U+1000 U+103C U+102C, the
     * first two go into temp, then U+102C emits U+1000 U+103C U+1031 U+102C.
     */
    private static String sortTaWayHtoe(String tosort) {
        StringBuilder temp = new StringBuilder();
        StringBuilder comp = new StringBuilder();

        boolean twflag = true;
        boolean cflag = false;

        for (char c : tosort.toCharArray()) {
            if ((c >= '\u1000' && c <= '\u1021') || (c == '\u1029')) {

                if (cflag) {
                    // A following consonant ends the cluster, unless the character before it is
                    // U+1039, which stacks it onto the cluster.
                    if (temp.charAt(temp.length() - 1) != '\u1039') {
                        comp.append(temp);
                        comp.append('\u1031');
                        comp.append(c);
                        temp.setLength(0);

                        cflag = false;
                        twflag = false;
                    } else if (twflag) {
                        cflag = true;
                        temp.append(c);
                    } else {
                        comp.append(c);
                    }
                } else if (twflag) {
                    cflag = true;
                    temp.append(c);
                } else {
                    comp.append(c);
                }

            } else if ((c == '\u103a') || (c == '\u103b') || (c == '\u103c')
                    || (c == '\u103d') || (c == '\u103e') || (c == '\u1039')) {

                if (twflag) {
                    temp.append(c);
                } else {
                    comp.append(c);
                }

            } else if (twflag) {
                comp.append(temp);
                comp.append('\u1031');
                comp.append(c);
                temp.setLength(0);

                twflag = false;
                cflag = false;
            } else {
                comp.append(c);
            }
        }

        if (twflag) {
            // If the piece ends inside the cluster, the sign goes before a trailing U+1039, so
            // U+1000 U+1039 becomes U+1000 U+1031 U+1039.
            if ((temp.length() > 0) && (temp.charAt(temp.length() - 1) == '\u1039')) {
                temp.setCharAt((temp.length() - 1), '\u1031');
                temp.append('\u1039');
            } else {
                temp.append('\u1031');
            }
        }

        return comp.toString() + temp.toString();
    }

    private static String correctAll(String input) {
        // Each rule works on the result of the one before. The patterns hold no regex
        // metacharacters, so they match literally.
        input = input.replaceAll("\u1005\u103b", "\u1008");
        input = input.replaceAll("\u1025\u102e", "\u1026");
        input = input.replaceAll("\u1025\u103a", "\u1009\u103a");
        input = input.replaceAll("\u1025\u102c", "\u1009\u102c");
        input = input.replaceAll("\u1044\u1004\u103a\u1038", "\u104e\u1004\u103a\u1038");
        input = input.replaceAll("\u1009\u102e", "\u1026");
        input = input.replaceAll("\u1037\u103a", "\u103a\u1037");

        return input;
    }

    public static boolean isMyanmarText(String text) {
        // Checks the U+1000–U+109F Myanmar block and the Myanmar Extended-B and Extended-A blocks,
        // leaving out Cham between them. An empty string returns false.
        for (char ch : text.toCharArray()) {
            if ((ch >= '\u1000' && ch <= '\u109F') || (ch >= '\uA9E0' && ch <= '\uA9FF')
                    || (ch >= '\uAA60' && ch <= '\uAA7F')) {
                return true;
            }
        }
        return false;
    }

}
