/*
 * Shows exercise calorie figures passed in through intent extras and offers a menu that can record
 * exercise, open the history or share a screenshot of the page. init wires the back button, which
 * goes through goBack, and the menu button. The menu button captures the root layout into the
 * bitmap field before showing the popup, and the share item later reads that bitmap. goBack
 * recycles the bitmap and finishes, and the hardware back key also passes through it.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.activity.record.RecordSportActivity;
import com.solvivel.user.bases.TopBarBaseActivity;

import java.text.DecimalFormat;

/**
 * Description: <运动详情>
 */
public class MotionDetailActivity extends TopBarBaseActivity {
    private LinearLayout activity_motion_detail;
    /**
     * Screenshot of the root layout. It is set each time the menu button is pressed and released
     * in goBack; the share item uses whichever capture was made last.
     */
    private Bitmap bitmap;
    private TextView kcal_xu;
    private TextView kcal_zong;
    private TextView moment_time;
    private TextView moment_percentage;
    private TextView moment_time3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first recycles the bitmap and finishes the activity, then still lets the
        // base class handle the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void goBack() {
        // Recycling is guarded because goBack can run before any capture has been made, or after
        // an earlier recycle.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc(); // 通知系统回收
        finish();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String title = getString(R.string.motion_details);
        setTitle(title);
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                goBack();
            }

        });
        setTopRightButton("", R.drawable.btn_menu,
                new OnClickListener() {
                    @Override
                    public void onClick() {
                        // Measures the layout at its current measured size with EXACTLY specs and
                        // lays it out at the origin, so the drawing cache covers the whole view.
                        // The bitmap is created from the cache while it is still enabled.
                        activity_motion_detail.setDrawingCacheEnabled(true);
                        // 最关键在此，把draw到的view转换为bitmap
                        activity_motion_detail.measure(View.MeasureSpec
                                        .makeMeasureSpec(activity_motion_detail.getMeasuredWidth(),
                                                View.MeasureSpec.EXACTLY),
                                View.MeasureSpec
                                        .makeMeasureSpec(activity_motion_detail.getMeasuredHeight(),
                                                View.MeasureSpec.EXACTLY));
                        activity_motion_detail.layout(0, 0,
                                activity_motion_detail.getMeasuredWidth(),
                                activity_motion_detail.getMeasuredHeight());
                        bitmap = Bitmap
                                .createBitmap(activity_motion_detail.getDrawingCache());
                        activity_motion_detail.setDrawingCacheEnabled(false);
                        showPopupWindow(toolbar());
                    }
                });
        initView();
    }

    /*
     * 初始化View
     */
    private void initView() {
        activity_motion_detail = (LinearLayout) findViewById(R.id.activity_motion_detail);
        kcal_zong = (TextView) findViewById(R.id.kcal_zong);
        kcal_xu = (TextView) findViewById(R.id.kcal_xu);
        moment_time = (TextView) findViewById(R.id.moment_time);
        moment_time3 = (TextView) findViewById(R.id.moment_time3);
        moment_percentage = (TextView) findViewById(R.id.moment_percentage);
        // The "kcal_z" and "kcal_x" extras must both be numeric strings. They are shown as text
        // and parsed below, where Double.parseDouble throws on null or non-numeric input.
        kcal_zong.setText(getIntent().getStringExtra("kcal_z") + "Kcal");
        kcal_xu.setText(getIntent().getStringExtra("kcal_x"));
        // "kcal_t" is treated as seconds, cut to whole minutes and split into hours and minutes.
        // For example, 5430 gives 90 minutes, shown as 1 and 30; a missing extra shows 0 and 0.
        int duration = getIntent().getIntExtra("kcal_t", 0) / 60;
        int hh = duration / 60;
        int mm = duration % 60;
        moment_time.setText(hh + "");
        moment_time3.setText(mm + "");
        DecimalFormat df = new DecimalFormat("0.0%");

        // 分别获取消耗多少热量
        double food = Double.parseDouble(getIntent().getStringExtra("kcal_x"));
        double sum = Double.parseDouble(getIntent().getStringExtra("kcal_z"));
        // Share of kcal_x in kcal_z as a rounded whole percent. For example, 150 of 600 gives 0.25
        // * 100 = 25, shown as "25%".
        int f = (int) Math.round(food / sum * 100);// 总热量进行四舍五入
        moment_percentage.setText(f + "%");// 设置百分比

    }

    /**
     * 弹出popWindow
     *
     * @param v
     */
    private void showPopupWindow(View v) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // The popup is built anew on every menu press and anchored below the toolbar view passed
        // in.
        View contentView = layoutInflater.inflate(R.layout.pop_window, null);
        LinearLayout dialog_item_one = (LinearLayout) contentView
                .findViewById(R.id.dialog_item_one);
        LinearLayout dialog_item_two = (LinearLayout) contentView
                .findViewById(R.id.dialog_item_two);
        LinearLayout dialog_item_three = (LinearLayout) contentView
                .findViewById(R.id.dialog_item_three);
        TextView text_record = (TextView) contentView
                .findViewById(R.id.text_record);
        text_record.setText("记录运动");
        // 记录运动
        dialog_item_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record and history screens are both opened with "1" as their "category" or
                // "RecordType" extra.
                Intent intent = new Intent(MotionDetailActivity.this,
                        RecordSportActivity.class);
                intent.putExtra("category", "1");
                startActivity(intent);
            }
        });
        // 历史纪录
        dialog_item_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MotionDetailActivity.this,
                        HistoricalRecordActivity.class);
                intent.putExtra("RecordType", "1");
                startActivity(intent);
            }
        });
        // 分享截图
        dialog_item_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot is written to the device image store. A null path means the
                // insert failed and nothing is shared; otherwise the content URI is sent as a JPEG
                // through an ACTION_SEND chooser.
                String path = MediaStore.Images.Media.insertImage(
                        getContentResolver(), bitmap, null, null);
                if (path == null) {
                    return;
                }
                Uri uri = Uri.parse(path);// 将生成的图片uri化
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(shareIntent, ""));
            }
        });
        // Focusable popup at full width and content height. The touch interceptor returns false,
        // so touches still reach the popup's own views.
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 返回false，不拦截touch事件
                return false;
            }
        });

        // 设置背景颜色
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.colortransparent4));

        // 设置好参数之后再show
        popupWindow.showAsDropDown(v);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_motion_detail;
    }
}
