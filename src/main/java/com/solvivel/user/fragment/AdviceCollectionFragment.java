/*
 * Shows the user's collected health-information cards as a paged list with pull-to-refresh and
 * load-more, and lets the user remove an item from the collection. initView wires the list and
 * adapter, and onViewCreated then fires the first page request through initData. Refresh and
 * load-more change page and call initData again, and its callback appends to the shared mList and
 * hands it to the adapter. Item clicks arrive through the OnItemClickListener methods: one opens
 * the card in ShareImageActivity, the other posts a request and drops that item from mList once
 * the server answers code 1.
 */
package com.solvivel.user.fragment;

import android.app.ProgressDialog;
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
import com.solvivel.user.activity.ShareImageActivity;
import com.solvivel.user.adapter.HealthAdviceAdapter;
import com.solvivel.user.bean.Bean;
import com.solvivel.user.bean.CommonList;
import com.solvivel.user.bean.HealthCardBean;
import com.solvivel.user.constant.Constant;
import com.solvivel.user.interfaces.OnItemClickListener;
import com.solvivel.user.utils.ToastTools;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 健康信息收藏
 */
public class AdviceCollectionFragment extends Fragment implements OnItemClickListener {


    private static final String TAG = "AdviceCollectionFragmen";
    private SwipeMenuRecyclerView recyclerView;
    /**
     * The loading listener sets these right after calling initData, and the callbacks read them to
     * decide which spinner to stop; nothing here sets them back to false.
     */
    private boolean isloadmore = false;// 是否加载
    private boolean isrefresh = false;// 是否刷新
    /**
     * One-based page number sent as start; load-more raises it before requesting, and onError
     * lowers it again.
     */
    private int page = 1;
    private List<HealthCardBean> mList = new ArrayList<>();
    /**
     * Total record count reported by the server; onLoadMore compares it with mList.size() to
     * decide whether another page exists.
     */
    private int listSize = 0;
    private HealthAdviceAdapter mAdapter;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_advice, null);
        initView(view);

        // The dialog stays up until the first initData request ends, because both of its callbacks
        // dismiss it.
        dialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        dialog.setMessage("正在加载...　");
        dialog.show();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        // Requests the current page with ten items per page; results are appended, so refresh has
        // to clear mList first.
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/getMyCollectionList")
                .addParams("token", Constant.getToken())
                .addParams("start", page + "")
                .addParams("page_size", 10 + "")
                .addParams("sb", "2")//1文章2健康信息
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                if (null != dialog) {
                    dialog.dismiss();
                }
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page; page never drops below 1.
                if (page > 1) {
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
                if (null != dialog) {
                    dialog.dismiss();
                }
                Log.e(TAG, response.toString());
                Gson gson = new Gson();
                CommonList<HealthCardBean> bean = gson.fromJson(response, new TypeToken<CommonList<HealthCardBean>>() {
                }.getType());
                if (TextUtils.equals(bean.getCode(), "1")) {

                    // The total comes from the first item of the returned list, not from the
                    // wrapper; for example, a total of 23 with ten per page allows three pages
                    // before load-more stops.
                    listSize = Integer.valueOf(bean.getList().get(0).getTotal());
                    // Appends rather than replaces, since each response holds only one page of the
                    // running list.
                    mList.addAll(bean.getList());
                    mAdapter.updataList(mList, "");
                } else if (TextUtils.equals(bean.getCode(), "2")) {

                } else if (TextUtils.equals(bean.getCode(), "-1")) {
                    // Code 2 leaves the list unchanged; -1 shows a server error toast.
                    ToastTools.showShort(getActivity(), "服务器异常");
                } else if (TextUtils.equals(bean.getCode(), "-2")) {
                    ToastTools.numberLogin(getActivity());
                }

                // Stops whichever spinner started this request, whatever code came back.
                if (isrefresh) {
                    recyclerView.refreshComplete();
                }

                if (isloadmore) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    private void initView(View view) {
        recyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.advice_list_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(false);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Empties the list and returns to page 1 before requesting, so the new first page
                // is not appended after stale items.
                mList.clear();
                mAdapter.notifyDataSetChanged();
                page = 1;
                initData();
                isrefresh = true;
            }
            @Override
            public void onLoadMore() {
                // Makes no request once every counted item is loaded; with listSize 23 and 23
                // items shown, the spinner simply closes.
                if (mList.size() >= listSize) {
                    recyclerView.loadMoreComplete();
                } else {
                    page++;
                    initData();
                    isloadmore = true;
                }
            }
        });
        // The adapter is given mList, the same list the callbacks fill and shrink, and updataList
        // is called after each change.
        mAdapter = new HealthAdviceAdapter(mList, "", getActivity(), "2");
        mAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int i) {

        // Passes i + 1 because collectionAdvice subtracts one again; a click on item 0 sends 1,
        // which becomes position 0 there.
        collectionAdvice(i + 1);
    }

    @Override
    public void onItemClickss(int i) {
    }

    @Override
    public void onItemClicks(int i) {
        //跳转到健康卡片
        Intent intent = new Intent(getActivity(), ShareImageActivity.class);
        intent.putExtra("type", "advice");
        intent.putExtra("Position", i);
        // The card bean goes into the intent along with its index and record type.
        intent.putExtra("HealthCardBean", mList.get(i));
        intent.putExtra("types", mList.get(i).getType());
        intent.putExtra("title", "健康信息记录");

        startActivity(intent);

    }


    private void collectionAdvice(int i) {


        // Final so the response callback can use it. The item removed on success is the one that
        // sat at this index when the click happened.
        final int position = i - 1;
        final HealthCardBean item = mList.get(position);
        String hids = "";
        // Each record type keeps its id in a different field; types 7 and 10 both read getS_id,
        // and a type outside 1 to 11 leaves hids empty.
        String type = mList.get(position).getType();
        // 按记录类型取对应的记录id
        switch (type) {
            case "1":
                hids = mList.get(position).getSt_id();
                break;
            case "2":
                hids = mList.get(position).getWt_id();
                break;

            case "3":
                hids = mList.get(position).getBs_id();
                break;
            case "4":
                hids = mList.get(position).getHr_id();
                break;
            case "5":
                hids = mList.get(position).getBp_id();
                break;

            case "6":
                hids = mList.get(position).getMd_id();
                break;
            case "7":
                hids = mList.get(position).getS_id();
                break;
            case "8":
                hids = mList.get(position).getBm_id();
                break;
            case "9":
                hids = mList.get(position).getDt_id();
                break;
            case "10":
                hids = mList.get(position).getS_id();
                break;

            case "11":
                hids = mList.get(position).getPd_id();
                break;
        }
        // Sends the item's r_id, the type-specific id and its type; on code 1 the callback removes
        // the item and shows the cancel-collection toast.
        OkHttpUtils.post().url("https://platform.example/MedicalIntelligentPlatform/mobile/api/addMembrtCollection")
                .addParams("token", Constant.getToken())
                .addParams("r_id", mList.get(position).getR_id())
                .addParams("id", hids)//(健康卡片id/文章id)
                .addParams("r_type", type)
                .addParams("is_collection", "1")
                .addParams("type", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, String.valueOf(e.getMessage()));

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response.toString());

                // An empty response is ignored, and any code other than 1 or -2 changes nothing;
                // onError only logs, so the item stays listed.
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    Bean bean = gson.fromJson(response, Bean.class);
                    if (TextUtils.equals("1", bean.getCode())) {

                        mList.remove(item);
                        mAdapter.updataList(mList, "");
                        ToastTools.showShort(getActivity(), "取消收藏");

                    } else if (TextUtils.equals(bean.getCode(), "-2")) {
                        //账号异地登录
                        ToastTools.numberLogin(getActivity());
                    }
                }
            }
        });
    }
}
