/*
 * Shows two setup rows for the keyboard: whether its input method is enabled in system settings,
 * and whether its service is running. Each row has a checkbox and a valid or invalid background.
 * onResume reads both states fresh from the system. A local broadcast receiver, built in
 * onCreateView and registered only between onStart and onStop, updates the running row as changes
 * are reported. Tapping the first row opens the system input method settings, and tapping the
 * second opens the input method picker.
 */
package mm.co.aty.android.m3keyboardl.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.activity.SettingActivity;
import mm.co.aty.android.m3keyboardl.service.M3KeyboardService;
import mm.co.aty.android.m3keyboardl.util.CommonUtil;

public class SettingFragment extends Fragment {

    /**
     * These views are assigned in onCreateView and later read by onResume and by the receiver.
     */
    CheckBox chkLanguageAndInput, chkCurrentKeyboard;
    RelativeLayout rlLanguageAndInput, rlCurrentKeyboard;
    BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        chkLanguageAndInput = view.findViewById(R.id.chk_input);
        chkCurrentKeyboard = view.findViewById(R.id.chk_keyboard);

        rlLanguageAndInput = view.findViewById(R.id.rl_language_and_input);
        rlLanguageAndInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                startActivity(intent);
            }
        });

        rlCurrentKeyboard = view.findViewById(R.id.rl_current_keyboard);
        rlCurrentKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.showInputDialog(getActivity());
            }
        });

        // The receiver is only created here and is registered in onStart, which the fragment
        // lifecycle runs after onCreateView, so the view fields it touches are already set.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the running extra counts as not running and gives the row
                // the invalid background.
                boolean isRunning = intent.getBooleanExtra("running", false);
                chkCurrentKeyboard.setChecked(isRunning);
                if (isRunning) {
                    rlCurrentKeyboard.setBackgroundResource(R.drawable.tab_background);
                } else {
                    rlCurrentKeyboard.setBackgroundResource(R.drawable.tab_invalid_background);
                }
            }
        };

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registration is paired with the unregister in onStop, so updates arrive only while the
        // fragment is started. Broadcasts sent in between are missed, and onResume makes up for
        // that by reading the state again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,
                new IntentFilter("keyboardRunning"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onStop();
    }


    @Override
    public void onResume() {
        super.onResume();

        // The two checks are independent: one searches the enabled input method list by label, the
        // other searches running services by class name.
        boolean isCheckedKeyboard = CommonUtil.isCheckedM3Keyboard(getActivity());
        boolean isSelectedKeyboard = CommonUtil.isServiceRunning(getActivity(), M3KeyboardService.class.getName());

        chkLanguageAndInput.setChecked(isCheckedKeyboard);
        chkCurrentKeyboard.setChecked(isSelectedKeyboard);

        if (!isCheckedKeyboard) {
            rlLanguageAndInput.setBackgroundResource(R.drawable.tab_invalid_background);
        } else {
            rlLanguageAndInput.setBackgroundResource(R.drawable.tab_background);
        }

        if (!isSelectedKeyboard) {
            rlCurrentKeyboard.setBackgroundResource(R.drawable.tab_invalid_background);
        } else {
            rlCurrentKeyboard.setBackgroundResource(R.drawable.tab_background);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The host activity must be a SettingActivity, since any other host makes the cast below
        // throw ClassCastException.
        super.onAttach(activity);
        ((SettingActivity) activity).onSectionAttached(4);
    }
}
