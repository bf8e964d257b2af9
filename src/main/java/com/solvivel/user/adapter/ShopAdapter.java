/*
 * Binds a list of Food items to rows of list_trade_widget, showing each item's name, group name
 * and number, and passes taps on a row's delete view to a listener the caller registers. Rows are
 * recycled through a ViewHolder kept in the row's tag. The adapter holds the caller's list
 * reference itself, so getCount and getView read its current contents on each call.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.Food;

import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private List<Food> shopProducts;
	private LayoutInflater mInflater;
	/**
	 * Stays null until setDeleteListener is called, and delete taps before then do nothing.
	 */
	onDeleteListener deleteListener;
	public ShopAdapter(Context context, List<Food> shopProducts) {
		this.shopProducts = shopProducts;
		this.mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return shopProducts.size();
	}

	public Object getItem(int position) {
		return shopProducts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; otherwise the holder stored
		// in the tag is reused, so the findViewById lookups run once per row.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_trade_widget, null);
			holder = new ViewHolder();
			holder.commodityName = (TextView) convertView
					.findViewById(R.id.commodityName);
			holder.commodityPrise = (TextView) convertView
					.findViewById(R.id.commodityPrise);
			holder.commodityNum = (TextView) convertView
					.findViewById(R.id.commodityNum);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.commodityName.setText(shopProducts.get(position).getFood_name());
		// The second text view is filled from getGroupName, not from any price field.
		holder.commodityPrise.setText(shopProducts.get(position).getGroupName());
		holder.commodityNum.setText(shopProducts.get(position).getNumber() + "");
		// The click listener is set again on every bind so that a recycled row reports the item at
		// its current position, which is looked up only when the tap happens.
		holder.tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (deleteListener!=null) {
					deleteListener.deleteItem(shopProducts.get(position));
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		public TextView commodityName;
		public TextView commodityPrise;
		public TextView commodityNum;
		public TextView tv_delete;
	}
	public interface onDeleteListener{
		void deleteItem(Food bean);
	}
	public void setDeleteListener(onDeleteListener deleteListener) {
		this.deleteListener = deleteListener;
	}
}
