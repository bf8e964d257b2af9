/*
 * Lists expert lecture articles and videos for a category chosen by the "types" intent extra. It
 * loads them 10 at a time with pull-to-refresh and load-more, and opens ArticleDetailsActivity for
 * a tapped item. Unlike the doctor team list, init calls initView before initData, so the adapter
 * exists before any response. mList backs the adapter. ppp remembers the index of the last tapped
 * item, so the detail screen's result is applied to that row. A tap also calls read, which posts a
 * read-count increase and bumps the local count. Returning with result code 1 updates the row's
 * collection count and state from the detail screen's "collection" extra.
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
import com.solvivel.user.adapter.ExpertLectureAdapter;
import com.solvivel.user.bases.TopBarBaseActivity;
import com.solvivel.user.bean.ArticleBean;
import com.solvivel.user.bean.CommonList;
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

public class ExpertLectureActivity extends TopBarBaseActivity {
    private static final String TAG = "ExpertLectureActivity";
    private SwipeMenuRecyclerView recyclerView;
    private ExpertLectureAdapter mAdapter;
    private boolean isloadmore=false;
    private boolean isrefresh=false;
    private int page=1;
    /**
     * The same list object is passed to the adapter. Responses append to it, page-1 responses and
     * refreshes clear it, and the click and result handlers index into it.
     */
    private List<ArticleBean> mList=new ArrayList<>();
    /**
     * Total article count from the last successful response. onLoadMore compares mList's size
     * against it.
     */
    private int listSize=0;
    /**
     * Category label sent with every list request. It is recomputed from the same "types" extra on
     * each call, and an unrecognised or missing type leaves it as it was, which is empty at first.
     */
    private String catDesc="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * 初始化页面
     */
    @Override
    protected void init(Bundle b) {
        setTitle(getString(R.string.docteam_lecture_room));
        initView();
        setTopLeftButton(R.drawable.ic_return_white_24dp, new OnClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        initData();
    }

    private void initData() {
        // Values "1" through "11" each select one label. A missing or empty extra skips the switch
        // entirely.
        String type = getIntent().getStringExtra("types");
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    catDesc = "运动";
                    break;
                case "2":
                    catDesc = "体重";
                    break;
                case "3":
                    catDesc = "血糖";
                    break;
                case "4":
                    catDesc = "心率";
                    break;
                case "5":
                    catDesc = "血压";
                    break;
                case "6":
                    catDesc = "情绪";
                    break;
                case "7":
                    catDesc = "睡眠";
                    break;
                case "8":
                    catDesc = "母乳";
                    break;
                case "9":
                    catDesc = "饮食";
                    break;
                case "10":
                    catDesc = "婴儿睡眠";
                    break;
                case "11":
                    catDesc = "盆底";
                    break;
            }
        }
        // Posts the token, page, fixed page size 10 and catDesc. The callback decides from page
        // whether to replace or append.
        OkHttpUtils.post().url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/getArticleList")
                .addParams("token",Constant.getToken())
                .addParams("start", page+"")
                .addParams("page_size", "10").addParams("catDesc",catDesc).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        // Only a load-more steps page back. Example: a failed request for page 3
                        // returns page to 2, so the next pull-up asks for page 3 again.
                        if(isloadmore&&page>1){
                            page--;
                            recyclerView.loadMoreComplete();
                        }
                        if(isrefresh){
                            recyclerView.refreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Type mType=new TypeToken<CommonList<ArticleBean>>(){}.getType();
                        CommonList<ArticleBean> mCommonList = new Gson().fromJson(response, mType);
                        // 处理显示数据
                        if (TextUtils.equals(mCommonList.getCode(), "1")) {
                            // A page-1 response replaces the list, so a first load or refresh
                            // never stacks on rows already shown. Later pages append.
                            if(page==1){
                                mList.clear();
                                mAdapter.notifyDataSetChanged();//防止数据重复
                            }
                            // The total must be a numeric string, or Integer.valueOf throws.
                            listSize=Integer.valueOf(mCommonList.getTotal());
                            mList.addAll(mCommonList.getList());
                            mAdapter.updataList(mList);
                            if(isrefresh){
                                recyclerView.refreshComplete();
                            }
                            if(isloadmore){
                                recyclerView.loadMoreComplete();
                            }
                        }else if(TextUtils.equals(mCommonList.getCode(), "2")){
                            ToastTools.showShort(ExpertLectureActivity.this,"尚未添加专家讲堂文章");
                        }else if(TextUtils.equals(mCommonList.getCode(), "-1")){
                            ToastTools.showShort(ExpertLectureActivity.this,"服务器异常");
                        }else if(TextUtils.equals(mCommonList.getCode(), "-2")){
                            ToastTools.numberLogin(ExpertLectureActivity.this);
                        }
                    }
                });

    }
    private void initView() {
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.expert_list_recycler);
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
                // Empties the list and redraws before asking for page 1 again.
                mList.clear();
                mAdapter.notifyDataSetChanged();//防止数据重复
                page=1;
                initData();
                isrefresh=true;
            }

            /**
             * 加载更多
             */
            public void onLoadMore() {
                // Example: with a total of 15, pages 1 and 2 give 15 items, so the next pull-up
                // only closes the footer.
                if(mList.size()>=listSize){
                    recyclerView.loadMoreComplete();
                }else {
                    page++;
                    initData();
                    isloadmore=true;
                }
            }
        });
        mAdapter = new ExpertLectureAdapter(mList,this);
        mAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(mAdapter);
    }
    // Item点击监听。
    int ppp=-1;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Adapter positions run one ahead of mList, so position 1 is mList item 0.
            ppp=position-1;
            // Sends the read-count request before navigating. It finishes asynchronously, possibly
            // while the detail screen is open.
            read(ppp);
            String url="";
            String titles="";
            // An item type of "1" gets the article-detail title. Every other type gets the
            // video-detail title.
            if(TextUtils.equals("1",mList.get(ppp).getType())){
                titles = "文章详情";
            }else {
                titles = "视频详情";
            }
            // The item's url is a relative path appended to the server's base path.
            url = "https://wx.medplatform.example/MedicalIntelligentPlatform/"+mList.get(ppp).getUrl();
            Intent intent = new Intent(ExpertLectureActivity.this, ArticleDetailsActivity.class);
            intent.putExtra("deviceName", titles);
            intent.putExtra("deviceUrl", url);
            intent.putExtra("type", "articles");//这代表的是是从文章跳转过来的
            intent.putExtra("collection",mList.get(ppp).getIs_collection());
            intent.putExtra("ArId", mList.get(ppp).getArId());
            intent.putExtra("title", mList.get(ppp).getTitle());
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent,1);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the item's arId and current is_collection with type "1" to the collection endpoint.
     * Only a "-2" reply is acted on.
     */
    private void collection(final int pop){
        OkHttpUtils.post().url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/addMembrtCollection")
                .addParams("token", Constant.getToken())
                .addParams("arId",mList.get(pop).getArId())
                .addParams("is_collection",mList.get(pop).getIs_collection())
                .addParams("type","1").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Type mType=new TypeToken<CommonList<ArticleBean>>(){}.getType();
                        CommonList<ArticleBean> mCommonList = new Gson().fromJson(response, mType);
                        // 处理显示数据
                        if(TextUtils.equals(mCommonList.getCode(), "-2")){
                            ToastTools.numberLogin(ExpertLectureActivity.this);
                        }
                    }
                });
    }
    /**
     * Tells the server the article at index pop was read. Unless the reply is "-2", it raises the
     * local count to match.
     */
    private void read(final int pop){
        OkHttpUtils.post().url("https://wx.medplatform.example/MedicalIntelligentPlatform/mobile/api/addArticleReadNum")
                .addParams("token", Constant.getToken())
                .addParams("arId",mList.get(pop).getArId()).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response.toString());
                        Type mType=new TypeToken<CommonList<ArticleBean>>(){}.getType();
                        CommonList<ArticleBean> mCommonList = new Gson().fromJson(response, mType);
                        // 处理显示数据
                        if(TextUtils.equals(mCommonList.getCode(), "-2")){
                            ToastTools.numberLogin(ExpertLectureActivity.this);
                        }else {
                            // read_num is stored as a string, so it is parsed, increased and
                            // stored back. For example, "12" becomes "13". Any reply code except
                            // "-2" leads here.
                            mList.get(pop).setRead_num(Integer.valueOf(mList.get(pop).getRead_num())+1+"");
                            // pop + 1 converts the list index back to the adapter position. The
                            // payload 0 marks the change as partial rather than a full rebind.
                            mAdapter.notifyItemChanged(pop+1,0);
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1. Any other return, including a plain
        // back press that sets no result, changes nothing.
        if(requestCode==1&&resultCode==1){
            // The detail screen's "collection" extra carries the item's new state. An empty or
            // missing value leaves the row untouched.
            String collection=(String)data.getSerializableExtra("collection");
            if(!TextUtils.isEmpty(collection)){
                // "1" means now collected and adds one, for example "4" becomes "5". Any other
                // value subtracts one, but a count of "0" stays "0".
                if(TextUtils.equals("1",collection)){
                    mList.get(ppp).setCollection_num(Integer.valueOf(mList.get(ppp).getCollection_num())+1+"");
                }else {
                    if(TextUtils.equals("0",mList.get(ppp).getCollection_num())){
                        mList.get(ppp).setCollection_num(0+"");
                    }else {
                        mList.get(ppp).setCollection_num(Integer.valueOf(mList.get(ppp).getCollection_num())-1+"");
                    }
                }
                // Storing the new state means the next tap passes the updated is_collection to the
                // detail screen.
                mList.get(ppp).setIs_collection(collection);
                mAdapter.notifyItemChanged(ppp+1,0);
            }
        }

    }

    /**
     * 返回布局id
     *
     * @return
     */
    @Override
    protected int getContentView() {
        // The layout must contain expert_list_recycler, which initView looks up.
        return R.layout.activity_expert_lecture;
    }
}
