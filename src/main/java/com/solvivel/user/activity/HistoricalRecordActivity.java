/*
 * Shows a paged list of the user's records of one type, which comes from the RecordType extra into
 * r_type, ten records per request. initData posts the current page together with the gender filter
 * type and the date range cs and sc, then appends each returned page to mList, which the adapter
 * displays. A filter change, a pull-to-refresh and a valid date pick each clear mList, reset page
 * to 1 and reload. Load-more raises page until mList reaches the server's total. requestSeq ties
 * each callback to the query that started it, so replies for an abandoned query are dropped.
 */
package com.solvivel.user.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.adapter.HistoricalRecordAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CardBean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.FormulaUtils;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.OnItemClickListener;
import com.solvivel.user.widget.CustomDatePicker;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;

public class HistoricalRecordActivity extends TopBarBaseActivity implements View.OnClickListener {
    private static final String TAG = "HistoricalRecordActivit";
    HistoricalRecordActivity mySelf = HistoricalRecordActivity.this;

    private HistoricalRecordAdapter mAdapter;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * These flags tell the callbacks which loading indicator to close; each one is set by its
     * loading listener after initData has sent the request.
     */
    private boolean isloadmore = false;
    private boolean isrefresh = false;
    private int page = 1;
    /**
     * Raised only when page 1 is requested, so each new query gets a fresh number and its
     * load-more pages share it. Example: with page 3 in flight under seq 4, a gender change clears
     * the list, sets page to 1 and raises requestSeq to 5; the page-3 reply then sees 4 != 5 and
     * returns before touching mList.
     */
    private int requestSeq = 0;
    private List<HealthCardBean> mList = new ArrayList<>();
    /**
     * Total record count the server reports for the current query; it is 0 until the first
     * successful reply, so load-more stops at once before then.
     */
    private int listSize = 0;
    private RadioGroup sex;
    private RadioButton male, female;
    private String r_type = "";//1饮食日志  2运动日志   8为可穿戴设备  10就医评价   11能量摄入   12就医报告   13运动处方   14科学喂养  15心身筛查
    TextView tv_sc, tv_cs;//筛选日期
    String type = "";//1表示女性，2表示男性，3表示儿童
    LinearLayout ll_mr;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Only type "12" reacts to a tap, by opening that record's report URL in the web view;
            // every other type ignores it.
            switch (r_type) {
                case "1"://饮食日志
                    break;
                case "2"://运动日志
                    break;
                case "8"://可穿戴设备
                    break;
                case "10"://就医评价
                    break;
                case "11"://能量摄入
                    break;
                case "12"://就医报告  点击查看详情
                    // The record is read at position - 1, so the listener's position runs one
                    // ahead of the mList index; position 1 is the first record.
                    WebViewActivity.getInstance(mySelf, "报告详情", mList.get(position - 1).getReport_url());
                    break;
                case "13"://点击查看详情
                    break;
                case "14"://科学喂养
                    break;
                case "15"://心身筛查
                    break;
            }
        }
    };
    /**
     * The start date (cs) and end date (sc) are sent as filters; both are empty until picked, and
     * they are only checked against each other once both are set.
     */
    String cs = "";
    String sc = "";//用来判断 结束时间 不可以小于开始时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // r_type has to be read before initData and initView, because the request, the ll_mr
        // visibility and the adapter all use it.
        r_type = getIntent().getStringExtra("RecordType");
        setTitle(getString(R.string.title_historical_record));
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        // initData runs before initView creates mAdapter and recyclerView, which its callback
        // uses, so it relies on the reply arriving after init has returned.
        initData();
        initView();
    }

    private void initData() {
        if (page == 1) {
            requestSeq++;
        }
        // Captured for each request so the callback can compare it with the requestSeq current
        // when the reply arrives.
        final int seq = requestSeq;
        OkHttpUtils.post()
                .url("https://wx.service.example/MedicalIntelligentPlatform/mobile/query/record/list")
                .addParams("token", Constant.getToken())
                .addParams("r_type", r_type)
                .addParams("start", page + "")
                .addParams("page_size", "10")
                .addParams("type", "" + type)
                .addParams("cs", cs)
                .addParams("sc", sc)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A reply for an older query is dropped entirely, including the indicator
                        // calls below.
                        if (seq != requestSeq) {
                            return;
                        }
                        Log.e(TAG, "" + e.getMessage());
                        ToastTools.showShort(mySelf, "网络异常！");
                        if (isrefresh) {
                            recyclerView.refreshComplete();
                        }
                        if (isloadmore) {
                            recyclerView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (seq != requestSeq) {
                            return;
                        }
                        Log.e(TAG, response.toString());
                        if (response != null && response.length() > 0) {
                            CommonList commonList = new Gson().fromJson(response, new TypeToken<CommonList<CardBean>>() {
                            }.getType());
                            if (TextUtils.equals(commonList.getCode(), "1")) {
                                if (commonList.getData() != null && commonList.getData().size() > 0) {
                                    // total arrives as a string in the first data element and
                                    // becomes listSize for the load-more check. The element's list
                                    // is appended, not replaced, so pages build up in mList; for
                                    // example, a total of 23 gives pages of 10, 10 and 3.
                                    listSize = Integer.valueOf(((CardBean) commonList.getData().get(0)).getTotal());
                                    mList.addAll(((CardBean) commonList.getData().get(0)).getList());
                                    mAdapter.updataList(mList);
                                }
                                // This toast appears for every code "1" reply, including replies
                                // whose data list is empty.
                                ToastTools.showShort(mySelf, "数据获取成功！");
                            } else if (TextUtils.equals(commonList.getCode(), "2")) {
                                ToastTools.showShort(mySelf, "还没有添加记录");
                            } else if (TextUtils.equals(commonList.getCode(), "-1")) {
                                ToastTools.showShort(mySelf, "服务器异常！");
                            } else if (TextUtils.equals(commonList.getCode(), "-2")) {
                                ToastTools.numberLogin(mySelf);
                            }
                        }
                        // Indicators are closed for every reply of the current query, including
                        // unknown codes and empty bodies.
                        if (isrefresh) {
                            recyclerView.refreshComplete();
                        }
                        if (isloadmore) {
                            recyclerView.loadMoreComplete();
                        }
                    }
                });
    }

    private void initView() {
        ll_mr = (LinearLayout) findViewById(R.id.ll_mr);
        if (TextUtils.equals("8", r_type)) {
            ll_mr.setVisibility(View.VISIBLE);
        } else {
            ll_mr.setVisibility(View.GONE);
        }

        sex = (RadioGroup) super.findViewById(R.id.radioGroupID);
        male = (RadioButton) super.findViewById(R.id.maleGroupID);
        female = (RadioButton) super.findViewById(R.id.femaleGroupID);
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any change of the radio selection clears the list and reloads page 1 with the
                // new type, which also invalidates replies to the previous query.
                if (checkedId == male.getId()) {
                    type = "2";
                } else if (checkedId == female.getId()) {
                    type = "1";
                }
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                initData();
            }
        });
        tv_cs = (TextView) findViewById(R.id.tv_cs);
        tv_cs.setOnClickListener(this);
        tv_sc = (TextView) findViewById(R.id.tv_sc);
        tv_sc.setOnClickListener(this);
        //初始化列表信息
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.record_list_recycler);
        //设置布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 设置动画
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The list is cleared before the request so the new page 1 does not stack on old
                // rows; isrefresh is set afterwards so the callback closes the refresh indicator.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                initData();
                isrefresh = true;
            }

            @Override
            public void onLoadMore() {
                // Stops at the server total: with listSize 23 and 20 rows shown, page goes to 3;
                // with 23 rows shown no request is made and only the indicator is closed.
                if (mList.size() >= listSize) {
                    recyclerView.loadMoreComplete();
                } else {
                    page++;
                    initData();
                    isloadmore = true;
                }
            }
        });
        //设置Adapter
        mAdapter = new HistoricalRecordAdapter(mList, r_type, HistoricalRecordActivity.this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sc:
                // Picking the end date keeps only the part before the first space, the yyyy-MM-dd
                // date, in sc. The list reloads only when both dates are set and cShiJian does not
                // flag the end as earlier than the start; otherwise the warning appears and the
                // old rows stay.
                CustomDatePicker customDatePicker2 = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口
                        sc = time.split(" ")[0];
                        tv_sc.setText(sc);
                        if (!TextUtils.isEmpty(cs) && !TextUtils.isEmpty(sc)) {
                            if (FormulaUtils.cShiJian(cs, sc)) {
                                ToastTools.showShort(mySelf, "结束时间不能小于开始时间!");
                            } else {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                page = 1;
                                initData();
                            }
                        }

                    }
                }, "2010-01-01 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())); // 日期格式：yyyy-MM-dd HH:mm
                customDatePicker2.showSpecificTime(false); // 不显示时和分
                customDatePicker2.setIsLoop(true); // 允许循环滚动
                customDatePicker2.show(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                break;
            case R.id.tv_cs:
                // The start date gets the same handling, stored in cs; the same both-set and order
                // check guards the reload.
                CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
                    @Override
                    public void handle(String time) { // 回调接口
                        cs = time.split(" ")[0];
                        tv_cs.setText(cs);
                        if (!TextUtils.isEmpty(cs) && !TextUtils.isEmpty(sc)) {
                            if (FormulaUtils.cShiJian(cs, sc)) {
                                ToastTools.showShort(mySelf, "结束时间不能小于开始时间!");
                            } else {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                page = 1;
                                initData();
                            }
                        }
                    }
                }, "2010-01-01 00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())); // 日期格式：yyyy-MM-dd HH:mm
                customDatePicker.showSpecificTime(false); // 不显示时和分
                customDatePicker.setIsLoop(true); // 允许循环滚动
                customDatePicker.show(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_historical_record;
    }
}
