/*
 * Feeds a sticky-header list of foods: datas holds the rows and heads holds the group entries
 * whose names appear in the headers. Each row's Food carries two values. The head id is compared
 * between neighbouring rows to decide where a new header starts. The head index points into heads
 * for the header's title. So the two values must agree, and rows of one group must sit next to
 * each other. Row views are recycled through a ViewHolder stored as the view's tag. A tap on a row
 * passes its Food to the HolderClickListener, if one is set.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.Food;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class GroupAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    List<Food> heads = new ArrayList<Food>();
    List<Food> datas = new ArrayList<Food>();
    Context context;
    private LayoutInflater mInflater;

    public GroupAdapter(List<Food> heads, List<Food> datas, Context context) {
        this.heads = heads;
        this.datas = datas;
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getHeaderView(int position, View arg1, ViewGroup arg2) {
        // headIndex must be a valid index into heads, or get throws IndexOutOfBoundsException.
        int i = datas.get(position).getHeadIndex();
        Food food = heads.get(i);
        // A fresh header view is inflated on every call; the view passed in for reuse is ignored.
        View header = mInflater.inflate(R.layout.list_check_more_title_item, null);
        TextView name = (TextView) header.findViewById(R.id.tv_name);
        name.setText(food.getGroupName());
        return header;
    }


    @Override
    public long getHeaderId(int position) {
        // Rows with equal ids share one header; the list starts a new header wherever this id
        // changes between neighbours.
        return datas.get(position).getHeadId();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids shift when rows are inserted or removed in
        // datas.
        return position;
    }

    @Override
    public View getView(int position, View arg1, ViewGroup arg2) {

        ViewHolder holder;

        // Only a newly inflated row looks up its child views; a recycled row gets them back from
        // its tag, which avoids repeated findViewById calls.
        if (arg1 == null) {
            arg1 = ((LayoutInflater) arg2.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.list_product_item, null);
            holder = new ViewHolder();
            holder.head = (ImageView) arg1.findViewById(R.id.head);
            holder.name = (TextView) arg1.findViewById(R.id.name);
            holder.prise = (TextView) arg1.findViewById(R.id.prise);
            holder.action = (LinearLayout) arg1.findViewById(R.id.action);
            holder.shoppingNum = (TextView) arg1.findViewById(R.id.shoppingNum);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        final Food Food = datas.get(position);
        holder.name.setText(Food.getFood_name());

        // A positive number shows the action area with the count, so 2 shows "2"; zero or less
        // hides it. Both branches set visibility, so a recycled row never keeps the previous row's
        // state.
        if (Food.getNumber() > 0f) {
            holder.action.setVisibility(View.VISIBLE);
            holder.shoppingNum.setText(String.valueOf(Food.getNumber()));
        } else {
            holder.action.setVisibility(View.GONE);
        }

        // The listener is replaced on each call, so a tap reports the Food bound now and not the
        // one the recycled view first showed.
        arg1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mHolderClickListener!=null){
                    mHolderClickListener.onHolderClick(Food);
                }
            }
        });

        return arg1;
    }

    class ViewHolder {
        public ImageView head;
        public TextView name;
        public TextView prise;
        TextView shoppingNum;
        LinearLayout action;

    }

    private HolderClickListener mHolderClickListener;
    public void setOnSetHolderClickListener(
            HolderClickListener onSetHolderClickListener) {
        this.mHolderClickListener = onSetHolderClickListener;
    }
    /**
     * Implemented by the screen to receive the Food of a tapped row.
     */
    public interface HolderClickListener{
        void onHolderClick(Food food);
    }

}
