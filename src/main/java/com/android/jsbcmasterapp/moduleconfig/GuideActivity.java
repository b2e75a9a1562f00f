/*
 * Inflates the guide layout by resource name and waits for one tap on its start button.
 */
package com.android.jsbcmasterapp.moduleconfig;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.jsbcmasterapp.Res;
import com.android.jsbcmasterapp.utils.Utils;

/** The guide: Start marks it seen for this version and opens the home screen. */
public class GuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.getLayoutID("guide"));
        findViewById(Res.getWidgetID("start_btn")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the version code under guide_init; WelcomeTest expects 3 here and a
                // direct home start afterwards.
                Utils.saveIntData(GuideActivity.this, "guide_init", Utils.obtainVersionCode(GuideActivity.this));
                // Forwards the incoming pushdata, null if absent, so the home screen still
                // receives it.
                startActivity(new Intent(GuideActivity.this, MainActivity.class)
                        .putExtra("pushdata", getIntent().getStringExtra("pushdata")));
                finish();
            }
        });
    }
}
