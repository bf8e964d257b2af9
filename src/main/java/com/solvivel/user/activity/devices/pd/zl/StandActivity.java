/*
 * Lets the user choose an inflation mode for a program and then opens stage selection for it. init
 * takes the program name from the intent, uses it as the title and wires three text buttons. It
 * fills the banner with two images chosen by the name. The two toggles set isInflation to "1" or
 * "2" and colour the chosen option green, and the start button passes the name and the current
 * isInflation to SelectStageActivity.
 */
package com.solvivel.user.activity.devices.pd.zl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.view.BannerView;

public class StandActivity extends TopBarBaseActivity implements View.OnClickListener {

    TextView tv_start;
    TextView tv_inflation;
    TextView tv_non_inflation;
    StandActivity mySelf = this;
    /**
     * Starts as "1", the value tv_inflation selects, so tapping start without touching either
     * toggle sends that mode.
     */
    String isInflation = "1";
    String name = "";
    BannerView banner;

    public static void go(Activity activity, String name) {
        Intent Intent = new Intent(activity, StandActivity.class);
        Intent.putExtra("name", name);
        activity.startActivity(Intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_stand;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        name = getIntent().getStringExtra("name");
        setTitle(name);
        setTopLeftButton(R.drawable.ic_return_titlt_text_color, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initView();
    }


    private void initView() {
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_start.setOnClickListener(this);
        tv_inflation = (TextView) findViewById(R.id.tv_inflation);
        tv_inflation.setOnClickListener(this);
        tv_non_inflation = (TextView) findViewById(R.id.tv_non_inflation);
        tv_non_inflation.setOnClickListener(this);
        banner = (BannerView) findViewById(R.id.banner);
        banner = (BannerView) findViewById(R.id.bannerView);
        banner.setOnBannerClickListener(new BannerView.OnBannerClickListener() {
            @Override
            public void OnBannerClicked(int pointId) {

            }
        });
        // Only these two exact names trigger a banner update. Any other name makes no update call.
        if (TextUtils.equals("盆底控尿功能评估", name)) {
            banner.update(new int[]{R.drawable.load_image_error, R.drawable.load_image_loading});
        } else if (TextUtils.equals("综合肌纤维功能评估", name)) {
            banner.update(new int[]{R.drawable.left_milk, R.drawable.left_milk_icon});
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start:
                // Passes the current selection. This screen stays open, so the user can come back,
                // change the mode and start again.
                SelectStageActivity.go(mySelf, name, isInflation);
                break;
            case R.id.tv_inflation:
                // The colours mirror isInflation: green for the chosen option, black for the
                // other.
                isInflation = "1";
                tv_inflation.setTextColor(getColor(R.color.green));
                tv_non_inflation.setTextColor(getColor(R.color.black));
                break;
            case R.id.tv_non_inflation:
                isInflation = "2";
                tv_non_inflation.setTextColor(getColor(R.color.green));
                tv_inflation.setTextColor(getColor(R.color.black));
                break;
        }
    }
}
