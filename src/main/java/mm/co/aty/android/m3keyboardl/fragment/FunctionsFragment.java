/*
 * Settings screen for vibration, key tone, embedded font, key preview, double-touch characters and
 * primary keyboard, plus the vibration, volume and key height levels. onCreate reads every value
 * from the default shared preferences. onCreateView fills the widgets with those values and
 * attaches listeners that write each change straight back with apply(), and onResume reselects the
 * stored primary keyboard. Switches and the checkbox store on every toggle, while the seek bars
 * store only when a drag ends. Choosing or resuming the primary keyboard also clears the stored
 * current keyboard.
 */
package mm.co.aty.android.m3keyboardl.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.activity.SettingActivity;
import mm.co.aty.android.m3keyboardl.constant.PrefConstants;

public class FunctionsFragment extends Fragment {
    boolean isVibrateOn;
    boolean isSoundOn;
    boolean isEmbedFont;
    boolean isKeyPreviewOn;
    boolean isSuggestionOn;
    boolean isShownDoubleTouchChar;
    int keyHeightValue;
    int volumeValue;
    int vibrateValue;
    /**
     * Primary keyboard names in spinner order. The stored primary keyboard is the name, not the
     * position, so the switch in onResume must list the same names at the same positions.
     */
    List<String> keyboards;
    String primaryKeyboard;
    SharedPreferences prefs;
    Switch swEmbedFont;
    Switch swKeyPreview;
    Spinner spnPrimaryKeyboard;
    CheckBox checkDoubleTouchChar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        isVibrateOn = prefs.getBoolean(PrefConstants.BOOLEAN_VIBRATE, false);
        isSoundOn = prefs.getBoolean(PrefConstants.BOOLEAN_KEY_TONE, false);
        // Several keys here are literal strings equal to PrefConstants values, so changing a
        // constant's text also requires changing these literals.
        isEmbedFont = prefs.getBoolean("embed_font", false);
        isKeyPreviewOn = prefs.getBoolean("key_preview", false);
        isSuggestionOn = prefs.getBoolean("word_suggestion", false);
        // Defaults when nothing is stored are key height 50, volume 100 and vibration 100; these
        // become the starting seek bar positions.
        keyHeightValue = prefs.getInt("key_height_value", 50);
        isShownDoubleTouchChar = prefs.getBoolean("double_touch_chars", false);
        volumeValue = prefs.getInt(PrefConstants.INT_VOLUME_VALUE, 100);
        vibrateValue = prefs.getInt("vibrate_value", 100);

        keyboards = new ArrayList<>();
        keyboards.add("Myanmar");
        keyboards.add("Shan");
        keyboards.add("Mon");
        keyboards.add("Kayah");
        keyboards.add("Karen");
        keyboards.add("Pa-Oh");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_functions, container, false);

        final Switch swVibrate = view.findViewById(R.id.sw_vibrate);
        // The switch is checked before its listener is attached, so loading the stored value
        // writes nothing back; the other switches and the checkbox follow the same order.
        swVibrate.setChecked(isVibrateOn);
        swVibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swVibrate.isChecked()) {
                    prefs.edit().putBoolean("vibrate", true).apply();
                } else {
                    prefs.edit().putBoolean("vibrate", false).apply();
                }
            }
        });

        final Switch swKeyTone = view.findViewById(R.id.sw_key_tone);
        swKeyTone.setChecked(isSoundOn);
        swKeyTone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swKeyTone.isChecked()) {
                    prefs.edit().putBoolean("key_tone", true).apply();
                } else {
                    prefs.edit().putBoolean("key_tone", false).apply();
                }
            }
        });

        swEmbedFont = view.findViewById(R.id.sw_embed_font);
        swEmbedFont.setChecked(isEmbedFont);
        swEmbedFont.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swEmbedFont.isChecked()) {
                    prefs.edit().putBoolean("embed_font", true).apply();
                } else {
                    prefs.edit().putBoolean("embed_font", false).apply();
                }
            }
        });

        checkDoubleTouchChar = view.findViewById(R.id.chk_double_touch);
        checkDoubleTouchChar.setChecked(isShownDoubleTouchChar);
        checkDoubleTouchChar.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkDoubleTouchChar.isChecked()) {
                    prefs.edit().putBoolean("double_touch_chars", true).apply();
                } else {
                    prefs.edit().putBoolean("double_touch_chars", false).apply();
                }
            }

        });

        swKeyPreview = view.findViewById(R.id.sw_key_preview);
        swKeyPreview.setChecked(isKeyPreviewOn);
        swKeyPreview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swKeyPreview.isChecked()) {
                    prefs.edit().putBoolean("key_preview", true).apply();
                } else {
                    prefs.edit().putBoolean("key_preview", false).apply();
                }
            }
        });

        // Primary Keyboard Spinner
        spnPrimaryKeyboard = view.findViewById(R.id.spn_primary_keyboard);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, keyboards);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPrimaryKeyboard.setAdapter(dataAdapter);
        // The listener is attached before onResume sets the stored selection, so that selection
        // also reaches it. The listener then writes the same name back and clears the current
        // keyboard again.
        spnPrimaryKeyboard.setOnItemSelectedListener(new PrimaryKeyboardSelectedListener());

        // Seekbar vibrate control
        final SeekBar vibrateControl = view.findViewById(R.id.vibrate_intensity);
        // setProgress runs before the listener is attached, so the listener's own copy starts at
        // the stored value instead of learning it from onProgressChanged.
        vibrateControl.setProgress(vibrateValue);
        vibrateControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the stored value, so a touch that moves nothing stores it again.
            int progressChanged = vibrateValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Tracks every change, including ones not made by touch, but only
                // onStopTrackingTouch stores the value.
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stored once when the drag ends, so a change not made by touch stays unsaved
                // until the next touch ends. For example, dragging from 100 down to 40 writes 40
                // on release.
                prefs.edit().putInt("vibrate_value", progressChanged).apply();
            }
        });

        // Seekbar volume control
        final SeekBar volumeControl = view.findViewById(R.id.key_tone_vol);
        volumeControl.setProgress(volumeValue);
        volumeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Same pattern as vibration: starts at the stored volume and is written under
            // "volume_value", the key onCreate reads as PrefConstants.INT_VOLUME_VALUE.
            int progressChanged = volumeValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefs.edit().putInt("volume_value", progressChanged).apply();
            }
        });

        // Seekbar key height
        SeekBar keyHeightControl = view.findViewById(R.id.sb_key_height);
        keyHeightControl.setProgress(keyHeightValue);
        keyHeightControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts at the stored key height (default 50) and is saved under "key_height_value"
            // when the drag ends.
            int progressChanged = keyHeightValue;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChanged = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                prefs.edit().putInt("key_height_value", progressChanged).apply();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored name picks the spinner position, so "Kayah" selects 3. A name that matches no
        // case leaves the current selection unchanged.
        primaryKeyboard = prefs.getString("primary_keyboard", "Myanmar");

        switch (primaryKeyboard) {
            case "Myanmar":
                spnPrimaryKeyboard.setSelection(0);
                break;
            case "Shan":
                spnPrimaryKeyboard.setSelection(1);
                break;
            case "Mon":
                spnPrimaryKeyboard.setSelection(2);
                break;
            case "Kayah":
                spnPrimaryKeyboard.setSelection(3);
                break;
            case "Karen":
                spnPrimaryKeyboard.setSelection(4);
                break;
            case "Pa-Oh":
                spnPrimaryKeyboard.setSelection(5);
                break;

        }

        // Runs on every resume, so no current keyboard stays stored once this screen is shown.
        prefs.edit().remove(PrefConstants.STRING_CURRENT_KEYBOARD).apply();
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be SettingActivity, or the cast after this call throws ClassCastException.
        super.onAttach(activity);
        ((SettingActivity) activity).onSectionAttached(2);
    }

    private class PrimaryKeyboardSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Stores the name at the chosen position, so position 5 stores "Pa-Oh". A separate
            // edit then drops any stored current keyboard.
            prefs.edit().putString("primary_keyboard", keyboards.get(pos)).apply();
            prefs.edit().remove(PrefConstants.STRING_CURRENT_KEYBOARD).apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

}
