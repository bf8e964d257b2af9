/*
 * Shows the nutrient values of one Food passed in through the starting Intent, and hands the
 * chosen amount back to the caller as a result. The base activity calls getContentView for the
 * layout and then init, which wires the top-bar back button and calls initView to read the Intent
 * extras and fill the views. Tapping add_food opens a WeightChoicDialog with this activity as its
 * listener. numInput, the top-bar back button and the hardware back key each end the activity with
 * result code 2, carrying "food_num" and the "position" extra echoed back as "id".
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.Food;
import com.solvivel.user.widget.WeightChoicDialog;

public class FoodDetailsActivity extends TopBarBaseActivity implements View.OnClickListener, WeightChoicDialog.OnNumInputListener {

    Food bean;
    private TextView food_name;
    private RatingBar food_index;
    private TextView food_eat;
    private TextView food_carb;
    private TextView food_fat;
    private TextView food_protein;
    private TextView food_energy;
    private TextView add_food;
    private WeightChoicDialog mDialog;
    /**
     * Index of the food in the caller's list, read from the "position" extra (default 0) and
     * returned unchanged as "id" so the caller knows which entry the result belongs to.
     */
    private int position;
    private static final int RESULTCODE = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.food_nutrient_information));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new TopBarBaseActivity.OnClickListener() {
            @Override
            public void onClick() {
                // A food_num of 0 tells the caller nothing was chosen, unlike numInput, which
                // returns the entered amount.
                Intent mIntent = new Intent();
                mIntent.putExtra("food_num", 0);
                mIntent.putExtra("id", position);
                setResult(RESULTCODE, mIntent);
                finish();
            }
        });
        initView();
    }

    private void initView() {
        food_name = (TextView) findViewById(R.id.food_name);
        add_food = (TextView) findViewById(R.id.add_food);
        food_index = (RatingBar) findViewById(R.id.food_index);
        add_food.setOnClickListener(this);
        // The caller must put the Food under this exact key, since the lines below call its
        // getters directly.
        bean = (Food) getIntent().getSerializableExtra(" Food");
        position = getIntent().getIntExtra("position", 0);
        food_name.setText(bean.getFood_name());
        food_index.setRating(Float.valueOf("0"));
        food_eat = (TextView) findViewById(R.id.food_eat);
        food_carb = (TextView) findViewById(R.id.food_carb);
        food_fat = (TextView) findViewById(R.id.food_fat);
        food_protein = (TextView) findViewById(R.id.food_protein);
        food_energy = (TextView) findViewById(R.id.food_energy);
        food_eat.setText(bean.getEat() + " %");
        food_carb.setText(bean.getCarb() + " g");
        food_fat.setText(bean.getFat() + " g");
        food_protein.setText(bean.getProtein() + " g");
        food_energy.setText(bean.getEnergy() + " kcal");
    }

    /*
     * 加载布局
     * @see com.solvivel.user.bases.TopBarBaseActivity#getContentView()
     */
    @Override
    protected int getContentView() {
        return R.layout.activity_food_details;
    }

    /*
     * 选中重量吧
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_food:
                // A new dialog is built on each tap and kept in mDialog so numInput can dismiss
                // it.
                mDialog = new WeightChoicDialog(this, bean);
                mDialog.onNumInput(this);
                mDialog.show();
                break;
        }
    }

    @Override
    public void numInput(int num) {
        mDialog.dismiss();
        Intent mIntent = new Intent();
        mIntent.putExtra("food_num", num);
        mIntent.putExtra("id", position);
        setResult(RESULTCODE, mIntent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is Android's back key code; like the top-bar button, this path reports food_num 0
        // before finishing.
        if (keyCode == 4) {
            Intent mIntent = new Intent();
            mIntent.putExtra("food_num", 0);
            mIntent.putExtra("id", position);
            setResult(RESULTCODE, mIntent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
