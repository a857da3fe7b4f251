/*
 * Loads the saved color, or the flat_background resource when none is saved, into three seek bars
 * and a preview, then repaints the preview on every bar change. The color button stores type
 * "color" with the mixed color. The image button opens the document picker, and a returned image's
 * URI is stored with type "image". Both paths write the type and its value in one edit and then
 * finish.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.SeekBar;

import mm.co.aty.android.m3keyboardl.R;
import mm.co.aty.android.m3keyboardl.constant.PrefConstants;

/**
 * Sets the Flat theme's keyboard background to a color mixed on three seek bars, or to an image
 * from the system's document picker. The keyboard service reads the choice at the next start of
 * input.
 */
public class FlatCustomThemeActivity extends Activity {

    /**
     * Request code matched in onActivityResult to tell the picker's result from any other.
     */
    private static final int REQUEST_IMAGE = 1;

    SharedPreferences prefs;
    View viewPreview;
    SeekBar sbRed, sbGreen, sbBlue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flat_custom_theme);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int color = prefs.getInt(PrefConstants.INT_BACKGROUND_COLOR,
                getResources().getColor(R.color.flat_background));

        viewPreview = findViewById(R.id.view_preview);
        sbRed = findViewById(R.id.sb_red);
        sbGreen = findViewById(R.id.sb_green);
        sbBlue = findViewById(R.id.sb_blue);
        // Color.red, green and blue each take one byte of the packed color: 0xFF3366CC gives 51,
        // 102 and 204. The alpha byte is dropped.
        sbRed.setProgress(Color.red(color));
        sbGreen.setProgress(Color.green(color));
        sbBlue.setProgress(Color.blue(color));
        viewPreview.setBackgroundColor(color);

        SeekBar.OnSeekBarChangeListener previewListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                viewPreview.setBackgroundColor(getPickedColor());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        // The listener is attached after the initial setProgress calls, so those don't fire it;
        // the preview got its first color directly above.
        sbRed.setOnSeekBarChangeListener(previewListener);
        sbGreen.setOnSeekBarChangeListener(previewListener);
        sbBlue.setOnSeekBarChangeListener(previewListener);

        findViewById(R.id.btn_use_color).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type and color go in one editor and one apply, so the keyboard never reads
                // "color" paired with a color from an earlier pick.
                prefs.edit().putString(PrefConstants.STRING_CUSTOM_KEYBOARD_BACKGROUND_TYPE, "color")
                        .putInt(PrefConstants.INT_BACKGROUND_COLOR, getPickedColor()).apply();
                finish();
            }
        });

        findViewById(R.id.btn_pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_OPEN_DOCUMENT returns a document URI whose read grant can be made
                // persistable, which onActivityResult relies on.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
    }

    private int getPickedColor() {
        // Color.rgb always gives an opaque color, so any alpha in the saved value is not carried
        // over.
        return Color.rgb(sbRed.getProgress(), sbGreen.getProgress(), sbBlue.getProgress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick, or any other request, leaves the activity open and the preferences
        // unchanged.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            // Kept so the keyboard can still read the image after this activity and a restart.
            getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            prefs.edit().putString(PrefConstants.STRING_CUSTOM_KEYBOARD_BACKGROUND_TYPE, "image")
                    .putString(PrefConstants.STRING_BACKGROUND_IMAGE_URI, uri.toString()).apply();
            finish();
        }
    }
}
