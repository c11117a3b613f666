/*
 * Reads the count once in onCreate, shows it in the bundled bold font, and finishes on the back
 * button to return to the previous screen.
 */
package com.taltefen;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * Shows how many apps PowerBoostActivity boosted, passed as the extra "nb".
 */
public class PowerBoostCleanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_boost_clean);
        // Typeface.createFromAsset fails at runtime if the font file is absent from assets.
        Typeface font_bold = Typeface.createFromAsset(getResources().getAssets(), "Roboto-Bold.ttf");
        TextView total = (TextView) findViewById(R.id.total);
        total.setTypeface(font_bold);
        // The count is 0 when the extra is missing. Appending "" makes it text, since setText(int)
        // would treat the number as a string resource id.
        total.setText(getIntent().getIntExtra("nb", 0) + "");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
