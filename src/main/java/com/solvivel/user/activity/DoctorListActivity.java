/*
 * Loads the members of one doctor team from the server, ten per page, into a pull-to-refresh,
 * load-more list, with a button that opens HireTeamActivity. init calls initData before initView,
 * and the response callback uses recyclerView and mAdapter, which initView creates in that same
 * init call. page, mList, listSize and the two flags are shared by the loading callbacks and the
 * request callback. A refresh clears mList and restarts at page 1, and a load-more asks for the
 * next page only while fewer items are loaded than the server's total.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.DoctorListAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DoctorBean;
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

public class DoctorListActivity extends TopBarBaseActivity {
    private static final String TAG = "DoctorListActivity";
    private SwipeMenuRecyclerView recyclerView;
    DoctorListActivity myself = this;
    private DoctorListAdapter mAdapter;
    /**
     * Set once a load-more or refresh starts; nothing shown resets them, so after the first use
     * every later response also calls the matching complete method.
     */
    private boolean isloadmore = false;
    private boolean isrefresh = false;
    private TextView hire_doctor_team;//聘请此团队按钮
    private String team_id;
    /**
     * 1-based page number sent as the "start" parameter.
     */
    private int page = 1;
    private List<DoctorBean> mList = new ArrayList<>();
    /**
     * Total count reported by the server, compared with mList.size() to stop paging.
     */
    private int listSize = 0;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("团队医生列表");
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initData();
        initView();
    }

    private void initData() {
        // team_id is read on every request and also handed to HireTeamActivity.
        team_id = getIntent().getStringExtra("team_id");
        OkHttpUtils.post().url("https://api.example/MedicalIntelligentPlatform/mobile/query/doctor/team/memebers")
                .addParams("token", Constant.getToken())
                .addParams("team_id", team_id)
                .addParams("start", page + "")
                .addParams("page_size", "10")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()), e);
                // Undoes the page++ from onLoadMore so the next load-more asks for the same page
                // again; page never drops below 1 here.
                if (isloadmore && page > 1) {
                    page--;
                }
                if (isrefresh) {
                    recyclerView.refreshComplete();
                }
                if (isloadmore) {
                    recyclerView.loadMoreComplete();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());

                CommonList<DoctorBean> list = new Gson().fromJson(response, new TypeToken<CommonList<DoctorBean>>() {
                }.getType());
                // Codes other than "1", "-1" and "-2" are ignored.
                if (TextUtils.equals(list.getCode(), "1")) {
                    // total must be numeric, or Integer.valueOf throws; the new page is appended
                    // to mList, and that same list is passed back to the adapter.
                    listSize = Integer.valueOf(list.getTotal());
                    mList.addAll(list.getList());
                    mAdapter.updataList(mList);
                    if (isrefresh) {
                        recyclerView.refreshComplete();
                    }
                    if (isloadmore) {
                        recyclerView.loadMoreComplete();
                    }
                } else if (TextUtils.equals(list.getCode(), "-1")) {
                    ToastTools.showShort(DoctorListActivity.this, "服务器异常！");
                } else if (TextUtils.equals(list.getCode(), "-2")) {
                    ToastTools.numberLogin(DoctorListActivity.this);
                }

            }
        });
    }

    private void initView() {
        hire_doctor_team = (TextView) findViewById(R.id.hire_doctor_team);
        // An isPin extra of "1" labels the button for consulting, anything else for hiring; pin is
        // passed on unchanged either way.
        final String pin = getIntent().getStringExtra("isPin");

        if (TextUtils.equals("1", pin)) {
            hire_doctor_team.setText("我要咨询");
        } else {
            hire_doctor_team.setText("聘请此医疗团队");
        }
        hire_doctor_team.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HireTeamActivity.go(myself, team_id, pin);
            }
        });

        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.doctor_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The list and page are reset before the request so page 1 replaces, rather than
                // extends, the old items.
                mList.clear();
                page = 1;
                initData();
                isrefresh = true;
            }

            @Override
            public void onLoadMore() {
                // For example, with a total of 25 and 20 loaded, page goes to 3 and is fetched;
                // with 25 loaded, loading just completes.
                if (mList.size() >= listSize) {
                    recyclerView.loadMoreComplete();
                } else {
                    page++;
                    initData();
                    isloadmore = true;
                }
            }
        });

        // The adapter is built on the same mList instance that initData appends to.
        mAdapter = new DoctorListAdapter(mList, this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_doctor_list;
    }
}
