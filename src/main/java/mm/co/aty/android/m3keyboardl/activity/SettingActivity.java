/*
 * Shows one settings fragment at a time in the content area, replacing it whenever a menu item is
 * chosen. The first launch shows section 4; after a recreation, the fragment manager restores
 * whichever section was showing. Each fragment reports its number back through onSectionAttached,
 * which sets the title.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.fragment.AdvancedFragment;
import mm.co.aty.android.m3keyboardl.fragment.FunctionsFragment;
import mm.co.aty.android.m3keyboardl.fragment.SettingFragment;

/**
 * Hosts the three settings sections. The options menu item ids are the section numbers that each
 * fragment reports to onSectionAttached.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, where the restored fragment is already in place; replacing it
        // would always reset the screen to section 4.
        if (savedInstanceState == null) {
            showSection(4);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 2, Menu.NONE, R.string.title_section2);
        menu.add(Menu.NONE, 3, Menu.NONE, R.string.title_section3);
        menu.add(Menu.NONE, 4, Menu.NONE, R.string.title_section4);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        showSection(item.getItemId());
        return true;
    }

    private void showSection(int number) {
        Fragment fragment;
        switch (number) {
            case 2:
                fragment = new FunctionsFragment();
                break;
            case 3:
                fragment = new AdvancedFragment();
                break;
            // Any number other than 2 or 3 lands here, so both 4 and an unknown id give
            // SettingFragment.
            default:
                fragment = new SettingFragment();
        }
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    public void onSectionAttached(int number) {
        // A number outside 2 to 4 leaves the title as it was.
        switch (number) {
            case 2:
                setTitle(R.string.title_section2);
                break;
            case 3:
                setTitle(R.string.title_section3);
                break;
            case 4:
                setTitle(R.string.title_section4);
                break;
        }
    }
}
