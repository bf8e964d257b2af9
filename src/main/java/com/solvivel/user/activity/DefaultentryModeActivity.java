/*
 * Fetches the user's intelligent devices from the server and lists their names, each with a
 * checkbox. init sets the title and back button and then calls initData before initView; the
 * response handler calls adapter.updatalist, so the adapter built in initView has to exist when
 * the response arrives. The inner adapter reads the activity's mList, which the handler clears and
 * refills in place. Each checkbox is set to unchecked whenever its row is bound.
 */
package com.solvivel.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.InstrumentBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 常用设置
 */
public class DefaultentryModeActivity extends TopBarBaseActivity {
    private static final String TAG = "DefaultentryModeActivit";
    private ListView mListview;
    /**
     * Shared with the adapter, which holds this same list object.
     */
    private List<InstrumentBean> mList = new ArrayList<>();
    private DefaultentryAdapter adapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_defaultentry_mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.title_commonly_setting));
        setTopLeftButton(R.drawable.ic_return_white_24dp,
                new TopBarBaseActivity.OnClickListener() {
                    @Override
                    public void onClick() {
                        DefaultentryModeActivity.this.finish();
                    }
                });
        initData();
        initView();
    }

    /**
     * Posts only the token; the whole device list comes back in one reply, without paging.
     */
    private void initData() {
        OkHttpUtils
                .post()
                .url("https://api.medplatform.example/MedicalIntelligentPlatform/mobile/query/getIntelligentDevice")
                .addParams("token", Constant.getToken())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastTools.showShort(DefaultentryModeActivity.this, "网络异常");
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Gson gson = new Gson();
                        CommonList<InstrumentBean> beans = gson.fromJson(response,
                                new TypeToken<CommonList<InstrumentBean>>() {
                                }.getType());
                        String result_code = (String) beans.getCode();
                        if (TextUtils.equals(result_code, "1")) {
                            // Clearing and refilling the same list keeps the adapter's reference
                            // valid, and each successful reply replaces the old entries.
                            mList.clear();
                            mList.addAll(beans.getList());
                            adapter.updatalist(mList);
                        } else if (TextUtils.equals(result_code, "2")) {
                            ToastTools.showShort(DefaultentryModeActivity.this, "没有智能设备");
                        } else if (TextUtils.equals(result_code, "-1")) {
                            ToastTools.showShort(DefaultentryModeActivity.this, "服务器异常");
                        } else if (TextUtils.equals(result_code, "-2")) {
                            //Token失效请重新登录
                            ToastTools.numberLogin(DefaultentryModeActivity.this);
                        }
                    }
                });

    }

    private void initView() {
        mListview = (ListView) findViewById(R.id.interligents_listview);
        mListview.setVerticalScrollBarEnabled(false);
        adapter = new DefaultentryAdapter(mList, DefaultentryModeActivity.this);
        mListview.setAdapter(adapter);
    }

    /**
     * Binds each InstrumentBean's device name to a row inflated from the defaultentry_item layout.
     */
    class DefaultentryAdapter extends BaseAdapter {
        private List<InstrumentBean> mList;
        private Context context;

        public DefaultentryAdapter(List<InstrumentBean> mList, Context context) {
            // Keeps the caller's list itself, not a copy, so changes to it show after
            // notifyDataSetChanged.
            this.mList = mList;
            this.context = context;
        }

        /**
         * Swaps in the given list and redraws every row.
         */
        public void updatalist(List<InstrumentBean> mList) {
            this.mList = mList;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list is shown as empty instead of failing.
            if (mList != null) {
                return mList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DefaultentryHolder holder = null;
            // Inflates the row layout only for new views; recycled views bring their holder in
            // their tag, which skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.defaultentry_item, null);
                holder = new DefaultentryHolder();
                holder.intelligent_name = (TextView) convertView.findViewById(R.id.intelligent_name);
                holder.intelligent_check = (CheckBox) convertView.findViewById(R.id.intelligent_check);
                convertView.setTag(holder);
            } else {
                holder = (DefaultentryHolder) convertView.getTag();
            }
            holder.intelligent_name.setText(mList.get(position).getDeviceName());
            // Without this reset, a recycled row would keep the checked state of the row it showed
            // before.
            holder.intelligent_check.setChecked(false);
            return convertView;
        }

        /**
         * Caches a row's name label and checkbox in the row's tag.
         */
        class DefaultentryHolder {
            private TextView intelligent_name;
            private CheckBox intelligent_check;
        }
    }
}
