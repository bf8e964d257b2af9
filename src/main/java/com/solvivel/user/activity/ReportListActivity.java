/*
 * Lists analysis reports and opens the tapped one in ReportDetailsActivity. The "R_type" extra
 * picks the source: "1" takes a ready list from the intent and shows it with ReportListAdapter.
 * "2" starts from the empty list, shows it with ReportListAdapter2 and fills it when the server
 * history request returns. Pull-to-refresh and load-more are turned off, so each list is loaded
 * once per activity.
 */
package com.solvivel.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.ReportListAdapter;
import com.solvivel.user.adapter.ReportListAdapter2;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.ReportBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 *
 * 报告列表
 */

public class ReportListActivity extends TopBarBaseActivity {
    private static final String TAG = "ReportListActivity";

    private SwipeMenuRecyclerView recyclerView;        //数据列表

    private ReportListAdapter mAdapter;
    private ReportListAdapter2 mAdapter2;
    /**
     * Starts empty; R_type "1" replaces it with the intent's list, while R_type "2" appends server
     * results to it.
     */
    private List<ReportBean> mList = new ArrayList<>();   //列表数据
    private String r_type = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_report_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("分析报告列表");

        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                ReportListActivity.this.finish();
            }
        });

        initView();

    }

    private void initView() {

        r_type = getIntent().getStringExtra("R_type");
        //R_type为1时列表由Intent传入，为2时从服务器获取
        if (TextUtils.equals(r_type, "1")) {
            // The extra must hold a serialized List of ReportBean; the unchecked cast replaces the
            // initial empty list with it.
            mList = (List<ReportBean>) getIntent().getSerializableExtra("ReportList");
        } else if (TextUtils.equals(r_type, "2")) {
            // The request is asynchronous, so it is issued before the adapter exists; its response
            // is handled later and then uses mAdapter2.
            initData();
        }

        //获取列表
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.report_list_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // With refresh and load-more both disabled, the empty listener methods below are never
        // needed.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
            }
        });

        // For an R_type other than "1" or "2" no adapter is attached, so the list stays blank.
        if (TextUtils.equals(r_type, "1")) {
            mAdapter = new ReportListAdapter(mList, this);
            mAdapter.setOnItemClickListener(onItemClickListener);
            recyclerView.setAdapter(mAdapter);
        } else if (TextUtils.equals(r_type, "2")) {
            mAdapter2 = new ReportListAdapter2(mList, this);
            mAdapter2.setOnItemClickListener(onItemClickListener);
            recyclerView.setAdapter(mAdapter2);
        }
    }

    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            Intent intent = new Intent(ReportListActivity.this, ReportDetailsActivity.class);
            // The listener's positions are treated as one-based: position 1 reads mList.get(0). No
            // "type" extra is sent, so ReportDetailsActivity builds the platform address from this
            // url plus the token.
            intent.putExtra("url", mList.get(position - 1).getUrl());
            startActivity(intent);
        }
    };


    private void initData() {

        // A single request with start "1" and page_size "1000" fetches the whole history at once,
        // since loading more is disabled.
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/select/report/historyList")
                .addParams("token", Constant.getToken())
                .addParams("start", "1")
                .addParams("page_size", "1000")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                ToastTools.showShort(ReportListActivity.this, "网络异常，请稍后重试！");
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int i) {
                Log.e(TAG, response.toString());
                if (response == null || response.length() <= 0) {
                    return;
                }

                Gson gs = new Gson();
                CommonList<ReportBean> bean = gs.fromJson(response, new TypeToken<CommonList<ReportBean>>() {
                }.getType());
                String code = bean.getCode();

                // Code "1" appends the returned reports and pushes the list to the adapter, and
                // "-2" forces a new login. Any code other than "1", "-1" or "-2" is ignored.
                if (TextUtils.equals(code, "1")) {
                    mList.addAll(bean.getList());
                    mAdapter2.updataList(mList);
                } else if (TextUtils.equals(code, "-1")) {
                    ToastTools.showShort(ReportListActivity.this, "服务器异常！");
                } else if (TextUtils.equals(code, "-2")) {
                    ToastTools.numberLogin(ReportListActivity.this);
                }


            }
        });
    }


}
