/*
 * Shows the user's collected articles and videos as a paged list with pull-to-refresh and
 * load-more. initData fetches one page into the shared mList, and page, listSize and the two
 * loading flags steer it the same way the listener sets them. Tapping an item reports a read,
 * opens the item in ArticleDetailsActivity for a result, and remembers the tapped index. When that
 * screen returns collection 2, onActivityResult removes the item at that index.
 */
package com.solvivel.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvivel.user.R;
import com.solvivel.user.activity.ArticleDetailsActivity;
import com.solvivel.user.adapter.ExpertLectureAdapter;
import com.solvivel.user.bean.ArticleBean;
import com.solvivel.user.bean.CommonList;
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
 * 论坛收藏
 */
public class ForumCollectionFragment extends Fragment {


    private static final String TAG = "ForumCollectionFragment";
    private SwipeMenuRecyclerView recyclerView;
    private boolean isloadmore = false;// 是否加载
    private boolean isrefresh = false;// 是否刷新
    /**
     * One-based page sent as start; onLoadMore raises it before the request, and onError steps it
     * back only for a load-more.
     */
    private int page = 1;
    private List<ArticleBean> mList = new ArrayList<>();
    /**
     * Server total taken from the response wrapper; load-more stops once mList holds that many
     * items.
     */
    private int listSize = 0;
    private ExpertLectureAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_forum, null);
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initView(View view) {
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.collection_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Clears the list and goes back to page 1 first, since responses append to mList.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                initData();
                isrefresh = true;
            }


            @Override
            public void onLoadMore() {
                // Example: with listSize 12, after pages of 10 and 2 the list holds 12, so the
                // spinner closes without a request.
                if (mList.size() >= listSize) {
                    recyclerView.loadMoreComplete();

                } else {
                    page++;
                    initData();
                    isloadmore = true;
                }
            }
        });
        mAdapter = new ExpertLectureAdapter(mList, getActivity());
        mAdapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(mAdapter);
    }

    private void initData() {
        // Asks for ten items of the current page; a success is appended to mList and pushed to the
        // adapter.
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/getMyCollectionList")
                .addParams("token", Constant.getToken())
                .addParams("start", page + "")
                .addParams("page_size", 10 + "")
                .addParams("sb", "1")//1文章2健康信息
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // Rolls back the page raised by onLoadMore, so the next load-more asks for the
                // same page again; a failed refresh leaves page at 1.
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
                Gson gson = new Gson();
                CommonList<ArticleBean> bean = gson.fromJson(response, new TypeToken<CommonList<ArticleBean>>() {
                }.getType());
                if (TextUtils.equals(bean.getCode(), "1")) {
                    // Unlike the health list, the total comes from the wrapper's getTotal, so it
                    // does not depend on the first list item.
                    listSize = Integer.valueOf(bean.getTotal());
                    mList.addAll(bean.getList());
                    mAdapter.updataList(mList);
                } else if (TextUtils.equals(bean.getCode(), "2")) {

                } else if (TextUtils.equals(bean.getCode(), "-1")) {
                    ToastTools.showShort(getActivity(), "服务器异常");
                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                    ToastTools.numberLogin(getActivity());
                }

                // Both spinner stops run whatever code came back.
                if (isrefresh) {
                    recyclerView.refreshComplete();
                }

                if (isloadmore) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Index in mList of the last tapped item, kept so onActivityResult knows which entry to drop;
     * it is -1 until the first tap.
     */
    int clickedPosition = -1;
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int i) {
            //请求数据(阅读+1）
            clickedPosition = i-1;
            // The listener's index is one ahead of mList, so every lookup here uses i - 1; a tap
            // that reports 1 refers to mList.get(0).
            read(i - 1);
            String mTitle = "";
            // Type 1 gets the article title, and any other type gets the video title.
            if (TextUtils.equals("1", mList.get(i - 1).getType())) {
                mTitle = "文章详情";
            } else {
                mTitle = "视频详情";
            }
            String deviceUrl = "https://platform.example/MedicalIntelligentPlatform/" + mList.get(i - 1).getUrl();

            Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
            // Both puts use the key deviceName, and an Intent keeps only the last value for a key,
            // so the extra that arrives is mTitle.
            intent.putExtra("deviceName", "文章详情");
            intent.putExtra("deviceUrl", deviceUrl);
            intent.putExtra("deviceName", mTitle);
            intent.putExtra("type", "articles");
            intent.putExtra("collection", mList.get(i - 1).getIs_collection());
            intent.putExtra("ArId", mList.get(i - 1).getArId());
            // Request code 1 is the one onActivityResult checks for.
            startActivityForResult(intent, 1);
        }
    };

    /**
     * Posts the item's arId to the read-count endpoint; the response is only logged, and the item
     * opens whatever the outcome.
     */
    private void read(int pos) {
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/addArticleReadNum")
                .addParams("token", Constant.getToken())
                .addParams("arId", mList.get(pos).getArId())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 returning result code 1 is handled, and then only a non-empty collection
        // value of 2 changes the list.
        if (requestCode == 1 && resultCode == 1) {
            String collection = (String) data.getSerializableExtra("collection");

            if (!TextUtils.isEmpty(collection)) {
                if (TextUtils.equals("2", collection)) {

                    // Removes by index the entry tapped before the details screen opened; for
                    // example, a tap that reported 3 removes mList.get(2).
                    mList.remove(clickedPosition);
                    mAdapter.updataList(mList);
                }
            }

        }
    }
}
