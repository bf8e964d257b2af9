/*
 * Detail screen for a seasonal wellness entry: sets the title and a back button that finishes the
 * activity, then shows the text passed in the "desc" intent extra in a single TextView.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;

/**
 * 节气养生详情
 */
public class SolarTermRegimenActivity extends TopBarBaseActivity {


    @Override
    protected int getContentView() {
        return R.layout.activity_jqys_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle bundle) {
        setTitle(getString(R.string.jqys));

        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        TextView content = (TextView) findViewById(R.id.appwidget_text);
        // The text comes only from the launching intent; a missing "desc" extra yields null, which
        // leaves the view empty.
        content.setText(getIntent().getStringExtra("desc"));
    }
}
