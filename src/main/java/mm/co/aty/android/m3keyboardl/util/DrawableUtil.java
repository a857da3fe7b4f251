/*
 * Recolors a drawable with SRC_IN, which keeps each pixel's alpha and replaces its color. An
 * icon's shape therefore survives while it takes on the given color.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /**
     * Tints the drawable with the color. It is mutated first, so other users of the same resource
     * keep their own color.
     */
    public static Drawable changeColor(Drawable drawable, int color) {
        Drawable d = drawable.mutate();
        d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return d;
    }
}
