package com.solvivel.user.bases;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvivel.user.R;

/**
 * 带标题栏的基类：标题、左侧返回按钮、右侧文字按钮，内容布局由子类提供
 */
public abstract class TopBarBaseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tvTitle;
    private String menuStr;
    private OnClickListener onClickListenerTopRight;

    public interface OnClickListener {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_top_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater.from(this).inflate(getContentView(), (ViewGroup) findViewById(R.id.viewContent));
        init(savedInstanceState);
    }

    protected abstract int getContentView();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    protected void setTopLeftButton(int iconResId, final OnClickListener onClickListener) {
        toolbar.setNavigationIcon(iconResId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClick();
            }
        });
    }

    protected void setTopRightButton(String menuStr, OnClickListener onClickListener) {
        this.menuStr = menuStr;
        this.onClickListenerTopRight = onClickListener;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menuStr != null) {
            menu.add(Menu.NONE, R.id.menu_top_right, Menu.NONE, menuStr).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_top_right) {
            onClickListenerTopRight.onClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
