/*
 * Implements the input method. Each start of input builds a fresh themed keyboard view, picks its
 * key pages from the current or primary keyboard name, and hands the view to the emoji helper.
 * Keys arrive in onKey: shift cycles the pages, and delete and letters either edit a composing
 * word that M3FontChecker reorders or commit directly. Space, enter and cursor moves end that
 * word. Zawgyi is applied only when text is written out, so mComposing always holds the text as
 * typed.
 */
package mm.co.aty.android.m3keyboardl.service;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.ibm.icu.text.Transliterator;

import java.io.IOException;
import java.io.InputStream;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.constant.PrefConstants;
import mm.co.aty.android.m3keyboardl.util.CommonUtil;
import mm.co.aty.android.m3keyboardl.util.EmoticonsUtil;
import mm.co.aty.android.m3keyboardl.util.KeyboardThemesUtil;
import mm.co.aty.android.m3keyboardl.util.M3FontChecker;
import mm.co.aty.android.m3keyboardl.view.M3KeyboardView;

/**
 * The input method. Theme, keyboard, key height, key preview and the Flat background are read
 * again at each start of input; typing method and Zawgyi text at each key.
 */
public class M3KeyboardService extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    private static final String TAG = "M3KeyboardService";

    /**
     * Code of each keyboard's emoji key; negative like the other codes that write no character.
     */
    public static final int KEYCODE_EMOJI = -101;

    private SharedPreferences prefs;
    private M3KeyboardView mInputView;
    /**
     * Layout resources for the current keyboard; mPage indexes this array and is reset to 0
     * whenever a view is built.
     */
    private int[] mPages;
    private int mPage;
    /**
     * Created on the first Zawgyi output and then reused for the life of the service.
     */
    private Transliterator mZawgyi;
    /**
     * Keys typed since the last space, enter or cursor move, as typed; only Real Myanmar uses it.
     */
    private final StringBuilder mComposing = new StringBuilder();

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        CommonUtil.loadSoundFiles(this);
        // Broadcast locally so other code in the same process can learn the service is alive;
        // onDestroy sends the matching false.
        sendRunning(true);
    }

    @Override
    public void onDestroy() {
        sendRunning(false);
        super.onDestroy();
    }

    private void sendRunning(boolean running) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("keyboardRunning").putExtra("running", running));
    }

    @Override
    public View onCreateInputView() {
        // The theme's layout must have an M3KeyboardView as its root, or this cast fails.
        mInputView = (M3KeyboardView) getLayoutInflater().inflate(KeyboardThemesUtil.getThemeId(this), null);
        mInputView.setOnKeyboardActionListener(this);
        mInputView.setPreviewEnabled(prefs.getBoolean(PrefConstants.BOOLEAN_KEY_PREVIEW, false));
        // Only theme 1 gets the custom background; other themes keep the one from their layout.
        if (prefs.getInt(PrefConstants.INT_KEYBOARD_THEME, 0) == 1) {
            setFlatBackground();
        }

        // A current keyboard picked by a long press of space wins. Without one the primary
        // keyboard is used, and without either, Myanmar.
        mPages = getPages(prefs.getString(PrefConstants.STRING_CURRENT_KEYBOARD,
                prefs.getString(PrefConstants.STRING_PRIMARY_KEYBOARD, "Myanmar")));
        mPage = 0;
        mInputView.setKeyboard(newKeyboard(mPages[0]));
        return mInputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // A new field starts with no composing word, so a word from the previous field is never
        // extended into it.
        mComposing.setLength(0);
        // Rebuilding on every start makes changed settings take effect and puts the keyboard back
        // on its first page.
        setInputView(onCreateInputView());
        // Called after setInputView, so the emoji helper gets the new view and the new field's
        // connection.
        EmoticonsUtil.initEmoticonsKeyboard(this, mInputView, getCurrentInputConnection());
    }

    /**
     * The system hides the window without changing the input view's own visibility, so the emoji
     * popup is closed here.
     */
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        EmoticonsUtil.closeEmoticonKeyboard();
    }

    /**
     * The pages of each keyboard name that FunctionsFragment stores; the shift key turns them.
     */
    private static int[] getPages(String keyboard) {
        // Any name not listed, Myanmar included, gets the default pair.
        switch (keyboard) {
            case "Shan":
                return new int[]{R.xml.shan, R.xml.shan_signs};
            case "Mon":
                return new int[]{R.xml.letters, R.xml.mon};
            case "Kayah":
                return new int[]{R.xml.letters, R.xml.kayah};
            case "Karen":
                return new int[]{R.xml.letters, R.xml.karen};
            case "Pa-Oh":
                return new int[]{R.xml.letters, R.xml.pa_oh};
            default:
                return new int[]{R.xml.letters, R.xml.myanmar};
        }
    }

    /**
     * Each row takes the key height of the settings' key height bar.
     */
    private Keyboard newKeyboard(int xmlLayoutResId) {
        final int keyHeight = CommonUtil.getKeyHeight(this);
        return new Keyboard(this, xmlLayoutResId) {
            @Override
            protected Row createRowFromXml(Resources res, XmlResourceParser parser) {
                Row row = super.createRowFromXml(res, parser);
                // Set after super has parsed the row, so this height replaces any row height in
                // the XML. The keys parsed afterwards take it as their default.
                row.defaultHeight = keyHeight;
                return row;
            }
        };
    }

    /**
     * The color or image picked in FlatCustomThemeActivity; with none, Flat keeps its own.
     */
    private void setFlatBackground() {
        // With no type saved, neither branch runs and the view keeps its layout's background.
        String type = prefs.getString(PrefConstants.STRING_CUSTOM_KEYBOARD_BACKGROUND_TYPE, null);
        if ("color".equals(type)) {
            mInputView.setBackgroundColor(prefs.getInt(PrefConstants.INT_BACKGROUND_COLOR, 0));
        } else if ("image".equals(type)) {
            Uri uri = Uri.parse(prefs.getString(PrefConstants.STRING_BACKGROUND_IMAGE_URI, ""));
            // If the image can't be opened or read, the error is logged and the view keeps the
            // theme's background.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                mInputView.setBackground(Drawable.createFromStream(in, uri.toString()));
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Can't read background image " + uri, e);
            }
        }
    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);
        // A cursor moved away from the end of the composing text ends it.
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            finishComposing();
        }
    }

    private void finishComposing() {
        if (mComposing.length() > 0) {
            // finishComposingText keeps the shown text and only drops the composing mark, so the
            // word stays as it was last set.
            getCurrentInputConnection().finishComposingText();
            mComposing.setLength(0);
        }
    }

    /**
     * With Zawgyi text on, what the keyboard writes is converted to Zawgyi.
     */
    private String toOutput(String text) {
        // Read on every call, so toggling the setting applies from the next key.
        if (!prefs.getBoolean(PrefConstants.BOOLEAN_ZAWGYI_TEXT, false)) {
            return text;
        }
        if (mZawgyi == null) {
            mZawgyi = Transliterator.getInstance("my-Zawgyi");
        }
        return mZawgyi.transliterate(text);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                if (mComposing.length() > 0) {
                    mComposing.setLength(mComposing.length() - 1);
                    // The shortened word is sorted and converted again as a whole and replaces the
                    // composing span; the 1 puts the cursor just after it.
                    ic.setComposingText(toOutput(M3FontChecker.sortChar(this, mComposing.toString())), 1);
                } else {
                    // Deleted in order with the text written next, as a double touch sends delete
                    // then the key's second code.
                    ic.deleteSurroundingText(1, 0);
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                // Wraps back to 0 after the last page, so with two pages shift toggles 0, 1, 0.
                mPage = (mPage + 1) % mPages.length;
                mInputView.setKeyboard(newKeyboard(mPages[mPage]));
                break;
            case Keyboard.KEYCODE_CANCEL:
                requestHideSelf(0);
                break;
            case M3KeyboardView.KEYCODE_OPTIONS:
                CommonUtil.showInputDialog(this);
                break;
            case KEYCODE_EMOJI:
                EmoticonsUtil.openEmoticonKeyboard();
                break;
            // Enter (10) and space (32) end the composing word first, so they land after it rather
            // than inside it.
            case 10:
            case 32:
                finishComposing();
                sendKeyChar((char) primaryCode);
                break;
            default:
                String typed = String.valueOf((char) primaryCode);
                // 1 is Real Myanmar: the word so far is sorted again, so ေ typed before its
                // consonant lands after it.
                if (prefs.getInt(PrefConstants.INT_TYPING_METHOD, 0) == 1) {
                    mComposing.append(typed);
                    ic.setComposingText(toOutput(M3FontChecker.sortChar(this, mComposing.toString())), 1);
                } else {
                    // Outside Real Myanmar, each key is converted and committed on its own, with
                    // no composing span.
                    ic.commitText(toOutput(typed), 1);
                }
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Text from a key's text output is committed as given; it does not pass through toOutput
        // and leaves mComposing untouched.
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
