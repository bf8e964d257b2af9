/*
 * Centered popup that asks for a food weight and hands it back through an OnInputConfirmListener.
 * onCreate wires the views: the question icon opens FoodWeightActivity, and the submit text runs
 * saveFoodWeight. saveFoodWeight checks the entered number before it calls the listener and
 * dismisses. The dialog is capped at 80% of the library's default maximum width.
 */
package com.solvivel.user.pop;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.FoodWeightActivity;
import com.solvivel.user.bean.Food;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class FoodWeightPopup extends CenterPopupView {

    private ImageView ivFoodWhy;
    private EditText etFoodWeight;
    private TextView tvSubmit;
    OnInputConfirmListener onConfirmListener;
    Context context;
    Food food;
    /**
     * Holds the last value parsed by saveFoodWeight; starts at 0.
     */
    int foodWeight = 0;

    public FoodWeightPopup(@NonNull Context context, Food food) {
        super(context);
        this.food = food;
        this.context = context;
    }

    /**
     * Must be set before submit; without it a valid weight leaves the popup open.
     */
    public void setOnConfirmListener(OnInputConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_weight_choice_wan;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected int getPopupHeight() {
        return 0;
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
    }

    private void initView() {
        ivFoodWhy = findViewById(R.id.iv_food_why);
        ivFoodWhy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, FoodWeightActivity.class);
                context.startActivity(intent);
            }
        });
        etFoodWeight = findViewById(R.id.et_food_weight);
        tvSubmit = findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFoodWeight();
            }
        });
    }


    /**
     * Accepts only a positive integer: " 150 " trims to "150", parses to 150, and the string "150"
     * is passed to the listener. An input of "" or "0" instead shows a toast asking for the
     * weight.
     */
    private void saveFoodWeight() {
        String weight = etFoodWeight.getText().toString().trim();
        if (!TextUtils.isEmpty(weight)) {
            foodWeight = Integer.valueOf(weight);
            if (foodWeight > 0) {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(weight);
                    dismiss();
                }
            } else {
                ToastTools.showShort(context, "请填写食物重量");
            }
        } else {
            ToastTools.showShort(context, "请填写食物重量");
        }
    }


    @Override
    protected int getMaxWidth() {
        // E.g. a default maximum of 1000 px becomes 800 px.
        return (int) (super.getMaxWidth() * 0.8f);
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }

}
