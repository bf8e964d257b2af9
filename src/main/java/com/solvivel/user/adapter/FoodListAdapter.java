/*
 * Displays a swipeable list of foods, each row showing the food name and a line with the portion
 * in grams followed by its energy in kcal. The adapter keeps a reference to the caller's list, and
 * updataList swaps that reference and redraws every row. Binding reads the current list by
 * position. A tap on a row's select area reaches the registered OnItemClickListener with that
 * row's position; with no listener set, the tap does nothing.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.Food;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class FoodListAdapter extends SwipeMenuAdapter<FoodListAdapter.FoodViewHoler> {

    private List<Food> mFlist;
    private Context context;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public FoodListAdapter(Context context, List<Food> flist) {
        this.mFlist = flist;
        this.context = context;
    }

    /**
     * Replaces the list reference rather than copying it, so later edits to the caller's list show
     * up at the next redraw; notifyDataSetChanged rebinds every visible row.
     */
    public void updataList( List<Food> flist) {
        this.mFlist = flist;
        notifyDataSetChanged();
    }


    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_food_list, parent, false);
    }

    @Override
    public FoodViewHoler onCompatCreateViewHolder(View realContentView, int viewType) {
        return new FoodViewHoler(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(FoodViewHoler foodViewHoler, int i) {
        foodViewHoler.food_item_name.setText(mFlist.get(i).getFood_name());
        // Energy is per 100 g and is scaled by the portion in grams: energy "52" and 120 g give 52
        // × 1.2 = 62.4. parseDouble throws on a null or non-numeric energy string.
        double aaa= Double.parseDouble(mFlist.get(i).getEnergy())*(mFlist.get(i).getNumber() /100d);
        // The "0" pattern keeps no decimal places and rounds, so 62.4 is shown as "62kcal".
        DecimalFormat df = new DecimalFormat("0");

        String format = df.format(aaa);


        foodViewHoler.food_item_amount.setText(mFlist.get(i).getNumber()+"g     "+format+"kcal");
        // A new listener is set on every bind, so a recycled row reports the position it is bound
        // to now rather than the one it first showed.
        foodViewHoler.food_item_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(i);
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        return mFlist.size();
    }

    static class FoodViewHoler extends RecyclerView.ViewHolder {

        private RelativeLayout food_item;
        private TextView food_item_name,food_item_amount;
        private LinearLayout food_item_select;

        public FoodViewHoler(View realContentView) {
            super(realContentView);
            food_item_name = (TextView) realContentView.findViewById(R.id.food_item_name);
            food_item_amount = (TextView) realContentView.findViewById(R.id.food_item_amount);
            food_item_select = (LinearLayout) realContentView.findViewById(R.id.food_item_select);
            food_item = (RelativeLayout) realContentView.findViewById(R.id.food_item);

        }
    }
}
