/*
 * Lists the fixed keyboard names and, on a tap, writes the chosen name under the current keyboard
 * key, then closes.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mm.co.aty.android.m3keyboardl.constant.PrefConstants;

/**
 * Opened by a long press of the space key. The picked name is stored as the current keyboard,
 * which the keyboard service shows from the next start of input.
 */
public class LanguageChooserActivity extends ListActivity {

    // The names and order of FunctionsFragment's primary keyboard list.
    private static final String[] KEYBOARDS = {"Myanmar", "Shan", "Mon", "Kayah", "Karen", "Pa-Oh"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list shows the array in order, so a tapped position indexes straight back into
        // KEYBOARDS.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, KEYBOARDS));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // M3KeyboardService reads this key before the primary keyboard, so the choice overrides
        // the primary one until it is changed.
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putString(PrefConstants.STRING_CURRENT_KEYBOARD, KEYBOARDS[position]).apply();
        finish();
    }
}
