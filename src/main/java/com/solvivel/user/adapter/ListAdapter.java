/*
 * Shows a list of devices as rows holding each device's name and MAC address. setList replaces the
 * backing list and redraws; getView reuses recycled rows through a holder kept in the view tag, so
 * each bind only resets the two texts.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class ListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<DeviceBean> list = new ArrayList<>();

    /**
     * The list is used as given, not copied, so later edits to it show only after another
     * notifyDataSetChanged.
     */
    public void setList(List<DeviceBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ListAdapter(Context context, List<DeviceBean> list) {
        this.context = context;
        this.list = list;
        // The inflater is made once from the constructor's context and reused for every row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_device_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_mac = (TextView) convertView.findViewById(R.id.tv_mac);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous device's
        // name or address.
        viewHolder.tv_name.setText(list.get(position).getName());
        viewHolder.tv_mac.setText(list.get(position).getMac());
        return convertView;
    }


    class ViewHolder {
        TextView tv_name;
        TextView tv_mac;
    }

}
