/*
 * Shows a list of Food items as swipeable rows, each with a name, an energy text and a checkbox
 * set from the item's isselect flag. SwipeMenuAdapter gets the row layout from onCreateContentView
 * and passes the wrapped view to onCompatCreateViewHolder. onCompatBindViewHolder then fills the
 * holder from mList. Taps on a row's food_item layout go to the optional OnItemClickListener with
 * the row's position, and the caller redraws the list through updataList.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.Food;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

public class AddFoodAdapter extends SwipeMenuAdapter<AddFoodAdapter.FoodViewHolder> {

    /**
     * Kept by reference, not copied: getItemCount and every bind read it directly, so changes the
     * caller makes to this list show on the next bind or notify.
     */
    private List<Food> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public AddFoodAdapter(Context mContext, List<Food> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Swaps in the new list and redraws every row, since no finer-grained change notification is
     * sent.
     */
    public void updataList(List<Food> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.addfooditem, parent, false);
        return view;
    }

    @Override
    public FoodViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new FoodViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(FoodViewHolder holder, final int position) {
        holder.food_item_name.setText(mList.get(position).getFood_name());
        holder.food_item_amount.setText(mList.get(position).getEnergy());
        // The checkbox state is taken from isselect on each bind, and the adapter itself never
        // changes isselect.
        holder.food_item_select.setChecked(mList.get(position).isselect());
        holder.food_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; until one is set, taps on a row do nothing.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class FoodViewHolder extends RecyclerView.ViewHolder {

        private CheckBox food_item_select;
        private TextView food_item_name, food_item_amount;
        private RelativeLayout food_item;


        public FoodViewHolder(View view) {      //构造方法
            super(view);
            food_item_select = (CheckBox) view.findViewById(R.id.food_item_select);
            food_item_name = (TextView) view.findViewById(R.id.food_item_name);
            food_item_amount = (TextView) view.findViewById(R.id.food_item_amount);
            food_item = (RelativeLayout) view.findViewById(R.id.food_item);
        }
    }
}
