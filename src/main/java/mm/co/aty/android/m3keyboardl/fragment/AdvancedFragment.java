/*
 * Settings screen for the converter, Zawgyi text, typing method and keyboard theme, backed by the
 * default shared preferences. onCreate loads stored values. onCreateView inflates the layout and
 * wires each switch, checkbox and spinner so that a change is written at once with apply().
 * onResume rereads the stored values and pushes them back into the widgets. The converter switch
 * also starts or stops the clipboard monitor through CommonUtil, and the theme editor row, which
 * opens FlatCustomThemeActivity when tapped, is visible only while theme position 1 is chosen.
 */
package mm.co.aty.android.m3keyboardl.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mm.co.aty.android.m3keyboardl.M3KeyboardApp;
import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.activity.FlatCustomThemeActivity;
import mm.co.aty.android.m3keyboardl.activity.SettingActivity;
import mm.co.aty.android.m3keyboardl.constant.PrefConstants;
import mm.co.aty.android.m3keyboardl.util.CommonUtil;
import mm.co.aty.android.m3keyboardl.util.KeyboardThemesUtil;

public class AdvancedFragment extends Fragment {
    /**
     * Display names for the typing method spinner. A stored typing method is a position in this
     * list, so 0 means "Unicode Default" and 1 means "Real Myanmar".
     */
    List<String> typingMethods;
    int typingMethod;
    int keyboardTheme;
    /**
     * Not loaded in onCreate, so it stays false until onResume reads the converter preference.
     */
    boolean isConverterOn;
    boolean isAutoStart;
    boolean isZawgyiTextOn;
    SharedPreferences prefs;
    Switch swConverter;
    Switch swZawgyiText;
    CheckBox checkConverter;
    Spinner spnTypingMethod;
    Spinner spnKeyboardTheme;
    LinearLayout llThemeEditor;
    TextView tvNotAvailable;

    M3KeyboardApp application;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        isAutoStart = prefs.getBoolean(PrefConstants.BOOLEAN_CONVERTER_AUTO_START, true);
        isZawgyiTextOn = prefs.getBoolean(PrefConstants.BOOLEAN_ZAWGYI_TEXT, false);
        typingMethod = prefs.getInt(PrefConstants.INT_TYPING_METHOD, 0);
        keyboardTheme = prefs.getInt(PrefConstants.INT_KEYBOARD_THEME, 0);
        // Requires the hosting application to be M3KeyboardApp, or this cast throws
        // ClassCastException.
        application = (M3KeyboardApp) getActivity().getApplication();

        typingMethods = new ArrayList<>();
        typingMethods.add("Unicode Default");
        typingMethods.add("Real Myanmar");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_advanced, container, false);

        tvNotAvailable = view.findViewById(R.id.tv_not_available);

        swConverter = view.findViewById(R.id.sw_converter);
        // On first creation isConverterOn is still false, so the switch starts unchecked and
        // onResume sets its real state.
        swConverter.setChecked(isConverterOn);
        swConverter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked fires this listener whenever the state actually changes, including
                // the change made from onResume. With the default of true, that first resume
                // stores true again and starts the monitor.
                if (swConverter.isChecked()) {
                    // Writes the same key that onResume reads as PrefConstants.BOOLEAN_CONVERTER.
                    prefs.edit().putBoolean("converter", true).apply();
                    CommonUtil.startClipboardMonitor(getActivity());
                } else {
                    prefs.edit().putBoolean("converter", false).apply();
                    CommonUtil.stopClipboardMonitor(getActivity());
                }
            }
        });

        swZawgyiText = view.findViewById(R.id.sw_zawgyi_text);
        // Set only from the value read in onCreate, because onResume does not reread this key.
        swZawgyiText.setChecked(isZawgyiTextOn);
        swZawgyiText.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (swZawgyiText.isChecked()) {
                    prefs.edit().putBoolean("zawgyi_text", true).apply();
                } else {
                    prefs.edit().putBoolean("zawgyi_text", false).apply();
                }
            }
        });

        checkConverter = view.findViewById(R.id.check_converter);
        checkConverter.setChecked(isAutoStart);
        checkConverter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the checkbox state directly. onResume writes the stored state back, which
                // fires this listener only if it differs.
                prefs.edit().putBoolean("converter_auto_start", checkConverter.isChecked()).apply();
            }
        });

        //Typing Method Spinner
        spnTypingMethod = view.findViewById(R.id.spn_typing_method);
        ArrayAdapter<String> typingMethodsAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, typingMethods);
        typingMethodsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnTypingMethod.setAdapter(typingMethodsAdapter);
        spnTypingMethod.setOnItemSelectedListener(new TypingMethodSelectedListener());

        spnKeyboardTheme = view.findViewById(R.id.spn_keyboard_theme);
        ArrayAdapter<String> keyboardThemesAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, KeyboardThemesUtil.getKeyboardThemes());
        keyboardThemesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnKeyboardTheme.setAdapter(keyboardThemesAdapter);
        spnKeyboardTheme.setOnItemSelectedListener(new KeyboardThemeSelectedListener());

        llThemeEditor = view.findViewById(R.id.ll_theme_editor);
        llThemeEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FlatCustomThemeActivity.class));
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Converter, auto-start, typing method and theme are reread on every resume so changes
        // made elsewhere show.
        isConverterOn = prefs.getBoolean(PrefConstants.BOOLEAN_CONVERTER, true);
        isAutoStart = prefs.getBoolean(PrefConstants.BOOLEAN_CONVERTER_AUTO_START, true);
        typingMethod = prefs.getInt(PrefConstants.INT_TYPING_METHOD, 0);
        keyboardTheme = prefs.getInt(PrefConstants.INT_KEYBOARD_THEME, 0);

        tvNotAvailable.setVisibility(View.GONE);
        swConverter.setEnabled(true);
        checkConverter.setEnabled(true);
        swZawgyiText.setEnabled(true);
        spnTypingMethod.setEnabled(true);
        spnKeyboardTheme.setEnabled(true);

        swConverter.setChecked(isConverterOn);
        checkConverter.setChecked(isAutoStart);
        spnTypingMethod.setSelection(typingMethod);
        spnKeyboardTheme.setSelection(keyboardTheme);

        // Mirrors KeyboardThemeSelectedListener, so the editor row matches the stored theme even
        // before any selection event arrives.
        if (keyboardTheme == 1) {
            llThemeEditor.setVisibility(View.VISIBLE);
        } else {
            llThemeEditor.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host must be SettingActivity, or the cast after this call throws ClassCastException.
        super.onAttach(activity);
        ((SettingActivity) activity).onSectionAttached(3);
    }

    /**
     * Saves the chosen theme position and toggles the editor row; position 1 is the only one that
     * shows it.
     */
    private class KeyboardThemeSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            prefs.edit().putInt(PrefConstants.INT_KEYBOARD_THEME, pos).apply();
            if (pos == 1) {
                llThemeEditor.setVisibility(View.VISIBLE);
            } else {
                llThemeEditor.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

    /**
     * Saves the chosen typing method as its list position, so choosing "Real Myanmar" stores 1.
     */
    private class TypingMethodSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            prefs.edit().putInt(PrefConstants.INT_TYPING_METHOD, pos).apply();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    }

}
