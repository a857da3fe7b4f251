/*
 * Shows an editable text and, on either button, runs it through an ICU Transliterator with the
 * chosen transform id, showing the output below. The input field itself is never changed. The
 * initial text comes from the starting intent's "text" extra.
 */
package mm.co.aty.android.m3keyboardl.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ibm.icu.text.Transliterator;

import mm.co.aty.android.m3keyboardl.R;

/**
 * Converts text between Zawgyi and Unicode. UnicodeConverterService opens it with copied Myanmar
 * text in the "text" extra; its notification opens it empty.
 */
public class ConverterActivity extends Activity {

    private EditText etText;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_converter);

        etText = findViewById(R.id.et_text);
        tvResult = findViewById(R.id.tv_result);
        // getStringExtra gives null when the extra is absent, and TextView.setText shows null as
        // an empty field.
        etText.setText(getIntent().getStringExtra("text"));

        findViewById(R.id.btn_zawgyi_to_unicode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert("Zawgyi-my");
            }
        });
        findViewById(R.id.btn_unicode_to_zawgyi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convert("my-Zawgyi");
            }
        });
    }

    private void convert(String transformId) {
        // The transform is looked up on each press rather than cached; the result replaces
        // whatever tvResult showed before.
        tvResult.setText(Transliterator.getInstance(transformId).transliterate(etText.getText().toString()));
    }
}
