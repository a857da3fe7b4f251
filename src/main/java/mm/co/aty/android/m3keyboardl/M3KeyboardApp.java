package mm.co.aty.android.m3keyboardl;

import android.app.Application;

/**
 * The application object; the settings fragments reach it through getActivity().getApplication().
 */
public class M3KeyboardApp extends Application {
}
