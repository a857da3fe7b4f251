/*
 * Manages one shared emoji popup for the keyboard, held in static fields. initEmoticonsKeyboard
 * closes any earlier popup and builds a new one anchored to the given view, using the current
 * theme's background color. It also wires the popup's clicks to the given InputConnection.
 * openEmoticonKeyboard and closeEmoticonKeyboard then show or close that popup, and they do
 * nothing until the first init.
 */
package mm.co.aty.android.m3keyboardl.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.PopupWindow;

import com.example.user.emojilibrary.EmojiconGridView;
import com.example.user.emojilibrary.EmojiconsPopup;
import com.example.user.emojilibrary.emoji.Emojicon;

public class EmoticonsUtil {

    private static EmojiconsPopup popupWindow;
    private static View parentView;
    private static Context context;
    /**
     * The connection is captured at init, so emoji and backspace always go to the connection
     * passed to the most recent init call.
     */
    private static InputConnection inputConnection;

    public static void initEmoticonsKeyboard(Context cont, View v, InputConnection ic) {
        parentView = v;
        context = cont;
        inputConnection = ic;
        // Closing first keeps an older popup from staying on screen once its reference is
        // overwritten below.
        closeEmoticonKeyboard();
        popupWindow = new EmojiconsPopup(parentView, context,
                KeyboardThemesUtil.getBackgroundId(context));
        // getBackgroundId returns a color resource id, which is resolved to an actual color here.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(KeyboardThemesUtil.getBackgroundId(context))));
        popupWindow.setSizeForSoftKeyboard();

        popupWindow.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {
            @Override
            public void onEmojiconClicked(Emojicon emojicon) {
                // The new cursor position of 1 places the cursor just after the inserted emoji.
                inputConnection.commitText(emojicon.getEmoji(), 1);
            }
        });

        popupWindow.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {
            @Override
            public void onEmojiconBackspaceClicked(View v) {
                // A down event followed by an up event makes one complete delete key press for the
                // editor.
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                inputConnection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }
        });

        popupWindow.setOnEmojiconDismissClickedListener(new EmojiconsPopup.OnEmojiconDismissClickedListener() {
            @Override
            public void onEmojiconDismissClicked(View v) {
                closeEmoticonKeyboard();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        popupWindow.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardOpen(int keyBoardHeight) {
            }

            @Override
            public void onKeyboardClose() {
                // Hiding the soft keyboard also removes the emoji popup when it is showing.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    public static void openEmoticonKeyboard() {
        if (popupWindow != null) {
            // Skipping when the popup is already showing avoids calling show twice on it.
            if (!popupWindow.isShowing()) {
                popupWindow.show(parentView);
            }
        }
    }

    public static void closeEmoticonKeyboard() {
        if (popupWindow != null) {
            popupWindow.close();
        }
    }

}
