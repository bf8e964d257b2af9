/*
 * Shows a lecture details screen with its own toolbar. The back image closes the activity, and the
 * button opens a drop-down popup under the toolbar. initView wires both views to this activity's
 * onClick, which dispatches by view id.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvivel.user.R;

public class LectureDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private TextView lecture_title;
    private TextView lecture_button;
    private ImageView lecture_backimg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_details);
        initView();
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.lecture_details_toolbar);
        lecture_title = (TextView) findViewById(R.id.lecture_details_title);
        lecture_button = (TextView) findViewById(R.id.lecture_details_button);
        lecture_backimg = (ImageView) findViewById(R.id.lecture_details_backimg);
        // The toolbar must become the support action bar first, so that the title hiding on the
        // next line applies to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        lecture_button.setOnClickListener(this);
        lecture_backimg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.lecture_details_backimg:
                finish();
                break;
            case R.id.lecture_details_button:
                // The popup is anchored to the toolbar, not to the clicked button, so it always
                // opens just below the top bar.
                showPopupWindow(toolbar);
                break;
        }
    }

    private void showPopupWindow(View view) {

        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.pop_window, null);
        // A new popup is inflated on every click. Its width matches the parent and its height
        // wraps the content. The last argument, true, makes it focusable, so it can receive Back
        // key presses.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionsheet_bottom_normal));

        // showAsDropDown places the popup's top edge at the anchor's bottom edge.
        popupWindow.showAsDropDown(view);
    }
}
