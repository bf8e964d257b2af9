/*
 * Shows DialogBean entries in dialog_single_item rows, with a title, a message and a checkbox
 * whose state is read from each bean's ischenck flag. A tap on a row only passes that row's
 * position to an OnCheckChangeListener. Nothing in this class changes a bean's flag or
 * mSelectItem, so new checked states appear only after new data arrives through updataData or
 * after notifyDataSetChanged.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.DialogBean;

import java.util.List;

public class SingleChoiceAdapter extends BaseAdapter {
    private int mCheckBoxResourceID = 0;
    private int mSelectItem = 0;
    private List<DialogBean> mList;
    private Context mcontext;

    /**
     * This constructor leaves mList null, so getCount returns 0 until updataData supplies a list.
     */
    public SingleChoiceAdapter(Context context, int CheckResourceID) {
        this.mcontext = context;
        this.mCheckBoxResourceID = CheckResourceID;
    }

    public SingleChoiceAdapter(Context context, List<DialogBean> list) {
        this.mcontext = context;
        // A null list leaves mList null, which getCount treats as an empty list.
        if (list != null) {
            this.mList = list;
        }
    }

    public void updataData(List<DialogBean> list) {
        // A null argument is ignored: the previous list stays and no refresh is triggered.
        if (list != null) {
            this.mList = list;
            notifyDataSetChanged();
        }
    }

    public int getSelectItem() {
        return mSelectItem;
    }

    /**
     * Empties the list object the caller handed in, so the caller's list is emptied too. If mList
     * is still null, as after the first constructor without an updataData call, this throws
     * NullPointerException.
     */
    public void clear() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here; the list view asks only for positions below getCount, which is 0
        // when mList is null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Viewholder vh = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.dialog_single_item, null);
            vh = new Viewholder();
            vh.dialog_item_title = (TextView) convertView.findViewById(R.id.dialog_item_title);
            vh.dialog_item_message = (TextView) convertView.findViewById(R.id.dialog_item_message);
            vh.dialog_item_chex = (CheckBox) convertView.findViewById(R.id.dialog_item_chex);
            vh.dialog_item = (LinearLayout) convertView.findViewById(R.id.dialog_item);
            convertView.setTag(vh);
        } else {
            vh = (Viewholder) convertView.getTag();
        }

        DialogBean bean = (DialogBean) SingleChoiceAdapter.this.getItem(position);
        // If the bean is null, the row keeps whatever text and check state a recycled view last
        // showed.
        if (bean != null) {
            vh.dialog_item_title.setText(bean.getTitle());
            vh.dialog_item_message.setText(bean.getMessage());
            vh.dialog_item_chex.setChecked(bean.ischenck());
        }

        // The listener is reattached on every bind so that a recycled row reports its current
        // position and not the one it was first built for.
        vh.dialog_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.isUpadtaSelect(position);
                }
            }
        });
        return convertView;
    }


    public class Viewholder {
        private TextView dialog_item_title, dialog_item_message;
        private CheckBox dialog_item_chex;
        private LinearLayout dialog_item;
    }


    public OnCheckChangeListener listener;

    /**
     * Despite its name, this is an ordinary void method and not a constructor; it is the setter
     * for listener, which can also be assigned directly.
     */
    public void SingleChoiceAdapter(OnCheckChangeListener l) {
        this.listener = l;
    }

    public interface OnCheckChangeListener {
        void isUpadtaSelect(int position);
    }
}
