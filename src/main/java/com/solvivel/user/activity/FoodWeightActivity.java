/*
 * Shows a screen titled for food weight estimation, using the activity_food_nutrition layout, with
 * a top-bar button that simply finishes it; no result is returned to the caller.
 */
package com.solvivel.user.activity;

import android.os.Bundle;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;

/**
 * 食物重量估算
 */
public class FoodWeightActivity extends TopBarBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /*
     * 标题
     * @see com.solvivel.user.bases.TopBarBaseActivity#init(android.os.Bundle)
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("食物重量估算");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                // No setResult call comes first, so a caller started for a result receives
                // Android's default canceled code.
                finish();
            }
        });
    }

    /*
     * 加载布局
     * @see com.solvivel.user.bases.TopBarBaseActivity#getContentView()
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_food_nutrition;
    }

}
