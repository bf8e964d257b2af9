/*
 * Feeds a list of device entries to a ListView, one row per device, showing its name, its picture,
 * a connection or lease badge and a short description. getView builds or reuses a row holder, then
 * picks one per-device method from the entry's keyword to set the badge visibility and texts.
 * Connection state is read from shared static values in Constant and from the bracelet service
 * captured at class load, not from the entry, so a row shows whatever those globals hold when it
 * is drawn. Callers swap the data with updata, which triggers a redraw.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.app.MainApplication;
import com.solvivel.user.bean.CostManagement;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ImageUtils;
import com.zjw.zhbraceletsdk.service.ZhBraceletService;

import java.util.List;

public class IntelligentAdapter extends BaseAdapter {
    private Context context;
    private List<InstrumentBean> mIBList;
    /**
     * Read once, when the class is first loaded; if the application's service is null at that
     * moment this field stays null and every bracelet row shows not connected.
     */
    private static ZhBraceletService mBleService = MainApplication.getZhBraceletService();

    public IntelligentAdapter(Context context, List<InstrumentBean> mIBList) {
        this.context = context;
        this.mIBList = mIBList;
    }

    /**
     * Returns the list reference itself, so a caller that edits it must call updata or
     * notifyDataSetChanged for the view to follow.
     */
    public List<InstrumentBean> getmIBList() {
        return mIBList;
    }

    /**
     * Replaces the whole list and redraws; a null list is accepted because getCount then reports
     * zero rows.
     */
    public void updata(List<InstrumentBean> mIBList) {
        this.mIBList = mIBList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mIBList != null) {
            return mIBList.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return mIBList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and kept in its tag; a recycled row
        // reuses them, so each per-device method must set every text and visibility it relies on,
        // or values from the previous device remain.
        IntelligentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.intelligence_item, null);
            holder = new IntelligentViewHolder();
            holder.title = convertView.findViewById(R.id.intelligent_title);
            holder.image = convertView.findViewById(R.id.intelligent_image);
            holder.desc = convertView.findViewById(R.id.intelligent_desc);
            holder.tv_lease_stats = convertView.findViewById(R.id.tv_lease_stats);
            holder.tv_device_stats = convertView.findViewById(R.id.tv_device_stats);
            convertView.setTag(holder);
        } else {
            holder = (IntelligentViewHolder) convertView.getTag();
        }
        InstrumentBean bean = mIBList.get(position);
        holder.title.setText(bean.getDeviceName());
        // A keyword outside these cases updates neither badge nor description, so only the title
        // and image are refreshed for that row.
        switch (bean.getKeyword()) {
            case "pelvic_floor":
                pelvicFloorAction(bean, holder);
                break;
            case "breast_milk":
                breastMilkAction(bean, holder);
                break;
            case "bracelet":
                braceletAction(bean, holder);
                break;
            case "pedometer":
                pedometerAction(bean, holder);
                break;
            case "brain_wave":
                brainWaveAction(bean, holder);
                break;
            case "arm_band":
                armBandAction(bean, holder);
                break;
            case "body_fat_scales":
                weightAction(bean, holder);
                break;
        }
        // The picture path is appended to a fixed base and loaded for every row, whatever its
        // keyword.
        ImageUtils.loadImageView(context, "https://img.example/" + bean.getDevicePic(), holder.image);
        return convertView;
    }

    /**
     * Body fat scales have no live status here, so both texts are cleared and only the device
     * badge stays visible.
     */
    private void weightAction(InstrumentBean bean, IntelligentViewHolder holder) {
        holder.tv_device_stats.setVisibility(View.VISIBLE);
        holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        holder.tv_device_stats.setText("");
        holder.desc.setText("");
    }

    /**
     * Counts as connected only when the mirror object exists and the shared step count is above
     * zero; a count of 0 shows not connected even with the mirror set.
     */
    private void pedometerAction(InstrumentBean bean, IntelligentViewHolder holder) {
        holder.tv_device_stats.setVisibility(View.VISIBLE);
        holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        if (Constant.SPORT_DEVICE_MIRROR != null && Constant.STEP_COUNT > 0) {
            holder.tv_device_stats.setText(context.getString(R.string.device_connected));
        } else {
            holder.tv_device_stats.setText(context.getString(R.string.device_not_connected));
        }
        bean.getKeyword();
        if (TextUtils.isEmpty(bean.getHr())) {
            holder.desc.setText("--");
        } else {
            holder.desc.setText("--");
        }
    }

    /**
     * The service is asked for its connection state on each draw, so the badge changes only when
     * the list is redrawn.
     */
    private void braceletAction(InstrumentBean bean, IntelligentViewHolder holder) {
        holder.tv_device_stats.setVisibility(View.VISIBLE);
        holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        holder.desc.setText("");
        if (mBleService != null && mBleService.getBleConnectState()) {
            holder.tv_device_stats.setText(context.getString(R.string.device_connected));
        } else {
            holder.tv_device_stats.setText(context.getString(R.string.device_not_connected));
        }
    }

    /**
     * Connected means the shared heart rate value is above zero; the description uses the entry's
     * own heart rate string and falls back to "--" when that is null or empty.
     */
    private void armBandAction(InstrumentBean bean, IntelligentViewHolder holder) {
        holder.tv_device_stats.setVisibility(View.VISIBLE);
        holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        if (Constant.arm_band_hr_data > 0) {
            holder.tv_device_stats.setText(context.getString(R.string.device_connected));
        } else {
            holder.tv_device_stats.setText(context.getString(R.string.device_not_connected));
        }
        bean.getKeyword();
        if (TextUtils.isEmpty(bean.getHr())) {
            holder.desc.setText("--");
        } else {
            holder.desc.setText("心率:" + bean.getHr());
        }
    }

    /**
     * Connected means the shared focus value is above zero. The description needs both the relax
     * and focus strings; with relax "40" and an empty focus it shows "--".
     */
    private void brainWaveAction(InstrumentBean bean, IntelligentViewHolder holder) {
        holder.tv_device_stats.setVisibility(View.VISIBLE);
        holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        if (Constant.focus_data > 0) {
            holder.tv_device_stats.setText(context.getString(R.string.device_connected));
        } else {
            holder.tv_device_stats.setText(context.getString(R.string.device_not_connected));
        }
        bean.getKeyword();
        if (TextUtils.isEmpty(bean.getRelaxa()) || TextUtils.isEmpty(bean.getFocus())) {
            holder.desc.setText("--");
        } else {
            holder.desc.setText("放松度:" + bean.getRelaxa() + "   专注度:" + bean.getFocus());
        }
    }

    private void breastMilkAction(InstrumentBean bean, IntelligentViewHolder holder) {

    }

    private void pelvicFloorAction(InstrumentBean bean, IntelligentViewHolder holder) {
        // getModel() is compared to null before unboxing. Only model 1 tracks lease state, and
        // every other model just hides the lease badge. A recycled row starts blank, as when first
        // inflated.
        holder.tv_device_stats.setText("");
        holder.desc.setText("");
        if (bean.getModel() == null) {
            holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        } else if (bean.getModel() == 1) {
            // Lease states 0 and 3 show only the device badge, 1 shows the in-use lease badge with
            // the days remaining, and 2 shows the overdue lease badge with a text chosen by the
            // overdue-cost flag; any other value changes no visibility.
            if (bean.getLeaseStats() == 0) {
                holder.tv_device_stats.setVisibility(View.VISIBLE);
                holder.tv_lease_stats.setVisibility(View.INVISIBLE);
            } else if (bean.getLeaseStats() == 1) {
                holder.tv_device_stats.setVisibility(View.GONE);
                holder.tv_lease_stats.setVisibility(View.VISIBLE);
                holder.tv_lease_stats.setText("使用中");
                // The remaining days come from the entry's cost record; an empty or null string
                // shows "--" instead.
                String surplusDay = bean.getCm().getSurplusDay();
                if (!TextUtils.isEmpty(surplusDay)) {
                    holder.desc.setText(surplusDay + "天后到期");
                } else {
                    holder.desc.setText("--");
                }
            } else if (bean.getLeaseStats() == 2) {
                holder.tv_device_stats.setVisibility(View.GONE);
                holder.tv_lease_stats.setVisibility(View.VISIBLE);
                // Flag 2 reveals the device badge and the day count only when a cost record
                // exists; flag 1 shows a return reminder; any other flag leaves desc blank from
                // the reset at the top.
                if (bean.getIsOverdueCost() == 2) {
                    holder.tv_device_stats.setVisibility(View.GONE);
                    CostManagement cm = bean.getCm();
                    if (cm != null) {
                        int money = cm.getOverdueCost();
                        // The row shows the overdue day count only when day times cost is
                        // positive. For example, 3 days at a cost of 20 gives 60, so "3" is shown.
                        // A zero in either leaves desc blank.
                        if (cm.getDay() * money > 0) {
                            holder.tv_device_stats.setVisibility(View.VISIBLE);
                            holder.desc.setText("逾期" + cm.getDay() + "天");
                        }
                    }
                } else if (bean.getIsOverdueCost() == 1) {
                    holder.tv_device_stats.setVisibility(View.VISIBLE);
                    holder.desc.setText("请尽快归回设备");
                }
                // Set after the flag branches, so the overdue label shows whatever the flag value.
                holder.tv_lease_stats.setText("逾期");
            } else if (bean.getLeaseStats() == 3) {
                holder.tv_device_stats.setVisibility(View.VISIBLE);
                holder.tv_lease_stats.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.tv_lease_stats.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the five child views of one row; it is stored as that row's tag.
     */
    class IntelligentViewHolder {
        private ImageView image;
        private TextView title;
        private TextView desc;
        private TextView tv_lease_stats;
        private TextView tv_device_stats;
    }
}
