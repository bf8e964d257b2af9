/*
 * Shows a chat thread as swipeable rows. The who_reply value picks the layout: "1" shows the user
 * bubble and avatar, and "2" shows the doc bubble; both show the reply time formatted by
 * MyDateUtils. addData appends one message and animates a single insertion, while updataList
 * replaces the whole list. Each holder gets the adapter's OnItemClickListener on bind and reports
 * clicks on the whole row with its adapter position at click time.
 */
package com.solvivel.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivel.user.R;
import com.solvivel.user.bean.ChatBean;
import com.solvivel.user.utils.MSharePrefsUtil;
import com.solvivel.user.utils.MyDateUtils;
import com.solvivel.user.view.OnItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

import okhttp3.Call;

public class ChatMessageListAdapter extends SwipeMenuAdapter<ChatMessageListAdapter.ChatViewHolder> {

    /**
     * Kept by reference; addData appends to this same list, so the list passed in must accept add.
     */
    private List<ChatBean> mList;
    private OnItemClickListener mOnItemClickListener;
    private Context mContext;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ChatMessageListAdapter(List<ChatBean> mList, Context mContext) {
        this.mList = mList;
        this.mContext = mContext;
    }

    public void updataList(List<ChatBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void addData(ChatBean chatBean) {
        // Adding at index size() appends, and notifying size()-1 afterwards, for example 4 for a
        // fifth message, animates only the new row.
        mList.add(mList.size(), chatBean);
        notifyItemInserted(mList.size() - 1);
    }

    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        return view;
    }

    @Override
    public ChatViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        return new ChatViewHolder(realContentView);
    }

    @Override
    public void onCompatBindViewHolder(final ChatViewHolder holder, int position) {
        // Set on each bind, so a listener given after the holder was created still reaches it.
        holder.setOnItemClickListener(mOnItemClickListener);
        holder.message_time.setText(MyDateUtils.stampToDate(mList.get(position).getReply_time()));
        // who_reply is compared as a string; any value other than "1" or "2" leaves both layouts
        // and texts as the recycled row last had them.
        if (TextUtils.equals(mList.get(position).getWho_reply(), "1")) {
            holder.doc_message_layout.setVisibility(View.GONE);
            holder.user_message_layout.setVisibility(View.VISIBLE);
            holder.user_message_conten.setText(mList.get(position).getReply_content());
            // The avatar file name is read from the "pic" entry of the "solvivel_login_save" prefs
            // and appended to the files base URL. The request runs on every bind of a user row.
            // The bitmap is set in onResponse, and errors are ignored, so the previous image
            // stays.
            String pic = MSharePrefsUtil.getStringPrefs("pic", mContext, "solvivel_login_save");
            OkHttpUtils.get().url("https://files.example/" + pic).build().execute(new BitmapCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {

                }

                @Override
                public void onResponse(Bitmap bitmap, int i) {
                    holder.user_header_img.setImageBitmap(bitmap);
                }
            });
        } else if (TextUtils.equals(mList.get(position).getWho_reply(), "2")) {
            // No image is set for the doc side, so doc_header_img keeps whatever the layout gives
            // it.
            holder.doc_message_layout.setVisibility(View.VISIBLE);
            holder.user_message_layout.setVisibility(View.GONE);
            holder.doc_message_conten.setText(mList.get(position).getReply_content());
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView message_time, doc_message_conten, user_message_conten;
        private ImageView doc_header_img, user_header_img;
        private RelativeLayout doc_message_layout, user_message_layout;                      //用于控制显示哪个haeder

        OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
            this.mOnItemClickListener = mOnItemClickListener;
        }

        public ChatViewHolder(View view) {
            super(view);
            // The whole row view is the click target, handled by this holder's own onClick.
            view.setOnClickListener(this);
            message_time = (TextView) view.findViewById(R.id.message_time);
            doc_message_conten = (TextView) view.findViewById(R.id.doc_message_conten);
            user_message_conten = (TextView) view.findViewById(R.id.user_message_conten);
            doc_header_img = (ImageView) view.findViewById(R.id.doc_header_img);
            user_header_img = (ImageView) view.findViewById(R.id.user_header_img);
            doc_message_layout = (RelativeLayout) view.findViewById(R.id.doc_message_layout);
            user_message_layout = (RelativeLayout) view.findViewById(R.id.user_message_layout);
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                // The position is read at click time, so it reflects inserts made by addData after
                // the bind; it can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed.
                int pos = getAdapterPosition();
                mOnItemClickListener.onItemClick(pos);
            }
        }
    }
}
