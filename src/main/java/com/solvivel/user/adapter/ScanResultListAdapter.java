/*
 * Shows Bluetooth scan results from the scanner library in a ListView, one row per ScanResult with
 * its device's name and address. setList replaces the referenced list and triggers a redraw. Rows
 * reuse recycled views through a holder kept in the view tag.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.chileaf.bluetooth.scanner.ScanResult;
import com.solvivel.user.R;

import java.util.ArrayList;
import java.util.List;

public class ScanResultListAdapter extends BaseAdapter {
    List<ScanResult> list = new ArrayList<>();
    Context context;
    LayoutInflater inflater;

    public ScanResultListAdapter(Context context, List<ScanResult> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Scanners typically deliver fresh result lists repeatedly; each call swaps the reference and
     * re-renders all rows.
     */
    public void setList(List<ScanResult> list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated and its holder attached only when no recycled view is passed in.
        // Otherwise the holder comes from the tag, and both text views are overwritten below, so
        // no earlier device's data remains.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.list_device_item, null);
            viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tv_mac = (TextView) view.findViewById(R.id.tv_mac);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both fields come from the result's device object. The row shows whatever name the device
        // reports, alongside its address.
        viewHolder.tv_name.setText(list.get(i).getDevice().getName());
        viewHolder.tv_mac.setText(list.get(i).getDevice().getAddress());
        return view;
    }


    class ViewHolder {
        TextView tv_name;
        TextView tv_mac;
    }
}
