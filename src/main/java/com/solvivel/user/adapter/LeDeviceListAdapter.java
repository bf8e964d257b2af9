/*
 * Keeps a list of scanned bracelet devices for a ListView and drops repeats by device address.
 * addDevice is the only way items enter the list. It does not call notifyDataSetChanged, so
 * callers must refresh the view after adding.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zjw.zhbraceletsdk.bean.BleDeviceWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索到的手环列表：名称与蓝牙地址，同一地址只列一次
 */
public class LeDeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<BleDeviceWrapper> devices = new ArrayList<>();

    public LeDeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A linear scan, so adding n devices costs up to n²/2 comparisons. TextUtils.equals treats two
     * null addresses as equal, so at most one device with a null address is kept.
     */
    public void addDevice(BleDeviceWrapper device) {
        for (BleDeviceWrapper d : devices) {
            if (TextUtils.equals(d.getDeviceAddress(), device.getDeviceAddress())) {
                return;
            }
        }
        devices.add(device);
    }

    public BleDeviceWrapper getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the platform's two-line list row: text1 holds the name and text2 the address.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BleDeviceWrapper device = devices.get(position);
        // A null or empty name is shown as a placeholder label.
        String name = device.getDeviceName();
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(TextUtils.isEmpty(name) ? "未知设备" : name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(device.getDeviceAddress());
        return convertView;
    }
}
