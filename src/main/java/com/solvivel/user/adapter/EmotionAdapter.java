/*
 * Shows emotion choices in an AdapterView, where each RecordBean supplies two drawable resource
 * ids and a checked flag. getView inflates record_item once for each new view, hides the title and
 * record image, and shows the emotion image. It then picks the drawable by is_check. updatList
 * swaps the list and redraws. A caller that toggles a bean's flag in place still needs a redraw
 * before the new image appears.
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

import java.util.List;

public class EmotionAdapter extends BaseAdapter {

    private Context context;
    private List<RecordBean> mlist;

    public EmotionAdapter(List<RecordBean> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
    }

    public void updatList(List<RecordBean> mlist) {
        this.mlist = mlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mlist.size();
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        EmotionViewHolder emotionViewHolder = null;
        if (v == null) {
            // Inflated with a null parent, so the layout root's own layout params are not applied.
            v = LayoutInflater.from(context).inflate(R.layout.record_item, null);
            emotionViewHolder = new EmotionViewHolder();
            emotionViewHolder.item_record_title = v.findViewById(R.id.item_record_title);
            emotionViewHolder.item_record_image = v.findViewById(R.id.item_record_image);
            emotionViewHolder.item_emotion_image = v.findViewById(R.id.item_emotion_image);
            // Visibility is set only when the view is created. A recycled view was built by this
            // same branch and already has it.
            emotionViewHolder.item_record_title.setVisibility(View.GONE);
            emotionViewHolder.item_record_image.setVisibility(View.GONE);
            emotionViewHolder.item_emotion_image.setVisibility(View.VISIBLE);
            v.setTag(emotionViewHolder);
        } else {
            emotionViewHolder = (EmotionViewHolder) v.getTag();
        }

        // The checked flag picks which of the bean's two resource ids to show. Both branches set
        // an image, so a recycled view is always overwritten.
        if(mlist.get(position).is_check()) {
            emotionViewHolder.item_emotion_image.setImageResource(mlist.get(position).getImage_true());
        }else {
            emotionViewHolder.item_emotion_image.setImageResource(mlist.get(position).getImage_false());
        }
        return v;
    }

    class EmotionViewHolder {
        private TextView item_record_title;
        private ImageView item_record_image;
        private ImageView item_emotion_image;

    }
}
