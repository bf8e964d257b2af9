/*
 * Shows the user's daily calorie target and how it splits into three parts. The target comes from
 * a cached value in Constant or, failing that, from FormulaUtils using the stored "bmr" preference
 * and Constant's pregnancy and moment fields. init sets the title and back button, then initView
 * does all the work once.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.ToastTools;

public class HealthRangeActivity extends TopBarBaseActivity {

    HealthRangeActivity mySelf = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.personal_health_range));
        setTopLeftButton(R.drawable.ic_return_white_24dp,
                new TopBarBaseActivity.OnClickListener() {

                    @Override
                    public void onClick() {
                        finish();
                    }
                });
        initView();
    }

    private TextView wan_kcal;
    private TextView zao_kcal;
    private TextView zhong_kcal;
    private TextView zong_kcal;

    /**
     * Binds the views only after the guard passes, so on the early return the four TextViews stay
     * null and the screen shows its layout defaults.
     */
    private void initView() {
        String bmr = MSharePrefsUtil.getStringPrefs("bmr", HealthRangeActivity.this, "solvivel_login_save");
        if (TextUtils.isEmpty(bmr) || TextUtils.isEmpty(Constant.pregnancy)) {
            ToastTools.showShort(mySelf, "请先完善个人信息！");
            return;
        }
        zao_kcal = (TextView) findViewById(R.id.zao_kcal);
        zhong_kcal = (TextView) findViewById(R.id.zhong_kcal);
        wan_kcal = (TextView) findViewById(R.id.wan_kcal);
        zong_kcal = (TextView) findViewById(R.id.zong_kcal);
        String kcal_demand;
        // A non-empty cached Constant.kcal_demand wins; otherwise the requirement is computed and
        // not written back.
        if (!TextUtils.isEmpty(Constant.kcal_demand)) {
            kcal_demand = Constant.kcal_demand;
        } else {
            //孕期的值
            if (TextUtils.isEmpty(Constant.moment_type)) {
                // Replaces a null or empty moment_type with "" before it is passed to the formula.
                Constant.moment_type = "";
            }
            if (TextUtils.isEmpty(Constant.pregnancy)) {
                Constant.pregnancy = "无";
            }
            kcal_demand = FormulaUtils.getRequirement(Constant.moment_type, Constant.pregnancy, bmr);
        }
        if (!TextUtils.isEmpty(kcal_demand)) {
            zong_kcal.setText(kcal_demand);
            // The total must parse as an int or this throws; for 1850 the 30% share is 55500 / 100
            // = 555 (integer division), and the remainder is 1850 - 2 × 555 = 740.
            int zao_num = (Integer.parseInt(kcal_demand) * 30) / 100;
            int wan_num = Integer.parseInt(kcal_demand) - zao_num * 2;
            int zhong_num = zao_num;
            // zao_kcal and wan_kcal show the 30% share (555), while zhong_kcal shows the remainder
            // (740).
            zao_kcal.setText("" + zao_num);
            zhong_kcal.setText("" + wan_num);
            wan_kcal.setText("" + zhong_num);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_health_range;
    }
}
