/*
 * Builds a centred screen in code: a title, then the limit text, then a button that finishes the
 * Activity. The limit text comes from the dc_view extra, or from a default string when that extra
 * is missing or empty. Touching outside the window does not close it, so the button or the back
 * key are the ways out.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.proxy.R;

/**
 * Opened by the data SDK's heartbeat when a tourist reaches the play-time limit (extras: dc_action,
 * dc_view, intent = "touristLimit"). Shows the limit text the server sent in dc_view and closes on
 * its button.
 */
public class TouristActivity extends Activity {
    public static final String EXTRA_VIEW = "dc_view";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String limitText = getIntent().getStringExtra(EXTRA_VIEW);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 24 dp to pixels using the display density, for example 72 px at density 3.0.
        // The value is reused for the root padding and for the limit text's vertical padding.
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(R.string.data_tourist_title);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView limitView = new TextView(this);
        // TextUtils.isEmpty treats a missing extra (null) and an empty string alike, so both show
        // the default text.
        limitView.setText(TextUtils.isEmpty(limitText) ? getString(R.string.data_tourist_default_limit) : limitText);
        limitView.setGravity(Gravity.CENTER);
        limitView.setPadding(0, padding, 0, padding);
        root.addView(limitView);

        Button okButton = new Button(this);
        okButton.setText(R.string.data_tourist_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(okButton);

        setContentView(root);
        // Without this, a tap outside a floating window would finish the Activity before the text
        // is read.
        setFinishOnTouchOutside(false);
    }
}
