/*
 * Shows a fixed menu of title and image pairs built once from two parallel arrays in the
 * constructor. Unlike the other list adapters here, it reuses recycled row views through a holder
 * kept in the view tag. The content cannot be replaced after construction.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.RecordBean;

import java.util.ArrayList;
import java.util.List;

public class RecordAdapter extends BaseAdapter {
    private List<RecordBean> record = new ArrayList<RecordBean>();
    private Context context;
    private LayoutInflater inflater;

    /**
     * Builds one RecordBean per entry of image, pairing titles[i] with image[i]. titles needs at
     * least as many entries as image, or the loop throws ArrayIndexOutOfBoundsException; extra
     * titles are dropped. For example, 3 titles and 2 images give 2 rows.
     */
    public RecordAdapter(String[] titles, int[] image, Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        for (int i = 0; i < image.length; i++) {
            record.add(new RecordBean(titles[i], image[i]));
        }
    }

    @Override
    public int getCount() {
        if (record != null)
            return record.size();
        return 0;
    }

    @Override
    public Object getItem(int pos) {
        return record.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        RecordViewHolder holder;
        // A row is inflated and its holder attached only when the list offers no recycled view. A
        // recycled row returns its holder from the tag, so the title and image below must be set
        // on every call to overwrite the previous item's content.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.record_item, null);
            holder = new RecordViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.item_record_title);
            holder.image = (ImageView) convertView.findViewById(R.id.item_record_image);
            convertView.setTag(holder);
        } else {

            holder = (RecordViewHolder) convertView.getTag();
        }
        holder.title.setText(record.get(pos).getTitle());
        // The stored int goes to setImageResource, so it must be a drawable resource id.
        holder.image.setImageResource(record.get(pos).getImageId());
        return convertView;
    }

    class RecordViewHolder {
        private TextView title;
        private ImageView image;
    }
}
