/*
 * Test helpers that drive the keyboard under Robolectric as the platform would. startKeyboard
 * creates the service, starts input on a field, gives the soft input window a token and shows it;
 * startInput alone repeats a start. keyboardView and find locate the keyboard, and key and press
 * turn a key code into a touch at that key's centre. Each step ends by running the main looper, so
 * posted work is done before the caller checks. enableKeyboard and setRunning replace the shadow's
 * list, so each call forgets the one before.
 */
package mm.co.aty.android.m3keyboardl;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;

import mm.co.aty.android.m3keyboardl.service.M3KeyboardService;
import mm.co.aty.android.m3keyboardl.view.M3KeyboardView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the start example and the tests: it starts the keyboard on a text
 * field as Android does for the selected input method, and touches views.
 */
public class Host {

    public static M3KeyboardService startKeyboard(TextView field) throws Exception {
        M3KeyboardService ims = Robolectric.setupService(M3KeyboardService.class);
        startInput(ims, field);
        // The window token that the system hands a shown input method.
        Field window = InputMethodService.class.getDeclaredField("mWindow");
        window.setAccessible(true);
        Object softInputWindow = window.get(ims);
        // setToken is not public, so it is found by reflection on the window object's own class.
        Method setToken = softInputWindow.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(softInputWindow, new Binder());
        ims.showWindow(true);
        idle();
        return ims;
    }

    /** A new start of input on the field, as when it gains focus again. */
    public static void startInput(M3KeyboardService ims, TextView field) {
        EditorInfo info = new EditorInfo();
        // This interface object is what the system binds to; its startInput reaches the service's
        // start-of-input callbacks with the field's connection.
        InputMethod im = (InputMethod) ims.onCreateInputMethodInterface();
        im.startInput(field.onCreateInputConnection(info), info);
        idle();
    }

    /** The keyboard enabled in the system's Language & input settings. */
    public static void enableKeyboard(Context context) throws Exception {
        // Takes the first service in the app that answers the input method intent; an empty result
        // throws on get(0).
        ResolveInfo service = context.getPackageManager().queryIntentServices(
                new Intent(InputMethod.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        ((ShadowInputMethodManager) Shadow.extract(imm)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(context, service)));
    }

    /** Tells CommonUtil.isServiceRunning that the service runs. */
    public static void setRunning(Context context, Class<?> service) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(context, service);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    public static M3KeyboardView keyboardView(InputMethodService ims) {
        // The service's getWindow gives a Dialog, and that dialog's Window holds the input view
        // under its decor view.
        return find(ims.getWindow().getWindow().getDecorView(), M3KeyboardView.class);
    }

    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first, so the first match in child order wins; returns null when nothing
        // matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static Keyboard.Key key(M3KeyboardView view, int code) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            // Only a key's first code is compared, so a key whose code is second in its list is
            // not found.
            if (key.codes[0] == code) {
                return key;
            }
        }
        throw new AssertionError("no key " + code);
    }

    /** A touch on the key's centre, held for holdMillis. */
    public static void press(M3KeyboardView view, int code, long holdMillis) {
        Keyboard.Key key = key(view, code);
        // Key positions are relative to the keyboard, so the view's padding is added: a key at x
        // 100 and width 50 with padding 8 is touched at x 133.
        float x = key.x + key.width / 2f + view.getPaddingLeft();
        float y = key.y + key.height / 2f + view.getPaddingTop();
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling the looper for a duration advances the clock, so the view sees a hold of
        // holdMillis; a long hold lets its long-press handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long up = SystemClock.uptimeMillis();
        // Both events share the down time, so they form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void type(M3KeyboardView view, int... codes) {
        for (int code : codes) {
            // A 10 ms hold is a plain tap.
            press(view, code, 10);
            // Past the double touch interval, so the next press is a new key.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
    }

    /** The system's input method picker; a test that uses it names it in @Config(shadows). */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Static and never reset by this class, so a test must reset it or compare against its
         * value at the start.
         */
        public static int shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown++;
        }
    }

    public static void idle() {
        // Runs the tasks already due without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
