/*
 * Shows one food in a centred popup with its name, optional nutrition values and a seekbar for the
 * weight eaten, and returns the chosen weight to a listener on confirm. Callers set the food, the
 * details flag and the listener before the popup is created, because onCreate runs initView and
 * then initData, and both read them. Two images are fetched over HTTP: one fills a fixed
 * background and the other is clipped from the left so that its visible width follows the seekbar.
 * The seekbar stays disabled until both image requests have finished, whether they succeed or
 * fail.
 */
package com.solvivel.user.activity.food;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.FoodWeightActivity;
import com.solvivel.user.bean.Food;
import com.solvivel.user.utils.ToastTools;
import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.core.CenterPopupView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class SelectFoodPopup extends CenterPopupView {

    private LinearLayout llFoodDetails;
    private TextView foodName;
    private TextView text1;
    private TextView foodEat;
    private TextView text2;
    private TextView foodCarb;
    private TextView text3;
    private TextView foodFat;
    private TextView text4;
    private TextView foodProtein;
    private TextView text5;
    private TextView foodEnergy;
    private TextView tvFoodName;
    private TextView tvFoodWeightName;
    private TextView tvFoodWeight;
    private ImageView ivA;
    private ImageView iv_q;
    private ImageView ivShow;
    private TextView tvCancel;
    private TextView tvConfirm;
    private SeekBar seekbar;
    /**
     * Read by initView and initData during creation, so changing it after the popup is built has
     * no effect on what is shown.
     */
    boolean showDetails = true;
    String msg = "";
    /**
     * Completion flags for the default-image and check-image requests. Each is set in both the
     * success and error callbacks, and the seekbar is enabled only when both are true.
     */
    boolean showa = false;
    boolean showb = false;
    Context context;

    public SelectFoodPopup(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.xpopup_select_food_msg;
    }

    protected int getPopupHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    public void setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
    }

    SelectFoodListener selectFoodListener;

    public void setSelectFoodListener(SelectFoodListener selectFoodListener) {
        this.selectFoodListener = selectFoodListener;
    }

    /**
     * initData dereferences this without a check, so it must be set before the popup is created.
     */
    Food food;

    public void setFood(Food food) {
        this.food = food;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    protected void onCreate() {
        // initView must run first because initData writes into the views it looks up and relies on
        // the seekbar listener order set up there.
        super.onCreate();
        initView();
        initData();
    }

    private void initView() {
        llFoodDetails = (LinearLayout) findViewById(R.id.ll_food_details);
        foodName = (TextView) findViewById(R.id.food_name);
        iv_q = (ImageView) findViewById(R.id.iv_q);
        iv_q.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts FoodWeightActivity from the popup's context, and nothing from that
                // activity is read back here.
                Intent qrIntent = new Intent(context, FoodWeightActivity.class);
                context.startActivity(qrIntent);
            }
        });
        text1 = (TextView) findViewById(R.id.text_1);
        foodEat = (TextView) findViewById(R.id.food_eat);
        text2 = (TextView) findViewById(R.id.text_2);
        foodCarb = (TextView) findViewById(R.id.food_carb);
        text3 = (TextView) findViewById(R.id.text_3);
        foodFat = (TextView) findViewById(R.id.food_fat);
        text4 = (TextView) findViewById(R.id.text_4);
        foodProtein = (TextView) findViewById(R.id.food_protein);
        text5 = (TextView) findViewById(R.id.text_5);
        foodEnergy = (TextView) findViewById(R.id.food_energy);
        tvFoodName = (TextView) findViewById(R.id.tv_food_name);
        tvFoodWeightName = (TextView) findViewById(R.id.tv_food_weight_name);
        tvFoodWeight = (TextView) findViewById(R.id.tv_food_weight);
        ivA = (ImageView) findViewById(R.id.iv_a);
        ivShow = (ImageView) findViewById(R.id.iv_show);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);

        // 为取消按钮设置点击事件
        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 为确定按钮设置点击事件
        tvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFoodWeight();
            }
        });

        // Hiding both the container and each value view keeps the nutrition area collapsed, and
        // initData skips filling these views in the same case.
        if (!showDetails) {
            llFoodDetails.setVisibility(GONE);
            foodEat.setVisibility(GONE);
            foodCarb.setVisibility(GONE);
            foodFat.setVisibility(GONE);
            foodProtein.setVisibility(GONE);
            foodEnergy.setVisibility(GONE);
        }

    }


    /**
     * Parses the weight text, which either came from the food's stored number or was written by
     * the seekbar listener. On a positive value, it writes the weight into the shared Food object
     * before notifying the listener and closing.
     */
    private void saveFoodWeight() {
        // 获取用户输入的食物重量
        float weightValue = Float.valueOf(tvFoodWeight.getText().toString());
        if (weightValue > 0) {
            // 设置食物的重量
            food.setNumber(weightValue);

            // 调用接口方法传递值
            if (selectFoodListener != null) {
                selectFoodListener.onConfirm(food);
            }

            // 关闭对话框
            dismiss();
        } else {
            ToastTools.showShort(context, "");
        }
    }


    private void initData() {
        // Resets the completion flags so that a new creation waits again for both image requests.
        showa = false;
        showb = false;
        String str_name = food.getFood_name();
        foodName.setText(str_name);
        if (showDetails) {
            foodEat.setText(food.getEat() + " %");
            foodCarb.setText(food.getCarb() + "");
            foodFat.setText(food.getFat() + "");
            foodProtein.setText(food.getProtein() + "");
            foodEnergy.setText(food.getEnergy() + " kcal");
        }
        if (TextUtils.equals("", str_name)) {
            tvFoodName.setText(str_name + "" + food.getaWeight() + "");
            tvFoodWeightName.setText("");
        } else {
            tvFoodName.setText(str_name + "" + food.getaWeight() + "");
            tvFoodWeightName.setText("");
        }

        // Shows the stored number directly. The seekbar listener is attached only at the end of
        // this method, so the setProgress call below does not overwrite this text.
        tvFoodWeight.setText(food.getNumber() + "");

        // Maps the stored weight to a percentage of maxWeight for the seekbar. For example, number
        // 100 with maxWeight 250 gives 40, and the cast to int truncates fractions.
        int rating = (int) (food.getNumber() * 100F / food.getMaxWeight());
        seekbar.setProgress(rating);

        int max = seekbar.getMax();

        // Fraction of the bar that is filled, kept for the check-image callback. For example,
        // progress 40 on a max of 100 gives 0.4. The seekbar is locked until this image finishes,
        // so the value is still current when it is applied.
        double progressFloat = rating / (max * 1d);

        // 两张图片都加载结束（成功或失败）前禁止拖动
        setSeekBarClickable(0);


        // The two requests run independently and may finish in either order, so each callback
        // checks both flags before enabling the seekbar.
        OkHttpUtils.get()//
                .url("" + food.getDefaultImagePath())//
                .build()//
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 图片加载失败也算加载结束，不再禁止拖动
                        showa = true;
                        if (showa && showb) {
                            setSeekBarClickable(1);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        ivA.setBackground(bitmapDrawable);
                        showa = true;
                        if (showa && showb) {
                            setSeekBarClickable(1);
                        }
                    }
                });


        OkHttpUtils.get()//
                .url("" + food.getCheckImagePath())//
                .build()//
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // 图片加载失败也算加载结束，不再禁止拖动
                        showb = true;
                        if (showa && showb) {
                            setSeekBarClickable(1);
                        }
                    }

                    @Override
                    public void onResponse(Bitmap bitmap, int id) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                        // A horizontal ClipDrawable with left gravity draws only the left part of
                        // the bitmap, in proportion to its level out of 10000.
                        final ClipDrawable drawable = new ClipDrawable(bitmapDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                        ivShow.setBackground(drawable);
                        ClipDrawable ivBg = (ClipDrawable) ivShow.getBackground();
                        if (ivBg != null) {
                            // With the example fraction 0.4, the level is 4000, so the left 40% of
                            // the check image shows over the default image.
                            ivBg.setLevel((int) (progressFloat * 10000.0));
                        }

                        showb = true;
                        if (showa && showb) {
                            setSeekBarClickable(1);
                        }
                    }
                });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int max = seekBar.getMax();
                // Recomputes the clip fraction from the live progress in the same way as in
                // initData, so the visible part of the image tracks the thumb.
                double progressFloat = progress / (max * 1d);
                ClipDrawable ivBg = (ClipDrawable) ivShow.getBackground();
                if (ivBg != null) {
                    ivBg.setLevel((int) (progressFloat * 10000.0));
                }

                // Inverse of the initial mapping. For example, progress 40 with maxWeight 250
                // gives 100.0, which becomes the text that saveFoodWeight later parses.
                float weightValue = progress * food.getMaxWeight() / 100f;
                tvFoodWeight.setText(String.valueOf(weightValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    @Override
    protected int getMaxWidth() {
        // Limits the popup to 90% of the width the base popup would otherwise allow.
        return (int) (super.getMaxWidth() * .9f);
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }


    public interface SelectFoodListener {
        void onConfirm(Food food);
    }


    /**
     * Passing 1 enables the seekbar and any other value disables it. Clickable, enabled, selected
     * and focusable are switched together.
     */
    private void setSeekBarClickable(int f) {
        if (f == 1) {
            seekbar.setClickable(true);
            seekbar.setEnabled(true);
            seekbar.setSelected(true);
            seekbar.setFocusable(true);
        } else {
            seekbar.setClickable(false);
            seekbar.setEnabled(false);
            seekbar.setSelected(false);
            seekbar.setFocusable(false);
        }
    }


}
