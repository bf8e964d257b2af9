/*
 * Gives subclasses a shared toolbar layout. onCreate sets the base layout, installs the toolbar as
 * the action bar, inflates the subclass's content into the viewContent container, then calls init.
 * Because init runs last, subclasses can call setTitle, setTopLeftButton and setTopRightButton
 * there once the views exist. The right-side button is described by fields that
 * onCreateOptionsMenu reads each time the menu is rebuilt. The setters store those fields and call
 * invalidateOptionsMenu to trigger the rebuild.
 */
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
    private int menuIconResId;
    private int menuResId;
    private OnClickListener onClickListenerTopRight;
    private Toolbar.OnMenuItemClickListener onMenuItemClickListener;

    public interface OnClickListener {
        void onClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_top_bar);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        setSupportActionBar(toolbar);
        // Hides the built-in title so only tv_title shows it; onTitleChanged copies each new title
        // there.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        LayoutInflater.from(this).inflate(getContentView(), (ViewGroup) findViewById(R.id.viewContent));
        init(savedInstanceState);
    }

    protected abstract int getContentView();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Skips the update while tvTitle is not yet set.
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

    protected void setTopLeftButton(OnClickListener onClickListener) {
        setTopLeftButton(R.drawable.ic_return_white_24dp, onClickListener);
    }

    protected void setTopRightButton(String menuStr, OnClickListener onClickListener) {
        setTopRightButton(menuStr, 0, onClickListener);
    }

    /**
     * A menuIconResId of 0 means a text-only item. The stored values take effect on the next menu
     * rebuild.
     */
    protected void setTopRightButton(String menuStr, int menuIconResId, OnClickListener onClickListener) {
        this.menuStr = menuStr;
        this.menuIconResId = menuIconResId;
        this.onClickListenerTopRight = onClickListener;
        invalidateOptionsMenu();
    }

    /**
     * 右侧按钮为整个菜单资源
     */
    protected void setTopRightButton(int menuResId, Toolbar.OnMenuItemClickListener onMenuItemClickListener) {
        // A nonzero menuResId takes precedence over any text button in onCreateOptionsMenu.
        this.menuResId = menuResId;
        this.onMenuItemClickListener = onMenuItemClickListener;
        invalidateOptionsMenu();
    }

    protected Toolbar toolbar() {
        return toolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu resource comes first, then the text item; with neither set, the menu stays empty.
        // For example, after setTopRightButton("Save", cb), menuResId is 0 and menuStr is set, so
        // one always-visible item with id menu_top_right is added.
        if (menuResId != 0) {
            getMenuInflater().inflate(menuResId, menu);
        } else if (menuStr != null) {
            MenuItem item = menu.add(Menu.NONE, R.id.menu_top_right, Menu.NONE, menuStr);
            if (menuIconResId != 0) {
                item.setIcon(menuIconResId);
            }
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The text item goes to the stored listener, and menu-resource items go to
        // onMenuItemClickListener. Anything left unhandled falls through to the superclass.
        if (item.getItemId() == R.id.menu_top_right) {
            onClickListenerTopRight.onClick();
            return true;
        }
        if (menuResId != 0 && onMenuItemClickListener != null && onMenuItemClickListener.onMenuItemClick(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
