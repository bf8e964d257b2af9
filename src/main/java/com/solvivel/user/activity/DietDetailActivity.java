/*
 * Shows a day's calorie budget split across three meals next to what was actually eaten per meal,
 * and lets the user capture the screen as an image to share. initView reads a budget string and a
 * serialized HealthCardBean list from the launching Intent. It splits the budget across the meals
 * and sums each entry's kcal, scaled by weight, into breakfast, lunch and dinner buckets. The
 * top-right button draws the root layout into the bitmap field and then opens a popup whose share
 * item saves that bitmap to the media store. goBack, reached from both the top-left button and the
 * hardware back key, releases the bitmap and closes the screen.
 */
package com.solvivel.user.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.record.RecordFoodActivity;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.HealthCardBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DietDetailActivity extends TopBarBaseActivity  implements View.OnClickListener {
    private RelativeLayout ll_zaofan;
    private RelativeLayout ll_wufan;
    private RelativeLayout ll_wanfan;
    private RelativeLayout rl_zaofan_tuijian;
    private RelativeLayout rl_wufan_tuijian;
    private RelativeLayout rl_wanfan_tuijian;
    private LinearLayout activity_diet_detail;
    private TextView kcal_foodz;
    private TextView kcal_foodx;
    private TextView kcal_zaox;
    private TextView kcal_zaoz;
    private TextView kcal_zhongx;
    private TextView kcal_zhongz;
    private TextView kcal_wanx;
    private TextView kcal_wanz;
    /**
     * Daily budget parsed from the "kcal_FoodZ" extra; it is also what the recommendation screens
     * receive.
     */
    int kcal;
    int kcalZao;
    /**
     * Screenshot taken by the menu button. It is null until then, and the share item passes it
     * along as it is.
     */
    private Bitmap bitmap;
    private List<HealthCardBean> mList = new ArrayList<>();

    /**
     * Running per-meal totals kept as doubles and rounded only for display.
     */
    private double intake_kcal = 0, breakfast_kcal = 0, lunch_kcal = 0, dinner_kcal = 0;
    DietDetailActivity mySelf = this;
    int kcalZhong;

    @Override
    protected int getContentView() {
        return R.layout.activity_diet_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * 物理返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs goBack, which calls finish, and the event is still passed to super so
        // the base handling also runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // Recycling frees the screenshot's pixel memory, and nulling the field keeps a later share
        // from reaching a recycled bitmap.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
        finish();
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        //顶部
        setTitle(getString(R.string.diet_details));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                goBack();
            }
        });
        setTopRightButton("", R.drawable.btn_menu, new OnClickListener() {
            @Override
            public void onClick() {

                /**
                 * 截图分享
                 */
                activity_diet_detail.setDrawingCacheEnabled(true);
                // The root is re-measured at its current size with EXACTLY specs and laid out at
                // the origin so the drawing cache covers the whole layout. createBitmap copies the
                // cache before caching is switched off, because switching it off discards the
                // cache.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(activity_diet_detail.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(activity_diet_detail.getMeasuredHeight(), View.MeasureSpec.EXACTLY);
                activity_diet_detail.measure(widthSpec, heightSpec);
                activity_diet_detail.layout(0, 0, activity_diet_detail.getMeasuredWidth(), activity_diet_detail.getMeasuredHeight());
                bitmap = Bitmap.createBitmap(activity_diet_detail.getDrawingCache());
                activity_diet_detail.setDrawingCacheEnabled(false);
                // The popup is anchored under the base class's toolbar view.
                showPopupWindow(toolbar());

            }
        });

        initView();
    }

    private void initView() {
        ll_zaofan = (RelativeLayout) findViewById(R.id.ll_zaofan);
        ll_zaofan.setOnClickListener(this);
        ll_wufan = (RelativeLayout) findViewById(R.id.ll_wufan);
        ll_wufan.setOnClickListener(this);
        ll_wanfan = (RelativeLayout) findViewById(R.id.ll_wanfan);
        ll_wanfan.setOnClickListener(this);

        rl_zaofan_tuijian = (RelativeLayout) findViewById(R.id.rl_zaofan_tuijian);
        rl_zaofan_tuijian.setOnClickListener(this);
        rl_wufan_tuijian = (RelativeLayout) findViewById(R.id.rl_wufan_tuijian);
        rl_wufan_tuijian.setOnClickListener(this);
        rl_wanfan_tuijian = (RelativeLayout) findViewById(R.id.rl_wanfan_tuijian);
        rl_wanfan_tuijian.setOnClickListener(this);
        activity_diet_detail = (LinearLayout) findViewById(R.id.activity_diet_detail);
        kcal_foodz = (TextView) findViewById(R.id.kcal_foodz);
        kcal_foodx = (TextView) findViewById(R.id.kcal_foodx);
        kcal_zaox = (TextView) findViewById(R.id.kcal_zaox);
        kcal_zaoz = (TextView) findViewById(R.id.kcal_zaoz);
        kcal_zhongx = (TextView) findViewById(R.id.kcal_zhongx);
        kcal_zhongz = (TextView) findViewById(R.id.kcal_zhongz);
        kcal_wanx = (TextView) findViewById(R.id.kcal_wanx);
        kcal_wanz = (TextView) findViewById(R.id.kcal_wanz);
        // The "kcal_FoodZ" extra must be an integer string; a missing or decimal value makes
        // parseInt throw.
        kcal = Integer.parseInt(getIntent().getStringExtra("kcal_FoodZ"));
        kcal_foodz.setText(kcal + "Kcal");
        // Integer math gives breakfast and dinner each 30% rounded down and lunch the rest, so the
        // three always add up to kcal. Example: 1999 gives 599, 599 and 801.
        kcalZao = kcal * 30 / 100;
        kcal_zaoz.setText(kcalZao + "Kcal");
        kcal_wanz.setText(kcalZao + "Kcal");
        kcalZhong = kcal - kcalZao * 2;
        kcal_zhongz.setText(kcalZhong+ "Kcal");


        // The "kcal_FoodX" extra is cast without a check to a HealthCardBean list and must be
        // present, since addAll rejects null.
        mList.addAll((List<HealthCardBean>) getIntent().getSerializableExtra("kcal_FoodX"));
        for (int i = 0; i < mList.size(); i++) {
            // Entries missing either kcal or weight are skipped rather than counted as zero.
            if (mList.get(i).getFood_kcal() == null || mList.get(i).getWeight() == null) {
                continue;
            }
            String eat_stauts = mList.get(i).getEat_stauts();
            // The meal label picks the bucket: breakfast and its snack go to breakfast, lunch and
            // its snack go to lunch, and dinner and the late-night snack go to dinner. Any other
            // label is ignored.
            if (TextUtils.equals(eat_stauts, "早餐") ||
                    TextUtils.equals(eat_stauts, "早加餐")) {
                // kcal is scaled by weight divided by 100, so 250 kcal with weight 40 adds 100.
                // Both values are strings, and parseDouble throws on non-numeric text.
                breakfast_kcal = breakfast_kcal + (Double.parseDouble(mList.get(i).getFood_kcal()) * (Double.parseDouble(mList.get(i).getWeight()) / 100));
            } else if (TextUtils.equals(eat_stauts, "午餐") ||
                    TextUtils.equals(eat_stauts, "午加餐")) {
                lunch_kcal = lunch_kcal + (Double.parseDouble(mList.get(i).getFood_kcal()) * (Double.parseDouble(mList.get(i).getWeight()) / 100));
            } else if (TextUtils.equals(eat_stauts, "晚餐") ||
                    TextUtils.equals(eat_stauts, "夜宵")) {
                dinner_kcal = dinner_kcal + (Double.parseDouble(mList.get(i).getFood_kcal()) * (Double.parseDouble(mList.get(i).getWeight()) / 100));
            }

        }
        // Each meal is rounded to a whole number first (DecimalFormat's default is half-even), and
        // the intake is the sum of the rounded figures, so the shown total matches the three shown
        // parts. Example: 120.5, 300.4 and 200.6 become 120, 300 and 201, for a total of 621.
        String breakfast_kcal1 = new DecimalFormat("0").format(breakfast_kcal);
        String lunch_kcal1 = new DecimalFormat("0").format(lunch_kcal);
        String dinner_kcal1 = new DecimalFormat("0").format(dinner_kcal);
        intake_kcal = Double.parseDouble(breakfast_kcal1) + Double.parseDouble(lunch_kcal1) + Double.parseDouble(dinner_kcal1);
        kcal_foodx.setText(new DecimalFormat("0").format(intake_kcal) + "");
        kcal_zaox.setText(breakfast_kcal1 + "Kcal");
        kcal_zhongx.setText(lunch_kcal1 + "Kcal");
        kcal_wanx.setText(dinner_kcal1 + "Kcal");

    }

    /**
     * Builds a drop-down menu below the anchor view with three actions: record food, open history,
     * and share the stored screenshot.
     */
    private void showPopupWindow(View v) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_window, null);

        LinearLayout dialog_item_one = (LinearLayout) contentView.findViewById(R.id.dialog_item_one);
        LinearLayout dialog_item_two = (LinearLayout) contentView.findViewById(R.id.dialog_item_two);
        LinearLayout dialog_item_three = (LinearLayout) contentView.findViewById(R.id.dialog_item_three);
        TextView text_record = (TextView) contentView.findViewById(R.id.text_record);
        text_record.setText("记录饮食");
        dialog_item_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//饮食记录
                Intent intent = new Intent(DietDetailActivity.this, RecordFoodActivity.class);
                intent.putExtra("num", "1");
                startActivity(intent);
            }
        });
        dialog_item_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//历史记录
                Intent intent = new Intent(DietDetailActivity.this, HistoricalRecordActivity.class);
                intent.putExtra("RecordType", "9");
                startActivity(intent);
            }
        });
        dialog_item_three.setOnClickListener(new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                // insertImage stores the bitmap in the shared image collection and returns its
                // content URI string, or null on failure. A null result ends the action silently.
                String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                if (path == null) {
                    return;
                }
                Uri imageUri = Uri.parse(path);
                Intent intent = new Intent(Intent.ACTION_SEND);
                //"image/*"代表所有图片。
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, ""));
            }
        });

        // The final true makes the popup focusable, so it receives key events and outside touches.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // A background drawable is set so that outside touches and the back key can dismiss the
        // popup on platform versions that need one for that.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.colortransparent4));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(v);
    }

    /**
     * Each meal row opens the history screen with a fixed meal key string. Each recommendation row
     * passes the same kind of key plus the whole daily budget kcal as text, not the per-meal
     * share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_zaofan:
                DietHistoryActivity.go(mySelf,"1");
                break;
            case R.id.ll_wufan:
                DietHistoryActivity.go(mySelf,"2");
                break;
            case R.id.ll_wanfan:
                DietHistoryActivity.go(mySelf,"3");
                break;

            case R.id.rl_wufan_tuijian:
                DietRecommendActivity.go(mySelf,"2",kcal+"");
                break;
            case R.id.rl_zaofan_tuijian:
                DietRecommendActivity.go(mySelf,"1",kcal+"");
                break;
            case R.id.rl_wanfan_tuijian:
                DietRecommendActivity.go(mySelf,"3",kcal+"");
                break;
        }
    }
}
