/*
 * Builds one Emojicon for each code point of the block, along with a parallel array of their
 * texts. The texts feed an ArrayAdapter that fills each cell's emojicon_icon view, and a tap's
 * position indexes back into the Emojicon array. The popup's listener field is read at tap time,
 * so it must be set before the first tap rather than before construction.
 */
package com.example.user.emojilibrary;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.example.user.emojilibrary.emoji.Emojicon;

/**
 * Fills the Emoji_GridView under rootView with the Emoticons block, U+1F600 to U+1F64F, shown as
 * text. A tap is passed to the popup's emoji click listener.
 */
public class EmojiconGridView {

    public EmojiconGridView(Context context, View rootView, final EmojiconsPopup popup) {
        // 80 entries: 0x1F64F minus 0x1F600 is 0x4F, or 79, plus one because the end is inclusive.
        final Emojicon[] emojicons = new Emojicon[0x1F64F - 0x1F600 + 1];
        String[] texts = new String[emojicons.length];
        for (int i = 0; i < emojicons.length; i++) {
            // These code points lie above U+FFFF, so Character.toChars yields a surrogate pair and
            // each text is two chars long.
            texts[i] = new String(Character.toChars(0x1F600 + i));
            emojicons[i] = new Emojicon(texts[i]);
        }

        GridView gridView = rootView.findViewById(R.id.Emoji_GridView);
        gridView.setAdapter(new ArrayAdapter<String>(context, R.layout.emojicon_item, R.id.emojicon_icon, texts));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.onEmojiconClickedListener.onEmojiconClicked(emojicons[position]);
            }
        });
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
