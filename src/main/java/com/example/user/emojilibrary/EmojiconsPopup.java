/*
 * Wraps the inflated emojicons layout in a PopupWindow. It builds the grid with itself as the
 * holder of the emoji click listener and wires the backspace and dismiss buttons to their own
 * listeners. Each listener is read when its event happens, so all four must be set before the user
 * can tap or the root view can lay out. setSizeForSoftKeyboard must be called for the popup to get
 * a size, and show then places it at the bottom of the parent's window.
 */
package com.example.user.emojilibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

/**
 * Emoji grid shown over the soft keyboard's root view, with a backspace and a dismiss button.
 */
public class EmojiconsPopup extends PopupWindow {

    private final View rootView;
    private boolean isOpened = false;

    /**
     * Package-visible so EmojiconGridView's tap handler reads it directly at each tap; it is not
     * copied, so setting it later still takes effect.
     */
    EmojiconGridView.OnEmojiconClickedListener onEmojiconClickedListener;
    private OnEmojiconBackspaceClickedListener onEmojiconBackspaceClickedListener;
    private OnEmojiconDismissClickedListener onEmojiconDismissClickedListener;
    private OnSoftKeyboardOpenCloseListener onSoftKeyboardOpenCloseListener;

    public EmojiconsPopup(View rootView, Context context, int backgroundColorResId) {
        super(context);
        this.rootView = rootView;

        // Inflated with no parent, so layout params on the root of R.layout.emojicons are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.emojicons, null);
        view.setBackgroundColor(context.getResources().getColor(backgroundColorResId));
        // The returned object is not kept; the click listener it installs holds the references it
        // needs.
        new EmojiconGridView(context, view, this);

        view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmojiconBackspaceClickedListener.onEmojiconBackspaceClicked(v);
            }
        });
        view.findViewById(R.id.emojis_dismiss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmojiconDismissClickedListener.onEmojiconDismissClicked(v);
            }
        });
        setContentView(view);
    }

    /**
     * Keeps the popup the size of the root view, and reports when that view shows and when it
     * goes.
     */
    public void setSizeForSoftKeyboard() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A hidden root or a height of zero counts as closed. isOpened makes each callback
                // fire once per change: two layouts at height 800 call onKeyboardOpen(800) only on
                // the first, and the next hidden layout calls onKeyboardClose once.
                if (rootView.isShown() && rootView.getHeight() > 0) {
                    // Resized on every layout while shown, not only on opening, so later changes
                    // to the root's size are followed.
                    setWidth(rootView.getWidth());
                    setHeight(rootView.getHeight());
                    if (!isOpened) {
                        isOpened = true;
                        onSoftKeyboardOpenCloseListener.onKeyboardOpen(rootView.getHeight());
                    }
                } else if (isOpened) {
                    isOpened = false;
                    onSoftKeyboardOpenCloseListener.onKeyboardClose();
                }
            }
        });
    }

    public void show(View parent) {
        // Gravity.BOTTOM with offsets 0, 0 places the popup against the bottom of the window that
        // holds parent.
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void close() {
        dismiss();
    }

    public void setOnEmojiconClickedListener(EmojiconGridView.OnEmojiconClickedListener listener) {
        onEmojiconClickedListener = listener;
    }

    public void setOnEmojiconBackspaceClickedListener(OnEmojiconBackspaceClickedListener listener) {
        onEmojiconBackspaceClickedListener = listener;
    }

    public void setOnEmojiconDismissClickedListener(OnEmojiconDismissClickedListener listener) {
        onEmojiconDismissClickedListener = listener;
    }

    public void setOnSoftKeyboardOpenCloseListener(OnSoftKeyboardOpenCloseListener listener) {
        onSoftKeyboardOpenCloseListener = listener;
    }

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    public interface OnEmojiconDismissClickedListener {
        void onEmojiconDismissClicked(View v);
    }

    public interface OnSoftKeyboardOpenCloseListener {
        void onKeyboardOpen(int keyBoardHeight);

        void onKeyboardClose();
    }
}
