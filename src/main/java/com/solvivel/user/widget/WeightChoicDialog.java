/*
 * Shows a food-portion dialog whose layout is picked from the food's container code. The user
 * gives a weight either by ticking one of three preset sizes or by typing grams. The constructor
 * builds everything through initView. onClick then switches between the two input modes, keeps the
 * three check boxes mutually exclusive through selectView, and works out a gram value on confirm.
 * The mode is held in isChecked and read only on confirm, and the result reaches the caller only
 * through the listener set with onNumInput.
 */
package com.solvivel.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.FoodWeightActivity;
import com.solvivel.user.bean.Food;
import com.solvivel.user.utils.ToastTools;

import java.util.ArrayList;
import java.util.List;

public class WeightChoicDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private Food Food;
    private LinearLayout weight_layout;
    private LinearLayout food_container_choice;
    private TextView container_text;
    private TextView grams_text;
    private ImageView container_img;
    private ImageView grams_img;
    private ImageView food_weight_estimation;
    private RelativeLayout food_container_layout;
    private RelativeLayout food_grams_layout;
    private RelativeLayout food_grams_edit;
    private EditText food_weight_editext;
    private TextView food_make_true;
    /**
     * Container rows, in the same small, medium, large order as viewlist; filled once in initView.
     */
    private List<RelativeLayout> list = new ArrayList<>();
    /**
     * The three size check boxes in small, medium, large order; selectView and the confirm loop
     * both walk it, and the confirm loop maps each box back to a Food weight by identity.
     */
    private List<CheckBox> viewlist = new ArrayList<>();

    private CheckBox container_view;
    private CheckBox container1_view;
    private CheckBox container2_view;
    private RelativeLayout container_layout;
    private RelativeLayout container1_layout;
    private RelativeLayout container2_layout;
    private TextView tv_small;
    private TextView tv_medium;
    private TextView tv_large;
    /**
     * True while the preset-size mode is shown, false in typed-grams mode; it starts true to match
     * the default highlighting set in initView, and it decides which input the confirm button
     * reads.
     */
    private boolean isChecked = true;
    private OnNumInputListener mListener;
    /**
     * Gram result of the last confirm; reset to 0 at each confirm, and 0 is treated as no value.
     */
    private int num = 0;

    public WeightChoicDialog(Context context,Food Food) {
        super(context);
        this.context=context;
        this.Food=Food;
        // initView needs Food already assigned, since it switches on the container code and reads
        // the three weights.
        initView();
    }

    private void initView() {
        // The container code picks one of four layouts; the lookups below use a single set of ids
        // for every case, so each layout must provide them all.
        switch (Food.getContainer()){
            case 1://碗
                setContentView(R.layout.dialog_weight_choice_wan);
                break;
            case 2://勺子
                setContentView(R.layout.dialog_weight_choice_shaozi);
                break;
            case 3://盘子
                setContentView(R.layout.dialog_weight_choice_panzi);
                break;
            case 4://瓶子
                setContentView(R.layout.dialog_weight_choice_pingzi);
                break;
            default:
                break;
        }
        tv_small = (TextView)findViewById(R.id.tv_small);
        tv_medium = (TextView)findViewById(R.id.tv_medium);
        tv_large = (TextView)findViewById(R.id.tv_large);

        // Each label is the weight number followed by the gram unit, so a small weight of 150
        // shows as 150克.
        tv_small.setText(Food.getSmallWeight()+"克");
        tv_medium.setText(Food.getMediumWeight()+"克");
        tv_large.setText(Food.getLargeWeight()+"克");

        weight_layout = (LinearLayout)findViewById(R.id.weight_layout);
        weight_layout.setBackgroundDrawable(new ColorDrawable(0x00FF00));//透明背景色
        food_container_choice = (LinearLayout)findViewById(R.id.food_container_choice);
        food_container_layout = (RelativeLayout) findViewById(R.id.food_container_layout);
        food_grams_layout = (RelativeLayout) findViewById(R.id.food_grams_layout);
        food_grams_edit = (RelativeLayout) findViewById(R.id.food_grams_edit);
        container_text = (TextView) findViewById(R.id.container_text);
        grams_text = (TextView) findViewById(R.id.grams_text);
        container_img = (ImageView) findViewById(R.id.container_img);
        grams_img = (ImageView) findViewById(R.id.grams_img);
        food_weight_estimation = (ImageView) findViewById(R.id.food_weight_estimation);
        food_make_true = (TextView) findViewById(R.id.food_make_true);
        food_weight_editext = (EditText)findViewById(R.id.food_weight_editext);
        //多选按钮
        container_view = (CheckBox) findViewById(R.id.container_view);
        container1_view = (CheckBox) findViewById(R.id.container1_view);
        container2_view = (CheckBox) findViewById(R.id.container2_view);

        viewlist.add(container_view);
        viewlist.add(container1_view);
        viewlist.add(container2_view);

        //多选内容布局
        container_layout = (RelativeLayout) findViewById(R.id.container_layout);
        container1_layout = (RelativeLayout) findViewById(R.id.container1_layout);
        container2_layout = (RelativeLayout) findViewById(R.id.container2_layout);
        //添加集合
        list.add(container_layout);
        list.add(container1_layout);
        list.add(container2_layout);


        // Only the boxes themselves get this listener, not their rows, so tapping a row outside
        // its box does not select it.
        container_view.setOnClickListener(this);
        container1_view.setOnClickListener(this);
        container2_view.setOnClickListener(this);
        food_weight_estimation.setOnClickListener(this);

        //默认“容器”文字为红色，图标可见；“克数”文字为黑色，图标隐藏
        container_text.setTextColor(context.getResources().getColor(R.color.colorRed));//设置红色
        grams_text.setTextColor(context.getResources().getColor(R.color.colorblack_80));//设置黑色80%透明度
        container_img.setVisibility(View.VISIBLE);
        grams_img.setVisibility(View.GONE);
        // The grams input row starts hidden, so the dialog opens in preset-size mode, matching
        // isChecked = true.
        food_grams_edit.setVisibility(View.GONE);

        food_container_layout.setOnClickListener(this);
        food_grams_layout.setOnClickListener(this);
        food_make_true.setOnClickListener(this);


        // 设置window属性
        Window window = getWindow();
        window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(0x00FF00));//默认透明背景色

    }

    //单击事件
    @Override
    public void onClick(View view) {
        // One handler serves every clickable view, and the view id picks the action.
        int id= view.getId();
        switch (id){
            // A tap routes through selectView, so the tapped box ends up checked even when the tap
            // itself unchecked it, and the other two are cleared.
            case R.id.container_view:
                selectView(container_view);
                break;

            case R.id.container1_view:
                selectView(container1_view);
                break;
            case R.id.container2_view:
                selectView(container2_view);
                break;

            // Switches to preset-size mode: highlights the container tab, hides the grams input,
            // shows the size choices and sets isChecked so confirm reads the check boxes; typed
            // text is kept, only hidden.
            case R.id.food_container_layout:
                container_text.setTextColor(context.getResources().getColor(R.color.colorRed));//设置红色
                grams_text.setTextColor(context.getResources().getColor(R.color.colorblack_80));//设置黑色80%透明度
                container_img.setVisibility(View.VISIBLE);
                grams_img.setVisibility(View.GONE);
                food_grams_edit.setVisibility(View.GONE);
                food_container_choice.setVisibility(View.VISIBLE);
                isChecked = true;
                break;
            // Mirror of the case above for typed grams; the check boxes keep their state while
            // hidden.
            case R.id.food_grams_layout:
                container_text.setTextColor(context.getResources().getColor(R.color.colorblack_80));//设置黑色80%透明度
                grams_text.setTextColor(context.getResources().getColor(R.color.colorRed));//设置红色
                container_img.setVisibility(View.GONE);
                grams_img.setVisibility(View.VISIBLE);
                food_grams_edit.setVisibility(View.VISIBLE);
                food_container_choice.setVisibility(View.GONE);
                isChecked = false;
                break;
            case R.id.food_weight_estimation://食物称重

                // Opens the weighing screen as a new activity from the dialog's context; the
                // dialog stays open and receives no result from it here.
                Intent intent = new Intent(context, FoodWeightActivity.class);
                context.startActivity(intent);
                break;
            case R.id.food_make_true:
                // num is cleared first so a value from an earlier confirm cannot carry into this
                // one.
                num = 0;
                if(isChecked){
                    // When only one box is checked, exactly one branch sets num; for example, with
                    // the medium box checked num becomes Food.getMediumWeight(). With none
                    // checked, num stays 0.
                    for (int i = 0; i < viewlist.size() ; i++) {
                        if(viewlist.get(i).isChecked()){
                            if(viewlist.get(i)==container_view){
                                num=Food.getSmallWeight();
                            }else if(viewlist.get(i)==container1_view){
                                num=Food.getMediumWeight();
                            }else if(viewlist.get(i)==container2_view){
                                num=Food.getLargeWeight();
                            }
                        }
                    }
                }else{
                    // Integer.valueOf parses the text as a base-10 int, so "250" gives 250.
                    if(!TextUtils.isEmpty(food_weight_editext.getText().toString())){
                        num=Integer.valueOf(food_weight_editext.getText().toString());
                    }else{
                        // num stays 0 on this path, so with a listener set the zero check below
                        // shows the same message again.
                        ToastTools.showShort(context,"食物质量不能为空!");
                    }
                }

                // The listener only receives non-zero values, and without a listener this block
                // reports nothing. This class does not dismiss the dialog in either case.
                if (mListener != null) {
                    if (num != 0) {
                        mListener.numInput(num);
                    } else {
                        ToastTools.showShort(context,"食物质量不能为空!");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the given box and clears the other two, comparing by reference; a box that is not in
     * viewlist leaves all three unchecked.
     */
    public void selectView(CheckBox ch){
        for (int i = 0; i < viewlist.size() ; i++) {
            if(viewlist.get(i)==ch){
                viewlist.get(i).setChecked(true);
            }else{
                viewlist.get(i).setChecked(false);
            }
        }
    }
    /**
     * 设置数量change 监听
     * @param mListener
     */
    public void onNumInput(OnNumInputListener mListener) {
        // Holds a single listener: a later call replaces the earlier one, and passing null turns
        // reporting off.
        this.mListener = mListener;
    }


    /**
     * 数量对外接口
     *
     */
    public interface OnNumInputListener {
        /**
         * Receives the confirmed weight in grams, which is never zero.
         */
        void numInput(int num);
    }

}
