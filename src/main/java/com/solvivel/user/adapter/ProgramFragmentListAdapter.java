/*
 * Lists PhasInfo program segments with a picture plus name, duration and rest time text. getView
 * builds the picture address from the segment's bInfo bio id and hands it to ImageUtils. The list
 * is set in the constructor or replaced by setpIndoList, which triggers a refresh.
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
import com.solvivel.user.bean.PhasInfo;
import com.solvivel.user.utils.ImageUtils;
import com.solvivel.user.view.GlideImageLoader;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class ProgramFragmentListAdapter extends BaseAdapter {
    Context context;
    /**
     * Replaced by the constructor argument, and it must be non-null because getCount reads its
     * size.
     */
    List<PhasInfo> pIndoList = new ArrayList<>();
    private ImageLoaderInterface imageLoader;

    public ProgramFragmentListAdapter(List<PhasInfo> pIndoList, Context context) {
        this.pIndoList=pIndoList;
        this.context = context;
        imageLoader=new GlideImageLoader();
    }

    public void setpIndoList(List<PhasInfo> pIndoList) {
        this.pIndoList=pIndoList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pIndoList.size();
    }

    @Override
    public Object getItem(int position) {
        return pIndoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and holder, and convertView is not consulted.
        ViewHolder holder = new ViewHolder();
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_program_fragment, null);
        holder.iv_fragment_pic = (ImageView) itemView.findViewById(R.id.iv_fragment_pic);
        holder.tv_fragment_name = (TextView) itemView.findViewById(R.id.tv_fragment_name);
        holder.tv_fragment_time = (TextView) itemView.findViewById(R.id.tv_fragment_time);
        holder.tv_fragment_rest_time = (TextView) itemView.findViewById(R.id.tv_fragment_rest_time);
        itemView.setTag(holder);
        // getbInfo() must return non-null. Its bio id plus .jpg, appended to a fixed upload path,
        // names the image.
        ImageUtils.loadImageView(context, "https://media.example/upload/program/"+pIndoList.get(position).getbInfo().getBioId()+".jpg",holder.iv_fragment_pic);
        // The labels are prefixed with fixed captions, and a null name or time concatenates as the
        // text null.
        holder.tv_fragment_name.setText("片段名称:"+pIndoList.get(position).getPhasName());
        holder.tv_fragment_time.setText("片段时间:"+pIndoList.get(position).getDuraTime());
        holder.tv_fragment_rest_time.setText("休息时间:"+pIndoList.get(position).getRestTime());
        return itemView;
    }


    class ViewHolder {
        ImageView iv_fragment_pic;
        TextView tv_fragment_name;
        TextView tv_fragment_time;
        TextView tv_fragment_rest_time;
    }
}
