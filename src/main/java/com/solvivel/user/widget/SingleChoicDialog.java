/*
 * Untitled dialog listing DialogBean rows. A row tap, reported by the adapter, checks that row
 * alone and refreshes the list, and the sure button hands each checked row's title to the
 * listener, then closes. The title must be set before the dialog is first shown, because onCreate
 * copies it into the layout once; the listener is read at click time.
 */
package com.solvivel.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.adapter.SingleChoiceAdapter;
import com.solvivel.user.bean.DialogBean;
import com.solvivel.user.view.SingleChoiceutils;

import java.util.List;

/**
 * 单选对话框：点选一行，确定后回调所选标题
 */
public class SingleChoicDialog extends Dialog {
    /**
     * Shared with the adapter and changed in place by row taps.
     */
    private final List<DialogBean> list;
    private CharSequence title;
    private OnTrueCheckListener listener;

    public interface OnTrueCheckListener {
        void onsure(String msg);
    }

    public SingleChoicDialog(Context context, List<DialogBean> list) {
        super(context);
        this.list = list;
    }

    public void onTrueCheck(OnTrueCheckListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Skips super, so the window keeps no title; the text appears only in the layout's title
        // view.
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_single_choice);
        ((TextView) findViewById(R.id.dialog_title)).setText(title);
        ListView listView = (ListView) findViewById(R.id.dialog_list);
        final SingleChoiceAdapter adapter = new SingleChoiceAdapter(getContext(), list);
        adapter.SingleChoiceAdapter(new SingleChoiceAdapter.OnCheckChangeListener() {
            @Override
            public void isUpadtaSelect(int position) {
                // Clearing every other row keeps at most one row checked.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIschenck(i == position);
                }
                adapter.updataData(list);
            }
        });
        listView.setAdapter(adapter);
        SingleChoiceutils.setListViewHeightBasedOnChildren(listView);
        findViewById(R.id.dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (DialogBean bean : list) {
                    if (bean.ischenck() && listener != null) {
                        listener.onsure(bean.getTitle());
                    }
                }
                // Closes even when nothing is checked or no listener is set.
                dismiss();
            }
        });
    }
}
