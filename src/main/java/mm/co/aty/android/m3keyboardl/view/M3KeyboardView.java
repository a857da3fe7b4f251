/*
 * Draws and drives a soft keyboard whose feedback and labels follow shared preferences, which are
 * read again on each touch and each draw. Each touch-down starts a thread for vibration and key
 * tone. Long presses on three keys open screens or send an options code. onDraw either labels keys
 * with their character, or blanks them and paints them in an embedded font after the base drawing.
 */
package mm.co.aty.android.m3keyboardl.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

import mm.co.aty.android.m3keyboardl.activity.LanguageChooserActivity;
import mm.co.aty.android.m3keyboardl.activity.SettingActivity;
import mm.co.aty.android.m3keyboardl.util.CommonUtil;
import mm.co.aty.android.m3keyboardl.util.DrawableUtil;
import mm.co.aty.android.m3keyboardl.util.KeyboardThemesUtil;

public class M3KeyboardView extends KeyboardView {

    public final static int KEYCODE_OPTIONS = -100;

    public M3KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public M3KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean onLongPress(@NonNull Keyboard.Key popupKey) {
        // Returning true marks the long press consumed. Only the default case defers to
        // KeyboardView.
        boolean handled = true;

        switch (popupKey.codes[0]) {
            case Keyboard.KEYCODE_CANCEL: {
                getOnKeyboardActionListener().onKey(KEYCODE_OPTIONS, null);
            }
            break;
            // Codes 10 and 32 are newline and space, so long pressing those keys opens a screen
            // instead of the base behavior.
            case 10: {
                Intent i = new Intent(getContext(), SettingActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and this view's context need not be one.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(i);
            }
            break;
            case 32: {
                Intent l = new Intent(getContext(), LanguageChooserActivity.class);
                l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(l);
            }
            break;
            default: {
                handled = super.onLongPress(popupKey);
            }
            break;
        }

        return handled;
    }

    private class KeyDownEventExecutor implements Runnable {
        @Override
        public void run() {
            // Runs on its own thread, one per ACTION_DOWN, so feedback does not wait on the UI
            // thread. Both options default to off.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
            boolean isVibrateOn = sp.getBoolean("vibrate", false);
            boolean isKeyToneOn = sp.getBoolean("key_tone", false);

            if (isVibrateOn) CommonUtil.makeVibrate(getContext());
            if (isKeyToneOn) CommonUtil.playKeyTone();
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent me) {
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            Thread keyDownProcess = new Thread(new KeyDownEventExecutor());
            keyDownProcess.start();
        }
        // The event always goes on to the base class, so key input is not affected by the feedback
        // thread.
        return super.onTouchEvent(me);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        boolean isEmbedFont = sp.getBoolean("embed_font", false);
        boolean isShownDoubleTouchChar = sp.getBoolean("double_touch_chars", false);

        int kColor = KeyboardThemesUtil.getKeyTextColor(getContext());
        List<Keyboard.Key> keys = getKeyboard().getKeys();

        for (Keyboard.Key key : keys) {
            if (key.label == null) {
                // tint icon keys with the key text color
                Drawable d = DrawableUtil.changeColor(key.icon, kColor);
                key.icon = d;
                key.iconPreview = d;
            }
        }

        if (!isEmbedFont) {
            for (Keyboard.Key key : keys) {
                // The label is rebuilt from the code on each draw, so a label blanked while
                // embed_font was on comes back when the option is turned off. Every code in this
                // range fits in a char.
                if (key.label != null && key.codes[0] >= 0x1000 && key.codes[0] <= 0xe598) {
                    key.label = String.valueOf((char) key.codes[0]);
                }
            }
        } else {
            for (Keyboard.Key key : keys) {
                if (key.label != null && key.codes[0] >= 0x1000 && key.codes[0] <= 0xe598) {
                    // A space keeps the label non-null, so the drawing loop below still handles
                    // the key, while the base class draws nothing visible for it.
                    key.label = " ";
                }
            }
        }

        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(kColor);

        if (isEmbedFont) {
            paint.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/padauk.ttf"));
        }

        for (Keyboard.Key key : keys) {
            if (key.label != null) {
                int codes[] = key.codes;
                // Keys with exactly two codes show the second one small and centered, with its
                // baseline 20 pixels below the key's top.
                if ((codes.length == 2) && isShownDoubleTouchChar) {
                    paint.setTextSize(14);
                    canvas.drawText(String.valueOf((char) codes[1]), key.x + (key.width / 2), key.y + 20, paint);
                }
                if ((codes[0] >= 0x1000) && (codes[0] <= 0xe598) && (isEmbedFont)) {
                    paint.setTextSize(30);
                    // The baseline sits two thirds of the way down the key, so a key 60 pixels
                    // tall at y 100 gets its baseline at 140.
                    canvas.drawText(String.valueOf((char) codes[0]), key.x + (key.width / 2), key.y + (key.height / 1.5f), paint);
                }
            }
        }
    }

}
