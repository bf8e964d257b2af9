/*
 * Shows a paged list of doctor teams fetched from the server and opens DoctorListActivity for a
 * tapped team. init wires the back button, sends the first request through initData, then builds
 * the list view and adapter in initView. Result handling relies on the asynchronous callback
 * arriving after initView has set recyclerView and mAdapter. mList is the one list the adapter
 * shows: each response appends to it, a pull refresh clears it and resets page to 1, and load-more
 * raises page until mList holds the server's total. The num value from the latest response decides
 * the isPin extra sent on a click.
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
import com.solvivel.user.adapter.DoctorTeamAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.DoctorTeamBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.utils.ToastTools;
import com.solvivel.user.view.OnItemClickListener;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DoctorTeamActivity extends TopBarBaseActivity{
    /**
     * The same list object is handed to the adapter, so the adapter shows whatever is added to or
     * cleared from it here.
     */
    private List<DoctorTeamBean> mList=new ArrayList<>();
    private DoctorTeamAdapter mAdapter;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Page number sent as "start", starting at 1. Refresh sets it back to 1, load-more adds one,
     * and a failed request steps it back.
     */
    private int page=1;
    private static final String TAG = "DoctorTeamActivity";
    private boolean isloadmore=false;
    private boolean isrefresh=false;
    /**
     * Total item count reported by the last successful response. onLoadMore stops asking once
     * mList has reached it.
     */
    private int listSize=0;
    /**
     * mylistnum from the latest successful response. A positive value sends isPin "1" on a click;
     * zero or less sends "2".
     */
    int num=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化页面
     */
    @Override
    protected void init(Bundle b) {
        setTitle("聘请医生团队");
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
        // Posts the token, the current page and a fixed page size of 10. The callbacks run later,
        // so the isrefresh and isloadmore flags set after this call are already in place when they
        // run.
        OkHttpUtils.post().url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/query/doctor/team")
                .addParams("token",Constant.getToken())
                .addParams("start", page+"")
                .addParams("page_size", "10").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed load-more must be asked for again, so step back to its page.
                        if(page>1){
                            page--;
                        }
                        // Ends whichever loading indicator is showing, so a failed request does
                        // not leave the list stuck in its refreshing or loading state.
                        if(isrefresh){
                            recyclerView.refreshComplete();
                        }
                        if(isloadmore){
                            recyclerView.loadMoreComplete();
                        }
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Type type=new TypeToken<CommonList<DoctorTeamBean>>(){}.getType();
                        // The TypeToken keeps the generic element type, so Gson builds
                        // DoctorTeamBean items rather than plain maps.
                        CommonList<DoctorTeamBean> mCommonList = new Gson().fromJson(response, type);
                        // 处理显示数据
                        if (TextUtils.equals(mCommonList.getCode(), "1")) {
                           // The total arrives as a string and must be numeric here, or
                           // Integer.valueOf throws.
                           listSize= Integer.valueOf(mCommonList.getTotal());
                            // Appends rather than replaces, so each load-more page extends the
                            // list. A refresh avoids duplicates only because onRefresh has already
                            // cleared mList.
                            mList.addAll(mCommonList.getList());
                            num=mCommonList.getMylistnum();
                            mAdapter.updataList(mList,mCommonList.getMylistnum());
                            if(isrefresh){
                                recyclerView.refreshComplete();
                            }
                            if(isloadmore){
                                recyclerView.loadMoreComplete();
                            }
                        }else if(TextUtils.equals(mCommonList.getCode(), "-2")){
                            // Code "-2" goes to ToastTools.numberLogin. Any other code leaves the
                            // list unchanged.
                            ToastTools.numberLogin(DoctorTeamActivity.this);
                        }
                    }
                });

    }
    private void initView() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.doctor_team_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)); // 布局管理器。
        recyclerView.setHasFixedSize(false);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        recyclerView.setPullRefreshEnabled(true);//下拉刷新
        recyclerView.setLoadingMoreEnabled(true);//上拉加载
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            /**
             * 刷新
             */
            public void onRefresh() {
                // Clears the rows and redraws at once, so the old rows disappear and the new page
                // 1 is not appended after them.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page=1;
                initData();
                isrefresh=true;
            }

            /**
             * 加载更多
             */
            public void onLoadMore() {
                // Example: with a total of 23, pages 1 to 3 fill mList to 23, so the next pull-up
                // only closes the footer and sends no request.
                if(mList.size()>=listSize){
                    recyclerView.loadMoreComplete();
                }else {
                    page++;
                    initData();
                    isloadmore=true;
                }
            }
        });

        mAdapter = new DoctorTeamAdapter(mList,this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(mAdapter);
    }
    // Item点击监听。
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            //跳转到医生列表
            String isPin="";
            Intent intent = new Intent(DoctorTeamActivity.this, DoctorListActivity.class);
            // Adapter positions run one ahead of mList indices, so the tapped item is at position
            // - 1.
            intent.putExtra("team_id", mList.get(position - 1).getTeam_id());
            if(num>0){
                isPin="1";
            }else {
                isPin="2";
            }
            intent.putExtra("isPin", isPin);
            startActivity(intent);
        }
    };
    /**
     * 返回布局id
     *
     * @return
     */
    @Override
    protected int getContentView() {
        // The layout must contain doctor_team_recyclerview, which initView looks up.
        return R.layout.activity_doctor_team;
    }
}
